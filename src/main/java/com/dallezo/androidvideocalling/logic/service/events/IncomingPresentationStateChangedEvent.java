/*
 * Wraps the CallProperties reported when the incoming presentation changes; the constructor stores
 * the reference as given and getProperties returns that same public field.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;

/**
 * Event is fired when Incoming Presentation changes.
 */
public class IncomingPresentationStateChangedEvent extends ServiceEvent {

    public CallProperties properties;


    public IncomingPresentationStateChangedEvent(CallProperties properties) {
        this.properties = properties;
    }


    public CallProperties getProperties() {
        return this.properties;
    }

}
