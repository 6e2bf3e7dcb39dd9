// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.sip.CmmSIPCallRegResult (not served by Maven).
package com.belrozo.videobox.sip;

/**
 * The outcome of a SIP registration.
 */
public class CmmSIPCallRegResult {

    private final boolean registered;

    public CmmSIPCallRegResult(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }
}
