package com.dallezo.mediaengine;

/**
 * Thrown when a method is called on an object whose native object has been released.
 */
public class AlreadyReleased extends RuntimeException {
}
