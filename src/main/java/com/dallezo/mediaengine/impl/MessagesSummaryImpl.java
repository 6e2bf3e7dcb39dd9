/*
 * Reads four message counts, new and old, each split into regular and urgent, from a native object
 * reached through the handle in nativeThis. Each getter throws AlreadyReleased once release has
 * zeroed the handle.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.MessagesSummary;

public class MessagesSummaryImpl implements MessagesSummary {
    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * The count comes straight from native code on every call, so two calls can differ if the
     * native side changes; nothing is stored in Java.
     */
    public int getNewRegular() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNewRegular(nativeThis);
    }

    public int getNewUrgent() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetNewUrgent(nativeThis);
    }

    public int getOldRegular() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetOldRegular(nativeThis);
    }

    public int getOldUrgent() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetOldUrgent(nativeThis);
    }

    /**
     * Zero means released; release is the only place in this class that writes it.
     */
    public int nativeThis;

    private native void nativeRelease(int this_handle);
    private native int nativeGetNewRegular(int this_handle);
    private native int nativeGetNewUrgent(int this_handle);
    private native int nativeGetOldRegular(int this_handle);
    private native int nativeGetOldUrgent(int this_handle);

}
