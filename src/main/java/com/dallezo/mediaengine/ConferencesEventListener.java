/*
 * Told when a conference is created or removed.
 */
package com.dallezo.mediaengine;

public interface ConferencesEventListener extends EventListener {
    void onConferenceCreated(Conference conference);
    void onConferenceRemoved(Conference conference);
}
