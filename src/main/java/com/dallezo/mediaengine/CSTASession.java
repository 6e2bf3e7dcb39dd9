/*
 * CSTA session bound to a call ID and Call. It exposes state and reason, reads the next incoming
 * request or response with its ID, and sends, rejects or consumes messages. It also hangs up,
 * removes the session and manages listeners.
 */
package com.dallezo.mediaengine;

public interface CSTASession extends MediaEngineObject {
    String getCallID();
    Call getCall();
    CSTASessionState getState();
    DVCSTAReasonCode getReasonCode();
    int getNextIncomingRequestID();
    String getNextIncomingRequest();
    int getNextIncomingResponseID();
    int getNextIncomingResponseSIPResultCode();
    String getNextIncomingResponse();
    void sendRequest(String request);
    void sendResponse(int responseID, String response);
    void rejectRequest(int requestID, int sipResultCode);
    void consumeResponse(int responseID);
    void hangup();
    void remove();
    void addEventListener(CSTASessionEventListener listener);
    void removeEventListener(CSTASessionEventListener listener);
}
