package com.dallezo.mediaengine;

public interface Calls extends MediaEngineObject {
    int numCalls();
    DVNewCallAllowedReasonCode getReasonCode();
    Call createNewCall(String pRDUrl, String pOriginURL);
    void removeTerminatedCalls();
}
