/*
 * Callback that reports the outcome of a payment as one flag.
 */
package com.calnoza.smart.meeting.listener;

public interface PaymentCallback {
    void paySuccess(boolean flag);
}
