/*
 * Collection of conferences found by ID, index or URI, created on a service or joined by URI under
 * a screen name, with bulk removal of finished ones.
 */
package com.dallezo.mediaengine;

public interface Conferences extends MediaEngineObject {
    int numConferences();
    Conference getConferenceById(String name);
    Conference getConferenceByIndex(int index);
    Conference getConferenceByURI(String uri);
    Conference createNewConference(ConferenceService service);
    Conference join(String uri, String screenName);
    void removeFinishedConferences();
    void addEventListener(ConferencesEventListener listener);
    void removeEventListener(ConferencesEventListener listener);
}
