/*
 * Unchecked exception that carries the engine's failure message.
 */
package com.dallezo.mediaengine;

/**
 * Thrown when the engine fails an operation.
 */
public class GeneralException extends RuntimeException {
    public GeneralException(String message) {
        super(message);
    }
}
