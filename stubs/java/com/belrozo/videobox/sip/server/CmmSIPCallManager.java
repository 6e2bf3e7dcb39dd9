// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.sip.server.CmmSIPCallManager (not served by Maven).
// SIP phone service: a plain stand-in with no SIP server, so there are no calls, no password is
// asked for and a registration is answered "not registered".
package com.belrozo.videobox.sip.server;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

import java.util.ArrayList;
import java.util.List;

public class CmmSIPCallManager {

    private static final CmmSIPCallManager instance = new CmmSIPCallManager();

    private final List<SIPCallEventListenerUI.ISIPCallEventListener> listeners = new ArrayList<>();
    private boolean hasAutoShowPasswordInputDialog;

    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    public void addListener(SIPCallEventListenerUI.ISIPCallEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SIPCallEventListenerUI.ISIPCallEventListener listener) {
        listeners.remove(listener);
    }

    public boolean needInputPassword() {
        return false;
    }

    public void setHasAutoShowPasswordInputDialog(boolean shown) {
        hasAutoShowPasswordInputDialog = shown;
    }

    public boolean isCloudPBXEnabled() {
        return false;
    }

    /**
     * Registers with the password; the listeners hear the result on the main thread.
     */
    public void registrar(String password) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SIPCallEventListenerUI.ISIPCallEventListener listener : new ArrayList<>(listeners)) {
                listener.OnRegisterResult(new CmmSIPCallRegResult(false));
            }
        });
    }

    /**
     * The call with this id; null, as there are no calls.
     */
    public CmmSIPCallItem getCallItemByCallID(String callId) {
        return null;
    }

    public boolean isInCall(CmmSIPCallItem item) {
        return false;
    }

    public boolean isAccepted(CmmSIPCallItem item) {
        return false;
    }

    public boolean isInHold(CmmSIPCallItem item) {
        return false;
    }

    public boolean isTransferring(CmmSIPCallItem item) {
        return false;
    }

    public boolean hasOtherTransfering(CmmSIPCallItem item) {
        return false;
    }

    /**
     * Whether the number of calls is within the maximum; true, as there are no calls.
     */
    public boolean isInMaxCallsCount() {
        return true;
    }
}
