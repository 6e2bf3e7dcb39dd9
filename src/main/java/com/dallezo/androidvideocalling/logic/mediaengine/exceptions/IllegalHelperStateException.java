/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.exceptions;

/**
 * Thrown by the media-engine helpers when they are used in a state that does not allow the call.
 */
public class IllegalHelperStateException extends Exception {
    public IllegalHelperStateException(String message) {
        super(message);
    }
}
