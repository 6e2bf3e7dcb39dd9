/*
 * Launches the incoming-call screen and parses the intent it was launched with. One instance is
 * filled through setters and invoke() starts IncomingCallActivity. On the receiving side, the
 * Intent constructor rebuilds an instance from the same three keys. Missing extras keep the field
 * defaults: null names and URL, and audio-only false.
 */
package com.dallezo.androidvideocalling.ui.activity.intent;

import android.content.ContextWrapper;
import android.content.Intent;

import com.dallezo.androidvideocalling.ui.activity.IncomingCallActivity;

/**
 * Activity intent to show incoming call screen
 */
public class IncomingCallActivityIntent implements ActivityIntent {

    public static final String EXTRA_REMOTE_DISPLAY_NAME = "EXTRA_REMOTE_DISPLAY_NAME"; // string
    public static final String EXTRA_REMOTE_URL = "EXTRA_REMOTE_URL"; // string
    public static final String EXTRA_IS_AUDIO_ONLY = "EXTRA_IS_AUDIO_ONLY"; // boolean


    // Parameters
    public String remoteDisplayName = null;
    public String remoteURL = null;
    /**
     * Reading a static constant declared lower down is legal here because it is a compile-time
     * constant.
     */
    public boolean isAudioOnly = DEFAULT_IS_AUDIO_ONLY;

    // Defaults
    public static final boolean DEFAULT_IS_AUDIO_ONLY = false;

    public IncomingCallActivityIntent() {
    }

    /**
     * A null intent leaves every field at its default instead of failing. Each field is
     * overwritten only when its key is present.
     */
    public IncomingCallActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_REMOTE_DISPLAY_NAME))
            remoteDisplayName = intent.getStringExtra(EXTRA_REMOTE_DISPLAY_NAME);
        if (intent.hasExtra(EXTRA_REMOTE_URL)) remoteURL = intent.getStringExtra(EXTRA_REMOTE_URL);
        if (intent.hasExtra(EXTRA_IS_AUDIO_ONLY))
            isAudioOnly = intent.getBooleanExtra(EXTRA_IS_AUDIO_ONLY, DEFAULT_IS_AUDIO_ONLY);
    }

    @Override
    public void invoke(ContextWrapper context) {
        // The application context is used as the target's context, while the passed wrapper does
        // the actual start.
        Intent intent = new Intent(context.getApplicationContext(), IncomingCallActivity.class);
        // default launch mode flags
        intent.addFlags(335675396);
        // Strings are written only when set, so the receiving constructor keeps null for missing
        // ones.
        if (remoteDisplayName != null) {
            intent.putExtra(EXTRA_REMOTE_DISPLAY_NAME, remoteDisplayName);
        }
        if (remoteURL != null) {
            intent.putExtra(EXTRA_REMOTE_URL, remoteURL);
        }
        // The audio-only flag is always written, so the receiver never falls back to its default
        // for it.
        intent.putExtra(EXTRA_IS_AUDIO_ONLY, isAudioOnly);
        context.startActivity(intent);
    }

    public String getRemoteDisplayName() {
        return remoteDisplayName;
    }

    public void setRemoteDisplayName(String remoteDisplayName) {
        this.remoteDisplayName = remoteDisplayName;
    }

    public String getRemoteURL() {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }
}
