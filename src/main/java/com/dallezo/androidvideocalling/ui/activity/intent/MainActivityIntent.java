/*
 * Carries the main screen's launch parameters in both directions. The Intent constructor consumes
 * the incoming extras into fields and removes them from that intent. invoke() then builds, but
 * does not start, an intent to MainActivity from the fields. getResultIntent() returns that built
 * intent, or an empty one when invoke() has not run yet.
 */
package com.dallezo.androidvideocalling.ui.activity.intent;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.dallezo.androidvideocalling.ui.activity.MainActivity;

/**
 * Activity intent to show the main screen
 */
public class MainActivityIntent implements ActivityIntent {

    public static final String EXTRA_IS_CALL_FINISHED_FAILURE = "EXTRA_IS_CALL_FINISHED_FAILURE"; // boolean
    public static final String EXTRA_FROM_SHARE_SCREEN = "EXTRA_FROM_SHARE_SCREEN"; // boolean
    public static final String EXTRA_START_NEW_CALL_ADDRESS = "EXTRA_START_NEW_CALL_ADDRESS"; // string
    public static final String EXTRA_RESULT_MESSAGE = "EXTRA_RESULT_MESSAGE"; //integer
    /**
     * Sentinel result-message value meaning no message.
     */
    public static final int NO_MESSAGE = -1;

    public String newCallAddress = null;
    public boolean isCallFinishedFailure = false;
    public boolean fromShareScreen = false;
    public String action = null;
    public Uri viewUri = null;
    public int msg = NO_MESSAGE;
    public Intent intent;

    public MainActivityIntent() {
    }

    public MainActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent relaunched from the recents list keeps its old extras, so the view URI and
        // new-call address are skipped in that case to avoid acting on them twice.
        boolean fromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) !=0;
        action = intent.getAction();
        if (isViewAction() && !fromHistory) {
            viewUri = intent.getData();
            // Clearing the data and removing each extra once read means a later re-read of the
            // same intent sees nothing to act on.
            intent.setData(null);
        }

        // When launched from history the address extra is neither read nor removed, so it stays on
        // the intent.
        if (intent.hasExtra(EXTRA_START_NEW_CALL_ADDRESS) && !fromHistory) {
            newCallAddress = intent.getStringExtra(EXTRA_START_NEW_CALL_ADDRESS);
            intent.removeExtra(EXTRA_START_NEW_CALL_ADDRESS);
        }
        if (intent.hasExtra(EXTRA_IS_CALL_FINISHED_FAILURE)) {
            // The default of true applies only if the key holds a non-boolean value, since the key
            // is already known to be present.
            isCallFinishedFailure = intent.getBooleanExtra(EXTRA_IS_CALL_FINISHED_FAILURE, true);
            intent.removeExtra(EXTRA_IS_CALL_FINISHED_FAILURE);
        }
        if (intent.hasExtra(EXTRA_FROM_SHARE_SCREEN)) {
            fromShareScreen = intent.getBooleanExtra(EXTRA_FROM_SHARE_SCREEN, false);
            intent.removeExtra(EXTRA_FROM_SHARE_SCREEN);
        }
        if (intent.hasExtra(EXTRA_RESULT_MESSAGE)) {
            msg = intent.getIntExtra(EXTRA_RESULT_MESSAGE, NO_MESSAGE);
            intent.removeExtra(EXTRA_RESULT_MESSAGE);
        }
    }

    @Override
    public void invoke(ContextWrapper context) {
        // The built intent is kept in a field rather than started, so callers retrieve it through
        // getResultIntent().
        this.intent = new Intent(context.getApplicationContext(), MainActivity.class);
        // default launch mode flags
        intent.addFlags(335675396);

        // A failure result also asks for single-top delivery, adding to the fixed bitmask above.
        if (isCallFinishedFailure) {
            intent.putExtra(EXTRA_IS_CALL_FINISHED_FAILURE, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (newCallAddress != null) intent.putExtra(EXTRA_START_NEW_CALL_ADDRESS, newCallAddress);
        // Share-screen flag and message are always written, so a receiver reads false and
        // NO_MESSAGE rather than missing keys.
        intent.putExtra(EXTRA_FROM_SHARE_SCREEN, fromShareScreen);
        intent.putExtra(EXTRA_RESULT_MESSAGE, msg);
    }

    public String getNewCallAddress() {
        return newCallAddress;
    }

    public void setNewCallAddress(String newCallAddress) {
        this.newCallAddress = newCallAddress;
    }

    public boolean isCallFinishedFailure() {
        return isCallFinishedFailure;
    }

    public void setCallFinishedFailure(boolean callFinishedFailure) {
        isCallFinishedFailure = callFinishedFailure;
    }

    public boolean isViewAction() {
        return Intent.ACTION_VIEW.equals(action);
    }

    public Uri getViewUri() {
        return viewUri;
    }

    public boolean isFromShareScreen() {
        return fromShareScreen;
    }

    public void setFromShareScreen(boolean fromShareScreen) {
        this.fromShareScreen = fromShareScreen;
    }

    public void setResultMessage(int msg) {
        this.msg = msg;
    }

    public int getResultMsg() {
        return this.msg;
    }

    public Intent getResultIntent() {
        // Never returns null: before invoke() it hands back a fresh empty Intent.
        return intent != null ? intent : new Intent();
    }
}
