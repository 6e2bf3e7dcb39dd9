/*
 * One conference service: its URI and service type.
 */
package com.dallezo.mediaengine;

public interface ConferenceService extends MediaEngineObject {
    String getURI();
    DVConferenceServiceType getType();
}
