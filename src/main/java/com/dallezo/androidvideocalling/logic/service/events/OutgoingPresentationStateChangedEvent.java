/*
 * Wraps the CallProperties reported when the outgoing presentation changes; the reference is kept
 * as passed, so getProperties returns that same object, or null if null was given.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;

/**
 * Event is fired when Outgoing Presentation changes.
 */
public class OutgoingPresentationStateChangedEvent extends ServiceEvent {

    public CallProperties properties;


    public OutgoingPresentationStateChangedEvent(CallProperties properties) {
        this.properties = properties;
    }


    public CallProperties getProperties() {
        return this.properties;
    }

}
