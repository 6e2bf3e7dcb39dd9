/*
 * Checked exception whose message is always "Validation failed", with no further detail.
 */
package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * A SIP address does not have the expected form.
 */
public class ValidationException extends Exception {
    public ValidationException() {
        super("Validation failed");
    }
}
