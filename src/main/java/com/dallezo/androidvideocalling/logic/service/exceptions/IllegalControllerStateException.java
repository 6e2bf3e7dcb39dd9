/*
 * Checked exception holding only the caller's message; no cause is kept.
 */
package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * Thrown by the service controllers when they are used in a state that does not allow the call.
 */
public class IllegalControllerStateException extends Exception {
    public IllegalControllerStateException(String message) {
        super(message);
    }
}
