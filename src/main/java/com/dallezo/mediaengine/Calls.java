/*
 * Collection of calls found by ID or index. It says whether a new call is allowed and why not,
 * creates outgoing calls (the Ex form also takes a transport and route set) and removes terminated
 * calls.
 */
package com.dallezo.mediaengine;

public interface Calls extends MediaEngineObject {
    int numCalls();
    Call getCallById(String pID);
    Call getCallByIndex(int pIndex);
    boolean getIsNewCallAllowed();
    DVNewCallAllowedReasonCode getReasonCode();
    Call createNewCall(String pRDUrl, String pOriginURL);
    Call createNewCallEx(String pRDUrl, String pOriginURL, String pTransport, String pRouteSet);
    void removeTerminatedCalls();
    void addEventListener(CallsEventListener listener);
    void removeEventListener(CallsEventListener listener);
}
