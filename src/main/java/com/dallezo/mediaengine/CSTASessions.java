/*
 * Collection of CSTA sessions found by ID or index, created for a device address or a call, with
 * bulk removal of terminated sessions.
 */
package com.dallezo.mediaengine;

public interface CSTASessions extends MediaEngineObject {
    int numCSTASessions();
    CSTASession getCSTASessionById(String sessionId);
    CSTASession getCSTASessionByIndex(int index);
    boolean getCSTAEnabled();
    void setCSTASettings(boolean enabled);
    CSTASession createNewCSTASession(String deviceAddress);
    CSTASession createCSTASessionForCall(Call call);
    void removeTerminatedCSTASessions();
    void addEventListener(CSTASessionsEventListener listener);
    void removeEventListener(CSTASessionsEventListener listener);
}
