/*
 * Forwards telephony and dial-string queries to a native object through the handle in nativeThis.
 * Each method throws AlreadyReleased on a zero handle; release frees the handle once and then
 * zeroes it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.MicrosoftUCExtensions;

public class MicrosoftUCExtensionsImpl implements MicrosoftUCExtensions {
    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public boolean telephonyEnabled() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeTelephonyEnabled(nativeThis);
    }

    /**
     * The dial string goes to native code unchanged, and the normalized form returned is whatever
     * native code produces; no Java-side formatting is applied.
     */
    public String normalizeDialString(String dialString) {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeNormalizeDialString(nativeThis, dialString);
    }

    /**
     * This check runs on the string as passed, not on the result of normalizeDialString, so a
     * caller who wants the normalized form checked has to normalize first.
     */
    public boolean isEmergencyDialString(String dialString) {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeIsEmergencyDialString(nativeThis, dialString);
    }

    public boolean isAudioVideoEnabled() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeIsAudioVideoEnabled(nativeThis);
    }

    /**
     * A nonzero value must be stored here from outside before any method works; release resets it
     * to zero.
     */
    public int nativeThis;

    private native void nativeRelease(int this_handle);
    private native boolean nativeTelephonyEnabled(int this_handle);
    private native String nativeNormalizeDialString(int this_handle, String dialString);
    private native boolean nativeIsEmergencyDialString(int this_handle, String dialString);
    private native boolean nativeIsAudioVideoEnabled(int this_handle);

}
