/*
 * Mutable holder of a check outcome: status, result text, expiry date, validity flag, activation
 * key and caught exception; toString leaves out the key and the exception.
 */
package com.dallezo.androidvideocalling.qlm;

import java.util.Date;

public class QlmResult {
    public int status;
    public String result;
    public Date expiryDate;
    public boolean valid;
    public String activationKey;
    public Exception exception;
    
    @Override
    public String toString() {
        return "QlmResult{" +
                "status=" + status +
                ", result='" + result + '\'' +
                ", expiryDate=" + expiryDate +
                ", valid=" + valid +
                '}';
    }

}
