/*
 * Exposes a native CSTA session to Java through the integer handle nativeThis. Each public
 * operation checks that the handle is nonzero and forwards to a matching native method, throwing
 * AlreadyReleased once the handle has been cleared. release frees the native side and zeroes the
 * handle, and finalize calls it so an unreleased session is freed on garbage collection. Incoming
 * requests and responses are read through the getNextIncoming accessors. State changes and message
 * events reach registered listeners through the private fire methods, each posting one callback
 * per listener via EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessionEventListener;
import com.dallezo.mediaengine.CSTASessionState;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.DVCSTAReasonCode;

import java.util.concurrent.CopyOnWriteArrayList;

public class CSTASessionImpl implements CSTASession{
    /**
     * Copy-on-write lets the fire methods iterate over a snapshot, so listeners added or removed
     * during dispatch cause no ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<CSTASessionEventListener> listeners = new CopyOnWriteArrayList<CSTASessionEventListener>();

    //Destruction
    @Override
    public void finalize() {
        release();
    }

    @Override
    public void release() {
        // A zero handle means the session is already freed, so repeated release calls do nothing.
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    @Override
    public String getCallID(){
        // Same guard as every accessor below: after release, any call throws AlreadyReleased
        // instead of passing a zero handle to native code.
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCallID(nativeThis);
    }

    @Override
    public Call getCall(){
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCall(nativeThis);
    }

    @Override
    public CSTASessionState getState(){
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetState(nativeThis);
    }

    @Override
    public DVCSTAReasonCode getReasonCode(){
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetReasonCode(nativeThis);
    }

    @Override
    public int getNextIncomingRequestID() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNextIncomingRequestID(nativeThis);
    }

    @Override
    public String getNextIncomingRequest() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNextIncomingRequest(nativeThis);
    }

    @Override
    public int getNextIncomingResponseID() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNextIncomingResponseID(nativeThis);
    }

    @Override
    public int getNextIncomingResponseSIPResultCode() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNextIncomingResponseSIPResultCode(nativeThis);
    }

    @Override
    public String getNextIncomingResponse() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNextIncomingResponse(nativeThis);
    }

    @Override
    public void sendRequest(String request) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSendRequest(nativeThis, request);
    }

    @Override
    public void sendResponse(int responseID, String response) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSendResponse(nativeThis, responseID, response);
    }

    @Override
    public void rejectRequest(int requestID, int sipResultCode){
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeRejectRequest(nativeThis, requestID, sipResultCode);
    }

    @Override
    public void consumeResponse(int responseID){
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeConsumeResponse(nativeThis, responseID);
    }

    @Override
    public void hangup(){
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeHangup(nativeThis);
    }
    @Override
    public void remove(){
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeRemove(nativeThis);
    }

    @Override
    public void addEventListener(CSTASessionEventListener listener){
        // Duplicates are allowed, so a listener added twice receives each event twice; each
        // removeEventListener call drops one occurrence.
        listeners.add(listener);
    }
    @Override
    public void removeEventListener(CSTASessionEventListener listener){
        listeners.remove(listener);
    }

    /**
     * Parameters are final so each Runnable can capture them. Where and when the listener actually
     * runs is decided by EventDispatchHelper.dispatchCallback, not by this loop.
     */
    private void fireOnCSTASessionState(final CSTASessionState newState, final DVCSTAReasonCode reasonCode){
        for (final CSTASessionEventListener listener : listeners){
            EventDispatchHelper.dispatchCallback(listener, new Runnable(){
                public void run(){
                    listener.onCSTASessionState(CSTASessionImpl.this, newState, reasonCode);
                }
            });
        }
    }

    private void fireOnIncomingRequest(final int requestID, final String request){
        for (final CSTASessionEventListener listener : listeners){
            EventDispatchHelper.dispatchCallback(listener, new Runnable(){
                public void run(){
                    listener.onIncomingRequest(CSTASessionImpl.this, requestID, request);
                }
            });
        }
    }

    private void fireOnIncomingRequestTimeout(final int requestID, final String request){
        for (final CSTASessionEventListener listener : listeners){
            EventDispatchHelper.dispatchCallback(listener, new Runnable(){
                public void run(){
                    listener.onIncomingRequestTimeout(CSTASessionImpl.this, requestID, request);
                }
            });
        }
    }

    /**
     * The request text is handed over together with the response, so a listener receives both in a
     * single call.
     */
    private void fireOnIncomingResponse(final int responseID, final String request, final String sResponse){
        for (final CSTASessionEventListener listener : listeners){
            EventDispatchHelper.dispatchCallback(listener, new Runnable(){
                public void run(){
                    listener.onIncomingResponse(CSTASessionImpl.this, responseID, request, sResponse);
                }
            });
        }
    }

    /**
     * Carries the failed request's ID, text and SIP result code, so a listener can tell which
     * request was refused and why.
     */
    private void fireOnIncomingResponseFailure(final int failedRequestId, final String failedRequest, final int failedRequestSIPResultCode){
        for (final CSTASessionEventListener listener : listeners){
            EventDispatchHelper.dispatchCallback(listener, new Runnable(){
                public void run(){
                    listener.onIncomingResponseFailure(CSTASessionImpl.this, failedRequestId, failedRequest, failedRequestSIPResultCode);
                }
            });
        }
    }

    /**
     * Delegates to getCallID, so converting a released session to a string throws AlreadyReleased.
     */
    @Override
    public String toString() {
        return getCallID();
    }

    private native Call nativeGetCall(int nativeThis);
    private native String nativeGetCallID(int nativeThis);
    private native CSTASessionState nativeGetState(int nativeThis);
    private native DVCSTAReasonCode nativeGetReasonCode(int nativeThis);
    private native int nativeGetNextIncomingRequestID(int nativeThis);
    private native String nativeGetNextIncomingRequest(int nativeThis);
    private native int nativeGetNextIncomingResponseID(int nativeThis);
    private native int nativeGetNextIncomingResponseSIPResultCode(int nativeThis);
    private native String nativeGetNextIncomingResponse(int nativeThis);
    private native void nativeSendRequest(int nativeThis, String request);
    private native void nativeSendResponse(int nativeThis, int responseID, String response);
    private native void nativeRejectRequest(int nativeThis, int requestID, int sipResultCode);
    private native void nativeConsumeResponse(int nativeThis, int responseID);
    private native void nativeHangup(int nativeThis);
    private native void nativeRemove(int nativeThis);
    private native void nativeRelease(int nativeThis);

    /**
     * The native handle; 0 means there is no native session. Nothing in this class assigns it a
     * nonzero value.
     */
    public int nativeThis;
}
