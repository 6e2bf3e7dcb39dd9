package com.dallezo.androidvideocalling.logic.service.events;

/**
 * Event is fired
 * when new call is created in first time.
 */
public class CallCreatedEvent extends ServiceEvent {

    /**
     * Set from the constructor; true when the new call was created audio only.
     */
    public boolean isAudioOnly;


    public CallCreatedEvent(boolean isAudioOnly) {
        this.isAudioOnly = isAudioOnly;
    }


    public boolean isAudioOnly() {
        return this.isAudioOnly;
    }

}
