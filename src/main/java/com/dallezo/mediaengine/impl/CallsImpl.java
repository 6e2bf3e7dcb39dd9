/*
 * Manages a call list held by native code: counting calls, looking them up by id or index,
 * checking whether a new call is allowed and why, creating calls, and removing terminated ones.
 * Every native-backed method first rejects a zero handle with AlreadyReleased, then forwards its
 * arguments unchanged. The class also keeps its own list of CallsEventListener objects. The
 * private fire methods hand each listener's callback to EventDispatchHelper, and the listener list
 * is separate from the native handle, so it still works after release().
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;

public class CallsImpl implements Calls {

	private native int nativeNumCalls(int nativeThis);
	private native Call nativeGetCallById(int nativeThis, String pID);
	private native Call nativeGetCallByIndex(int nativeThis, int pIndex);
	private native boolean nativeGetIsNewCallAllowed(int nativeThis);
	private native com.dallezo.mediaengine.DVNewCallAllowedReasonCode nativeGetReasonCode(int nativeThis);
	private native Call nativeCreateNewCall(int nativeThis, String pRDUrl, String pOriginURL);
	private native Call nativeCreateNewCallEx(int nativeThis, String pRDUrl, String pOriginURL, String pTransport, String pRouteSet);
	private native void nativeRemoveTerminatedCalls(int nativeThis);
    private native void nativeRelease(int nativeThis);

    /**
     * Native handle for the call list; 0 means released, and nothing in this class sets it
     * otherwise.
     */
    public int nativeThis;

    public void finalize(){
        release();
    }

    /**
     * release() is idempotent because the handle is cleared after the native free, so the
     * finalize() path cannot free twice.
     */
    public void release(){
        if(nativeThis!=0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

	public int numCalls() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeNumCalls(nativeThis);
        return result1;
    }

	/**
	 * The id string is passed to native code without a null check here.
	 */
	public Call getCallById(String pID) {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        Call result1 = nativeGetCallById(nativeThis, pID);
        return result1;
    }

	public Call getCallByIndex(int pIndex) {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        Call result1 = nativeGetCallByIndex(nativeThis, pIndex);
        return result1;
    }

	/**
	 * The allowed flag and getReasonCode() are separate native calls, so each reads the native
	 * state at its own moment.
	 */
	public boolean getIsNewCallAllowed() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        boolean result1 = nativeGetIsNewCallAllowed(nativeThis);
        return result1;
    }

	public DVNewCallAllowedReasonCode getReasonCode() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        DVNewCallAllowedReasonCode result1 = nativeGetReasonCode(nativeThis);
        return result1;
    }

	public Call createNewCall(String pRDUrl, String pOriginURL) {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        Call result1 = nativeCreateNewCall(nativeThis, pRDUrl, pOriginURL);
        return result1;
    }

	/**
	 * Differs from createNewCall only in also passing the transport and route-set strings, which
	 * are forwarded unchanged.
	 */
	public Call createNewCallEx(String pRDUrl, String pOriginURL, String pTransport, String pRouteSet) {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        Call result1 = nativeCreateNewCallEx(nativeThis, pRDUrl, pOriginURL, pTransport, pRouteSet);
        return result1;
    }

	public void removeTerminatedCalls() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        nativeRemoveTerminatedCalls(nativeThis);
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a fire method iterates. The
     * loop sees a snapshot, so a listener added during dispatch misses that event.
     */
    public java.util.concurrent.CopyOnWriteArrayList<com.dallezo.mediaengine.CallsEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<com.dallezo.mediaengine.CallsEventListener>();

    /**
     * Duplicates are allowed: a listener added twice gets two callbacks per event, and one
     * removeEventListener call removes only one of those entries.
     */
    public void addEventListener(com.dallezo.mediaengine.CallsEventListener listener){
        listeners.add(listener);
    }

    public void removeEventListener(com.dallezo.mediaengine.CallsEventListener listener){
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own Runnable, and the listener is also passed to dispatchCallback, so
     * the helper handles every listener's delivery separately.
     */
    private void fireOnCallCreated(final Call pCall){
        for (final com.dallezo.mediaengine.CallsEventListener listener : listeners) {
            com.dallezo.mediaengine.impl.EventDispatchHelper.dispatchCallback(listener,new Runnable() {
                @Override
                public void run() {
                    listener.onCallCreated(pCall);
                }
            });
        }
    }

    /**
     * Same dispatch pattern as fireOnCallCreated, calling onCallRemoved with the same Call object
     * for each listener.
     */
    private void fireOnCallRemoved(final Call pCall){
        for (final com.dallezo.mediaengine.CallsEventListener listener : listeners) {
            com.dallezo.mediaengine.impl.EventDispatchHelper.dispatchCallback(listener,new Runnable() {
                @Override
                public void run() {
                    listener.onCallRemoved(pCall);
                }
            });
        }
    }

}
