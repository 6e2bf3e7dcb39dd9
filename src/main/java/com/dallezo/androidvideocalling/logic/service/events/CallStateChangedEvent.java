/*
 * Wraps the CallProperties reported when call properties change; the public, non-final field can
 * be reassigned, so getProperties returns whatever it currently holds.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;

/**
 * Event is fired when CallProperties has changes.
 */
public class CallStateChangedEvent extends ServiceEvent {

    public CallProperties properties;


    public CallStateChangedEvent(CallProperties properties) {
        this.properties = properties;
    }


    public CallProperties getProperties() {
        return this.properties;
    }

}
