/*
 * Wraps a native recording notification service: start, stop and getIsStarted forward through the
 * int handle nativeThis and throw AlreadyReleased once it is zero, while release frees the native
 * object once and zeroes the handle. Event listeners are kept in a Java-side CopyOnWriteArrayList
 * that works regardless of the handle. Three private fire methods, for recording state changes on
 * a call, a conference or a participant, each wrap every listener's callback in its own Runnable
 * and pass it to EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.RecordingNotificationService;
import com.dallezo.mediaengine.RecordingNotificationServiceEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RNS implementation object
 */
public class RecordingNotificationServiceImpl implements RecordingNotificationService {
    /**
     * The fire methods iterate a snapshot of this list, so registering or removing a listener
     * while events are being dispatched does not throw and does not change the current loop.
     */
    public CopyOnWriteArrayList<RecordingNotificationServiceEventListener> listeners =
        new CopyOnWriteArrayList<RecordingNotificationServiceEventListener>(); 

    /**
     * Zero marks the native service as released; the guards in start, stop and getIsStarted rely
     * on it.
     */
    public int nativeThis;
    
    /**
     * Collection-time cleanup; release's zero check keeps this from freeing the native object a
     * second time.
     */
    public void finalize()
    {
        release();
    }
    
    public void release()
    {
        // A nonzero handle is freed once and then zeroed, so repeated release calls are harmless.
        if(nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }
        
    /**
     * Starts RNS
     */
    public void start()
    {
        // start and stop return nothing; getIsStarted reads the resulting state back from native
        // code.
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeStart(nativeThis);
    }
    
    /**
     * Stops RNS
     */
    public void stop()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeStop(nativeThis);
    }

    /**
     * Checks if RNS is started
     * @return true if started
     */
    public boolean getIsStarted()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetIsStarted(nativeThis);
    }
    
    /**
     * Adds an event handler
     * @param listener an instance
     */
    public void addEventListener(RecordingNotificationServiceEventListener listener)
    {
        // No handle check, so listeners can be registered even after release; duplicates are kept
        // and each copy is called.
        listeners.add(listener);
    }

    /**
     * Removes an event handler
     * @param listener an instance
     */    
    public void removeEventListener(RecordingNotificationServiceEventListener listener)
    {
        // Removes only the first matching entry from the list.
        listeners.remove(listener);
    }

    /********************** internal ******************************************/

    private void fireOnRemoteEndpointRecordingStateChanged(
        final Call call, 
        final DVRecordingSessionState state,
        final DVRSSReasonCode reasonCode
        )
    {
        // Each listener gets a separate Runnable holding the call, state and reason code, passed
        // to EventDispatchHelper together with that listener.
        for(final RecordingNotificationServiceEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener,
                    new Runnable() {
                        public void run() {
                        listener.onRemoteEndpointRecordingStateChanged(call, state, reasonCode);
                    }
                }
            );
        }
    }

    private void fireOnConferenceRecordingStateChanged(
        final Conference conference, 
        final DVRecordingSessionState state,
        final DVRSSReasonCode reasonCode
    )
    {
        // Same dispatch as the call variant, with the conference in place of the call.
        for(final RecordingNotificationServiceEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener,
                    new Runnable() {
                        public void run() {
                        listener.onConferenceRecordingStateChanged(conference, state, reasonCode);
                    }
                }
            );
        }
    }

    private void fireOnParticipantRecordingStateChanged(
        final Participant participant, 
        final DVRecordingSessionState state,
        final DVRSSReasonCode reasonCode
    )
    {
        // Same dispatch again, for a single participant's recording state.
        for(final RecordingNotificationServiceEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener,
                    new Runnable() {
                        public void run() {
                        listener.onParticipantRecordingStateChanged(participant, state, reasonCode);
                    }
                }
            );
        }
    }

    
    /* Internal */
    private native void nativeRelease(int thiz);
    /**
     * Each native method receives the handle as its only argument, matching the guarded public
     * methods above.
     */
    private native boolean nativeGetIsStarted(int thiz);
    private native void nativeStart(int thiz);
    private native void nativeStop(int thiz);
}
