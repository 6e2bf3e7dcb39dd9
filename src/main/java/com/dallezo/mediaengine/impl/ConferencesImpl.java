/*
 * Exposes a native conference collection to Java through an int handle: each query or action
 * checks that the handle is not 0 and then passes it, with its arguments, to a matching native
 * method. A handle of 0 means the native object is gone, so these calls throw AlreadyReleased
 * instead of passing 0 down. release frees the native object, and finalize calls release as a
 * fallback. Listeners are kept in Java and notified through EventDispatchHelper, with one Runnable
 * per listener.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferencesEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConferencesImpl implements com.dallezo.mediaengine.Conferences {

    /**
     * Handle to the native object, passed as objectRef to every native call; 0 is the released
     * state that every guard tests.
     */
    public int nativeThis;

    /**
     * Runs release when the garbage collector finalizes this object, so a native object the caller
     * never released is still freed.
     */
    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            // Zeroing after the native call keeps release from freeing twice: with nativeThis at
            // 7, the first call frees 7 and stores 0, and any later call, including the one from
            // finalize, skips the native call.
            nativeThis = 0;
        }
    }

    public int numConferences() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeNumConferences(nativeThis);
    }

    public com.dallezo.mediaengine.Conference getConferenceById(
            java.lang.String name) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetConferenceById(nativeThis, name);
    }

    public com.dallezo.mediaengine.Conference getConferenceByIndex(int index) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetConferenceByIndex(nativeThis, index);
    }

    public com.dallezo.mediaengine.Conference getConferenceByURI(
            java.lang.String uri) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetConferenceByURI(nativeThis, uri);
    }

    public com.dallezo.mediaengine.Conference createNewConference(
            com.dallezo.mediaengine.ConferenceService service) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeCreateNewConference(nativeThis, service);
    }

    public com.dallezo.mediaengine.Conference join(java.lang.String uri,
            java.lang.String screenName) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeJoin(nativeThis, uri, screenName);
    }

    public void removeFinishedConferences() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        nativeRemoveFinishedConferences(nativeThis);
    }

    /**
     * Copy-on-write list, so listeners can be added or removed while a fire method iterates it;
     * duplicates are kept, so a listener added twice is notified twice.
     */
    public CopyOnWriteArrayList<ConferencesEventListener> listeners = new CopyOnWriteArrayList<ConferencesEventListener>();

    public void addEventListener(ConferencesEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(ConferencesEventListener listener) {
        // Removes only the first matching entry; neither listener method checks nativeThis, so
        // both still work after release.
        listeners.remove(listener);
    }

    private void fireOnConferenceCreated(final Conference pConference) {
        // Iterates a snapshot taken when the loop starts, so listeners added or removed during
        // dispatch do not change this round.
        for (final ConferencesEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onConferenceCreated(pConference);
                }
            });
        }
    }

    private void fireOnConferenceRemoved(final Conference pConference) {
        for (final ConferencesEventListener listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, new Runnable() {
                public void run() {
                    listener.onConferenceRemoved(pConference);
                }
            });
        }
    }

    private native void nativeRelease(int objectRef);

    private native int nativeNumConferences(int objectRef);

    private native com.dallezo.mediaengine.Conference nativeGetConferenceById(
            int objectRef, java.lang.String name);

    private native com.dallezo.mediaengine.Conference nativeGetConferenceByIndex(
            int objectRef, int index);

    private native com.dallezo.mediaengine.Conference nativeGetConferenceByURI(
            int objectRef, java.lang.String uri);

    private native com.dallezo.mediaengine.Conference nativeCreateNewConference(
            int objectRef, com.dallezo.mediaengine.ConferenceService service);

    private native com.dallezo.mediaengine.Conference nativeJoin(int objectRef,
            java.lang.String uri, java.lang.String screenName);

    private native void nativeRemoveFinishedConferences(int objectRef);
}
