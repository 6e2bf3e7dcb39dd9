// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.sip.server.SIPCallEventListenerUI (not served by Maven).
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

public class SIPCallEventListenerUI {

    public interface ISIPCallEventListener {
        void OnRegisterResult(CmmSIPCallRegResult result);
    }

    /**
     * Ignores every event; override the ones wanted.
     */
    public static class SimpleSIPCallEventListener implements ISIPCallEventListener {
        @Override
        public void OnRegisterResult(CmmSIPCallRegResult result) {
        }
    }
}
