/*
 * Holds a key string and a long wait count, each settable and readable; until set, the key is null
 * and the count is 0.
 */
package com.calnoza.smart.meeting.model;

public class VerificationCode {
    private String captchaKey;

    private long  waitSecond;

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setWaitSecond(long waitSecond) {
        this.waitSecond = waitSecond;
    }

    public long getWaitSecond() {
        return waitSecond;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
