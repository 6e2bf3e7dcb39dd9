/*
 * Callbacks for one CSTA session: state changes with a reason, incoming requests and their
 * timeouts, and incoming responses or failures tied to a request ID.
 */
package com.dallezo.mediaengine;

public interface CSTASessionEventListener extends EventListener {
    void onCSTASessionState(CSTASession session, CSTASessionState state, DVCSTAReasonCode reasonCode);
    void onIncomingRequest(CSTASession session, int requestID, String request);
    void onIncomingRequestTimeout(CSTASession session, int requestID, String request);
    void onIncomingResponse(CSTASession session, int responseID, String request, String response);
    void onIncomingResponseFailure(CSTASession session, int failedRequestID, String failedRequest, int failedRequestSIPResultCode);
}
