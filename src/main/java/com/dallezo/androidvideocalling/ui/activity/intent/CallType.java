/*
 * Call kinds passed as a Serializable extra and saved by ordinal.
 */
package com.dallezo.androidvideocalling.ui.activity.intent;

/**
 * Type of call.
 */
public enum CallType {
    NEW_CALL_AUDIO_ONLY,
    NEW_CALL_VIDEO,
    NOT_NEW_CALL,
    PRESENTATION_ONLY
}
