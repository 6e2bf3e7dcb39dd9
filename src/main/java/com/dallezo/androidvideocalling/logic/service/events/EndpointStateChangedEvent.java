/*
 * Wraps the EndpointHelper.EndpointState reported when the endpoint changes; getState returns the
 * public field, which is not final and can be reassigned after construction by any holder of the
 * event.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;

/**
 * Event is fired when endpoint has changes.
 *
 * @see com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.EndpointState
 */
public class EndpointStateChangedEvent extends ServiceEvent {

    public EndpointHelper.EndpointState endpointState;


    public EndpointStateChangedEvent(EndpointHelper.EndpointState endpointState) {
        this.endpointState = endpointState;
    }


    public EndpointHelper.EndpointState getState() {
        return this.endpointState;
    }

}
