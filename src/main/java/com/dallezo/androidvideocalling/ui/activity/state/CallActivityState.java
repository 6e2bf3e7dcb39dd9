/*
 * Holds the call screen's panel, mute and call-type state across activity recreation. save()
 * writes every field into a Bundle and restore() reads them back under the same keys. Any key
 * missing from the Bundle falls back to a default, so restoring from an empty Bundle yields
 * expanded controls, a collapsed DTMF panel, nothing muted and the current call type. The call
 * type is kept as its enum ordinal.
 */
package com.dallezo.androidvideocalling.ui.activity.state;

import android.os.Bundle;

import com.dallezo.androidvideocalling.ui.activity.intent.CallType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent state of the call screen
 */
public class CallActivityState {
    public static final Logger LOG = LoggerFactory.getLogger(CallActivityState.class);

    public static final String KEY_CALL_CONTROL_PANEL_EXPANDED = "call_activity_call_control_panel_expanded";
    public static final String KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED = "call_activity_call_control_dtmf_panel_expanded";
    public static final String KEY_CAMERA_MUTE_STATE = "cameraMuted";
    public static final String KEY_MIC_MUTE_STATE = "micMuted";
    public static final String KEY_SPEACKER_MUTE_STATE = "speakerMuted";
    /**
     * Holds CallType as an int ordinal, so reordering the enum changes what previously saved
     * values mean.
     */
    public static final String KEY_CALL_TYPE = "callType";


    public static final boolean DEFAULT_CALL_CONTROL_PANEL_EXPANDED = true;
    public static final boolean DEFAULT_CALL_CONTROL_DTMF_PANEL_EXPANDED = false;

    public boolean callControlPanelExpanded = DEFAULT_CALL_CONTROL_PANEL_EXPANDED;
    public boolean dtmfPanelExpanded = DEFAULT_CALL_CONTROL_DTMF_PANEL_EXPANDED;
    public boolean cameraMuted = false;
    public boolean micMuted = false;
    public boolean spaekerMuted = false;


    public CallType callType;

    /**
     * The call type starts as video and stays that way unless restore() finds a saved value.
     */
    public CallActivityState() {
        // Set defaults
        callType = CallType.NEW_CALL_VIDEO;
    }

    /**
     * callType must be non-null here because its ordinal is written. The mute flags go through
     * their getters, so overriding those changes what is saved.
     */
    public void save(Bundle state) {
        LOG.trace("save()");
        state.putBoolean(KEY_CALL_CONTROL_PANEL_EXPANDED, callControlPanelExpanded);
        state.putBoolean(KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED, dtmfPanelExpanded);
        state.putBoolean(KEY_CAMERA_MUTE_STATE, isCameraMuted());
        state.putBoolean(KEY_MIC_MUTE_STATE, isMicMuted());
        state.putBoolean(KEY_SPEACKER_MUTE_STATE, isSpaekerMuted());
        // For example NOT_NEW_CALL is stored as 2, its position in CallType.
        state.putInt(KEY_CALL_TYPE, callType.ordinal());
    }

    public void restore(Bundle state) {
        LOG.trace("restore()");
        callControlPanelExpanded = state.getBoolean(KEY_CALL_CONTROL_PANEL_EXPANDED, DEFAULT_CALL_CONTROL_PANEL_EXPANDED);
        dtmfPanelExpanded = state.getBoolean(KEY_CALL_CONTROL_DTMF_PANEL_EXPANDED, DEFAULT_CALL_CONTROL_DTMF_PANEL_EXPANDED);
        cameraMuted = state.getBoolean(KEY_CAMERA_MUTE_STATE, false);
        micMuted = state.getBoolean(KEY_MIC_MUTE_STATE, false);
        spaekerMuted = state.getBoolean(KEY_SPEACKER_MUTE_STATE, false);
        // Without this check the call type is left untouched rather than reset. A saved int
        // outside 0..3 makes the array lookup throw.
        if (state.containsKey(KEY_CALL_TYPE)) {
            callType = CallType.values()[state.getInt(KEY_CALL_TYPE)];
        }
    }

    public boolean isCallControlPanelExpanded() {
        return callControlPanelExpanded;
    }

    public void setCallControlPanelExpanded(boolean callControlPanelExpanded) {
        this.callControlPanelExpanded = callControlPanelExpanded;
    }

    public boolean isDtmfPanelExpanded() {
        return dtmfPanelExpanded;
    }

    public void setDtmfPanelExpanded(boolean dtmfPanelExpanded) {
        this.dtmfPanelExpanded = dtmfPanelExpanded;
    }

    public boolean isCameraMuted() {
        return cameraMuted;
    }

    public void setCameraMuted(boolean cameraMuted) {
        this.cameraMuted = cameraMuted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public boolean isSpaekerMuted() {
        return spaekerMuted;
    }

    public void setSpaekerMuted(boolean spaekerMuted) {
        this.spaekerMuted = spaekerMuted;
    }
}
