/*
 * Single-method callback with no arguments, called when a meeting ends.
 */
package com.dallezo.androidvideocalling.sdk;

/**
 * Told when the meeting the user was in has ended.
 */
public interface ConXMeSDKMeetingEndedListener {
    void onMeetingEnded();
}
