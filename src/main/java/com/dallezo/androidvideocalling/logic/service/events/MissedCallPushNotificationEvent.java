/*
 * Carries the caller name, caller id and audio-only flag of a missed call; unlike the other events
 * here it does not extend ServiceEvent.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class MissedCallPushNotificationEvent {

    public String callerName;
    public String callerId;
    public boolean audioOnly;


    public MissedCallPushNotificationEvent(String callerName, String callerId, boolean audioOnly) {
        this.callerName = callerName;
        this.callerId = callerId;
        this.audioOnly = audioOnly;
    }

}
