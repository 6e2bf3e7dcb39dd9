package com.dallezo.androidvideocalling.logic.service.events;

/**
 * The event appears after remote side initiated conference.
 */
public class CalledIntoConferenceEvent extends ServiceEvent {

    /**
     * URI of the remote side that started the conference, stored unchanged.
     */
    public String remoteUri;

    public CalledIntoConferenceEvent(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getRemoteUri() {
        return this.remoteUri;
    }

}
