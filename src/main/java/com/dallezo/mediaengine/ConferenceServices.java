/*
 * Registry of conference services: lookup by ID or index, add by info URI and type, remove by ID,
 * a global enable switch, and creation and removal listeners.
 */
package com.dallezo.mediaengine;

public interface ConferenceServices extends MediaEngineObject {
    int numConferenceServices();
    ConferenceService getConferenceServiceById(String serviceId);
    ConferenceService getConferenceServiceByIndex(int index);
    ConferenceService add(String conferenceInfoURI, DVConferenceServiceType conferenceServiceType);
    void removeService(String conferenceServiceId);
    boolean getEnabled();
    void setEnabled(boolean enabled);
    void addEventListener(ConferenceServicesEventListener listener);
    void removeEventListener(ConferenceServicesEventListener listener);
}
