/*
 * Exposes a native media engine through the MediaEngine interface, using the integer handle in
 * nativeThis. It follows the same pattern as the other wrappers: each accessor throws
 * AlreadyReleased on a zero handle and otherwise forwards to a private native method. Besides
 * plain values such as version, remote mode constraint and app files path, it returns Licensing,
 * DebugLogging, HardwareCaps and Endpoint objects exactly as the native methods yield them. The
 * Java side enforces no order between initialize, terminate and the other calls; it only requires
 * that release has not yet run.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVRemoteMode;
import com.dallezo.mediaengine.DebugLogging;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.HardwareCaps;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineMode;

public class MediaEngineImpl implements MediaEngine {
    /**
     * Finalization goes through release, so an engine the caller never released has its handle
     * passed to nativeRelease once.
     */
    public void finalize() {
        release();
    }

    /**
     * No native call is made when the handle is zero. The handle is set to zero after release.
     */
    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public String getVersion() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVersion(nativeThis);
    }

    public String getBuildDate() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetBuildDate(nativeThis);
    }

    public DVRemoteMode getRemoteMode() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRemoteMode(nativeThis);
    }

    public void initialize(String jsonini) {
        if (nativeThis == 0) throw new AlreadyReleased();
        // The configuration string is forwarded unchanged, and no parsing or validation happens in
        // Java.
        nativeInitialize(nativeThis, jsonini);
    }

    public void terminate() {
        if (nativeThis == 0) throw new AlreadyReleased();
        // terminate does not touch nativeThis, so accessors keep reaching native code afterwards,
        // and release is still the only call that frees the handle and arms the AlreadyReleased
        // checks.
        nativeTerminate(nativeThis);
    }

    public String getApplicationProfile() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetApplicationProfile(nativeThis);
    }

    public Licensing getLicensing() {
        if (nativeThis == 0) throw new AlreadyReleased();
        // Nothing is cached in Java. Each call asks native code again, and the same applies to
        // getDebugLogging, getHardwareCaps and getEndpoint.
        return nativeGetLicensing(nativeThis);
    }

    public DebugLogging getDebugLogging() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetDebugLogging(nativeThis);
    }

    public HardwareCaps getHardwareCaps() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetHardwareCaps(nativeThis);
    }

    public Endpoint getEndpoint() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEndpoint(nativeThis);
    }

    public boolean isModeAllowed(MediaEngineMode mode) {
        if (nativeThis == 0) throw new AlreadyReleased();
        // This is a query only. setRemoteModeConstraint does not call it, so a constraint is
        // forwarded to native code whether or not this reports the mode as allowed.
        return nativeIsModeAllowed(nativeThis, mode);
    }

    public MediaEngineMode getRemoteModeConstraint() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetRemoteModeConstraint(nativeThis);
    }

    public void setRemoteModeConstraint(MediaEngineMode mode) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetRemoteModeConstraint(nativeThis, mode);
    }

    public String getAppFilesPath() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAppFilesPath(nativeThis);
    }

    public void setAppFilesPath(String pathName) {
        if (nativeThis == 0) throw new AlreadyReleased();
        // The path is passed through without normalization, and getAppFilesPath returns whatever
        // native code reports rather than a value stored in Java.
        nativeSetAppFilesPath(nativeThis, pathName);
    }

    /**
     * This is the handle to the native engine. This class writes only zero to it, so a nonzero
     * value has to be assigned from outside before any accessor succeeds.
     */
    public int nativeThis;

    private native void nativeRelease(int this_handle);
    private native String nativeGetVersion(int this_handle);
    private native String nativeGetBuildDate(int this_handle);
    private native DVRemoteMode nativeGetRemoteMode(int this_handle);
    private native void nativeInitialize(int this_handle, String jsonini);
    private native void nativeTerminate(int this_handle);
    private native String nativeGetApplicationProfile(int this_handle);
    private native Licensing nativeGetLicensing(int this_handle);
    private native DebugLogging nativeGetDebugLogging(int this_handle);
    private native HardwareCaps nativeGetHardwareCaps(int this_handle);
    private native Endpoint nativeGetEndpoint(int this_handle);
    private native boolean nativeIsModeAllowed(int this_handle, MediaEngineMode mode);
    private native MediaEngineMode nativeGetRemoteModeConstraint(int this_handle);
    private native void nativeSetRemoteModeConstraint(int this_handle, MediaEngineMode mode);
    private native String nativeGetAppFilesPath(int this_handle);
    private native void nativeSetAppFilesPath(int this_handle, String pathName);

}
