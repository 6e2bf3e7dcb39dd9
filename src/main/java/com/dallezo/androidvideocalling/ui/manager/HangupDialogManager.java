/*
 * Asks the user to confirm ending the call through TerminateCallDialogFragment and acts on the
 * answer. A pending call address, kept across attaches, makes attach show the dialog. A positive
 * answer hangs up through the call controller; a negative one clears the pending address, so the
 * next attach shows no dialog.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.fragment.TerminateCallDialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HangupDialogManager implements TerminateCallDialogFragment.DialogListener {

    public static final Logger LOG = LoggerFactory.getLogger(HangupDialogManager.class);

    /**
     * Non-null means the dialog is shown on the next attach.
     */
    public String callAddressStartPending;
    public Activity act;

    public void attachActivity(FragmentActivity act, String callAddressStartPending)
            throws IllegalControllerStateException {
        LOG.trace("attachActivity()");

        // A null argument keeps the address stored earlier, so the dialog reappears on each attach
        // until the user declines.
        if(callAddressStartPending != null) {
            this.callAddressStartPending = callAddressStartPending;
        }

        if(this.callAddressStartPending != null) {
            showHangupDialog(act);
        }

        // Stored after the dialog is shown; showHangupDialog uses its argument, not this field.
        this.act = act;
    }

    public void detachActivity() {
        LOG.trace("detachActivity()");
    }

    // -------------- Main stuff

    public void setCallAddressStartPending(String callAddressStartPending) {
        this.callAddressStartPending = callAddressStartPending;
    }

    public String getCallAddressStartPending() {
        return callAddressStartPending;
    }

    public void showHangupDialog(FragmentActivity act) {
        LOG.trace("showHangupDialog()");
        // Each new dialog gets this manager as its listener and is shown under the fixed tag
        // "TerminateDialog".
        DialogFragment dialogFragment = new TerminateCallDialogFragment();
        ((TerminateCallDialogFragment) dialogFragment).setListener(this);
        dialogFragment.show(act.getSupportFragmentManager(), "TerminateDialog");
    }

    // -------------- TerminateCallDialogFragment interface implementation

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        LOG.info("Hangup call dialog. Positive click");
        // The pending address is left as it is on this path.
        VideoCallingService.getCallController().hangup();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        LOG.info("Hangup call dialog. Negative click");
        callAddressStartPending = null;
    }
}
