/*
 * Telephony and audio-video flags, dial-string normalization and an emergency-number check.
 */
package com.dallezo.mediaengine;

public interface MicrosoftUCExtensions extends MediaEngineObject {
    boolean telephonyEnabled();
    String normalizeDialString(String dialString);
    boolean isEmergencyDialString(String dialString);
    boolean isAudioVideoEnabled();
}
