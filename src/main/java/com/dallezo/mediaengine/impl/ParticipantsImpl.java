/*
 * Wraps a native participant list behind the Participants interface, forwarding lookups and add
 * requests to native methods through the int handle nativeThis and throwing AlreadyReleased once
 * that handle is zero. Listeners live in a Java-side CopyOnWriteArrayList, independent of the
 * handle. The two private fire methods loop over a snapshot of that list and hand one Runnable per
 * listener to EventDispatchHelper, which then calls the matching listener method with the captured
 * arguments.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;
import com.dallezo.mediaengine.ParticipantsEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collection of call participants
 */
public class ParticipantsImpl implements Participants {
    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so a listener added or removed while a
     * fire method is looping neither throws ConcurrentModificationException nor changes which
     * listeners that loop reaches.
     */
    public CopyOnWriteArrayList<ParticipantsEventListener> listeners =
        new CopyOnWriteArrayList<ParticipantsEventListener>(); 
    //set from native
    public int nativeThis;

    /**
     * Frees the native list when the object is collected; after an explicit release the zero
     * handle makes this a no-op.
     */
    public void finalize()
    {
        release();
    }
    
    public void release()
    {
        // Only a nonzero handle is passed to nativeRelease, and zeroing it afterwards keeps a
        // second release from freeing it again.
        if(nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public int numParticipants()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeNumParticipants(nativeThis);
    }

    /**
     * The id string is passed unchanged and whatever native code returns is handed back.
     */
    public Participant getParticipantById(String id)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetParticipantById(nativeThis, id);
    }
    
    /**
     * No range check is done in Java; callers typically iterate from 0 up to numParticipants()
     * minus one.
     */
    public Participant getParticipantByIndex(int index)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        return nativeGetParticipantByIndex(nativeThis, index);
    }
    
    public void addSelf()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddSelf(nativeThis);
    }
    
    public void addSelfDialOut()
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddSelfDialOut(nativeThis);
    }    

    /**
     * The Call object is passed through to native code without a null check.
     */
    public void addByTransfer(Call call)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddByTransfer(nativeThis, call);
    }

    public void addByDualTransfer(Call call)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddByDualTransfer(nativeThis, call);
    }

    /**
     * Both strings are forwarded unchanged; addNonAVParticipant and addDialInParticipant below
     * follow the same shape with their own native methods.
     */
    public void addParticipant(String uriOrPhone, String displayName)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddParticipant(nativeThis, uriOrPhone, displayName);
    }

    public void addNonAVParticipant(String uriOrPhone, String displayName)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddNonAVParticipant(nativeThis, uriOrPhone, displayName);        
    }
    
    public void addDialInParticipant(String dialInNumber, String displayName)
    {
        if(nativeThis == 0) throw new AlreadyReleased();
        nativeAddDialInParticipant(nativeThis, dialInNumber, displayName);        
    }

    /**
     * Unlike the methods above, adding and removing listeners does not check the handle, so it
     * still works after release; adding the same listener twice makes it receive each event twice.
     */
    public void addEventListener(ParticipantsEventListener listener)
    {
        listeners.add(listener);
    }

    public void removeEventListener(ParticipantsEventListener listener)
    {
        // CopyOnWriteArrayList.remove drops only the first matching entry, so a listener added
        // twice needs two removals.
        listeners.remove(listener);
    }

    /********************** internal ******************************************/
    private void fireOnParticipantCreated(
        final Conference conference,
        final Participant participant, final DVParticipantState state, final DVParticipantReasonCode reasonCode
    ) {
        // The parameters are final so the anonymous Runnable can capture them; each listener gets
        // its own Runnable carrying the same arguments.
        for(final ParticipantsEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener,
                    new Runnable() {
                        public void run() {
                        listener.onParticipantCreated(conference, participant, state, reasonCode);
                    }
                }
            );
        }
    }

    private void fireOnParticipantRemoved(
        final Conference conference, final Participant participant
    ) {
        // Same per-listener dispatch as fireOnParticipantCreated, carrying only the conference and
        // the removed participant.
        for(final ParticipantsEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener,
                    new Runnable() {
                        public void run() {
                        listener.onParticipantRemoved(conference, participant);
                    }
                }
            );
        }
    }

    /********************* native ***********************************/
    private native void nativeRelease(int thiz);
    private native int nativeNumParticipants(int thiz);
    private native Participant nativeGetParticipantById(int thiz, String id);
    private native Participant nativeGetParticipantByIndex(int thiz, int index);
    private native void nativeAddSelf(int thiz);
    private native void nativeAddSelfDialOut(int thiz);
    private native void nativeAddByTransfer(int thiz, Call call);
    private native void nativeAddByDualTransfer(int thiz, Call call);        
    private native void nativeAddParticipant(int thiz, String uriOrPhone, String displayName);
    private native void nativeAddNonAVParticipant(int thiz, String uriOrPhone, String displayName);
    private native void nativeAddDialInParticipant(int thiz, String dialInNumber, String displayName);
}
