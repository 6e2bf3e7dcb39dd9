/*
 * Checked exception with the fixed message "Bad SIP URI" and no cause.
 */
package com.dallezo.androidvideocalling.logic.service.exceptions;

/**
 * A dial string, host or address cannot be made into a SIP URI.
 */
public class BadSipUriException extends Exception {
    public BadSipUriException() {
        super("Bad SIP URI");
    }
}
