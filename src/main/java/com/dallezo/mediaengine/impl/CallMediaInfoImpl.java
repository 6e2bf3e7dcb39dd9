/*
 * Wraps one native media-statistics object, held by an integer handle, and exposes its audio
 * device, sampling-rate, echo-cancellation, camera, presentation-video, transmit-size and
 * reception-status values through getters. Each getter first checks the handle and throws
 * AlreadyReleased when it is 0; otherwise it passes the handle to a matching private native method
 * and returns that result unchanged. release frees the native object and zeroes the handle, which
 * turns every later getter into an AlreadyReleased throw. finalize calls release, so an object
 * that is dropped without an explicit release is still freed when it is collected. Nothing in this
 * class assigns a nonzero handle; the public field is where whoever creates the object stores it.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.MEAudioReceptionStatus;
import com.dallezo.mediaengine.MEVideoReceptionStatus;
import com.dallezo.mediaengine.VideoDeviceStatus;

public class CallMediaInfoImpl implements CallMediaInfo {
    // Handle of the native object; 0 means there is none
    public int nativeThis;

    /**
     * The garbage collector runs this once the object is unreachable, as a fallback for callers
     * that never call release. Because release checks the handle first, running this after an
     * explicit release does nothing further.
     */
    @Override
    public void finalize() {
        release();
    }

    /**
     * Frees the native object at most once per handle. The nonzero check keeps a second call, or
     * finalize after a manual call, from passing 0 to nativeRelease. Zeroing the handle afterwards
     * makes every getter below throw AlreadyReleased instead of handing a freed handle to native
     * code.
     */
    @Override
    public void release() {
        if (nativeThis != 0) nativeRelease(nativeThis);
        nativeThis = 0;
    }

    /**
     * Every getter in this class follows this shape. The zero check comes before the native call,
     * so a released or never-assigned handle raises AlreadyReleased in Java and never reaches
     * native code. Whatever the native side returns, including a null String, is passed back as
     * is.
     */
    @Override
    public String getAudioCaptureDevice() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioCaptureDevice(nativeThis);
    }
    @Override
    public String getAECDebugInfo() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAECDebugInfo(nativeThis);
    }
    @Override
    public String getSoundClockDebugInfo() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetSoundClockDebugInfo(nativeThis);
    }
    @Override
    public int getAudioTransmitSamplingRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioTransmitSamplingRate(nativeThis);
    }
    @Override
    public String getAudioPlaybackDevice() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioPlaybackDevice(nativeThis);
    }
    @Override
    public int getAudioReceiveSamplingRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioReceiveSamplingRate(nativeThis);
    }
    @Override
    public String getVideoCaptureDevice() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureDevice(nativeThis);
    }
    /**
     * The VideoDeviceStatus object is created by native code; this wrapper does not check it for
     * null before returning it.
     */
    @Override
    public VideoDeviceStatus getVideoCaptureDeviceStatus() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureDeviceStatus(nativeThis);
    }
    @Override
    public int getVideoCaptureWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureWidth(nativeThis);
    }
    @Override
    public int getVideoCaptureHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureHeight(nativeThis);
    }
    /**
     * Numerator half of an aspect-ratio pair, fetched separately from
     * getVideoCapturePictureAspectRatioDenom. No division happens in this class, so a caller
     * forming num/denom (for example 16 and 9, giving about 1.78) must guard against a denominator
     * of 0 itself.
     */
    @Override
    public int getVideoCapturePictureAspectRatioNum() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCapturePictureAspectRatioNum(nativeThis);
    }
    @Override
    public int getVideoCapturePictureAspectRatioDenom() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCapturePictureAspectRatioDenom(nativeThis);
    }
    /**
     * Nominal, current and average capture rates are three separate native calls returning
     * doubles. Nothing here reads them together as one snapshot, so a caller comparing them makes
     * three round trips.
     */
    @Override
    public double getVideoCaptureNominalRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureNominalRate(nativeThis);
    }
    @Override
    public double getVideoCaptureCurrentRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureCurrentRate(nativeThis);
    }
    @Override
    public double getVideoCaptureAverageRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureAverageRate(nativeThis);
    }
    /**
     * The playback method is a string from native code that this class does not interpret.
     */
    @Override
    public String getVideoPlaybackMethod() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackMethod(nativeThis);
    }
    /**
     * Width and height are separate native calls, so a caller needing both makes two calls; no
     * pairing or validation happens here.
     */
    @Override
    public int getVideoPlaybackWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackWidth(nativeThis);
    }
    @Override
    public int getVideoPlaybackHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackHeight(nativeThis);
    }
    @Override
    public int getVideoPlaybackPictureAspectRatioNum() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackPictureAspectRatioNum(nativeThis);
    }
    @Override
    public int getVideoPlaybackPictureAspectRatioDenom() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackPictureAspectRatioDenom(nativeThis);
    }
    /**
     * Current and average playback rates mirror the capture rates, with no nominal rate on the
     * playback side.
     */
    @Override
    public double getVideoPlaybackCurrentRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackCurrentRate(nativeThis);
    }
    @Override
    public double getVideoPlaybackAverageRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoPlaybackAverageRate(nativeThis);
    }
    /**
     * Resolution constraints arrive as plain ints, and this class gives them no meaning and does
     * no range check. Transmit and receive each have their own native method.
     */
    @Override
    public int getTransmitResolutionConstraint() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetTransmitResolutionConstraint(nativeThis);
    }
    @Override
    public int getReceiveResolutionConstraint() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetReceiveResolutionConstraint(nativeThis);
    }
    /**
     * Transmit width and height are read independently of the constraint getters above; this class
     * does not compare them to those constraints.
     */
    @Override
    public int getVideoTransmitWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoTransmitWidth(nativeThis);
    }
    @Override
    public int getVideoTransmitHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoTransmitHeight(nativeThis);
    }
    /**
     * The presentation getters from here through getPresentationVideoTransmitHeight mirror the
     * main video getters one for one. Each calls its own native method, so changing one set leaves
     * the other untouched.
     */
    @Override
    public String getPresentationVideoCaptureDevice() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureDevice(nativeThis);
    }
    @Override
    public VideoDeviceStatus getPresentationVideoCaptureDeviceStatus() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureDeviceStatus(nativeThis);
    }
    @Override
    public int getPresentationVideoCaptureWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureWidth(nativeThis);
    }
    @Override
    public int getPresentationVideoCaptureHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureHeight(nativeThis);
    }
    /**
     * Same numerator/denominator split as the main capture stream: a caller dividing the two
     * values handles a zero denominator itself.
     */
    @Override
    public int getPresentationVideoCapturePictureAspectRatioNum() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCapturePictureAspectRatioNum(nativeThis);
    }
    @Override
    public int getPresentationVideoCapturePictureAspectRatioDenom() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCapturePictureAspectRatioDenom(nativeThis);
    }
    @Override
    public double getPresentationVideoCaptureNominalRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureNominalRate(nativeThis);
    }
    @Override
    public double getPresentationVideoCaptureCurrentRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureCurrentRate(nativeThis);
    }
    @Override
    public double getPresentationVideoCaptureAverageRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoCaptureAverageRate(nativeThis);
    }
    @Override
    public String getPresentationVideoPlaybackMethod() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackMethod(nativeThis);
    }
    @Override
    public int getPresentationVideoPlaybackWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackWidth(nativeThis);
    }
    @Override
    public int getPresentationVideoPlaybackHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackHeight(nativeThis);
    }
    @Override
    public int getPresentationVideoPlaybackPictureAspectRatioNum() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackPictureAspectRatioNum(nativeThis);
    }
    @Override
    public int getPresentationVideoPlaybackPictureAspectRatioDenom() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackPictureAspectRatioDenom(nativeThis);
    }
    @Override
    public double getPresentationVideoPlaybackCurrentRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackCurrentRate(nativeThis);
    }
    @Override
    public double getPresentationVideoPlaybackAverageRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoPlaybackAverageRate(nativeThis);
    }
    /**
     * Presentation constraints are read separately from the main-video ones, so the two can be
     * queried and compared independently.
     */
    @Override
    public int getPresentationTransmitResolutionConstraint() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationTransmitResolutionConstraint(nativeThis);
    }
    @Override
    public int getPresentationReceiveResolutionConstraint() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationReceiveResolutionConstraint(nativeThis);
    }
    @Override
    public int getPresentationVideoTransmitWidth() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoTransmitWidth(nativeThis);
    }
    @Override
    public int getPresentationVideoTransmitHeight() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPresentationVideoTransmitHeight(nativeThis);
    }
    /**
     * Returns a reception-status object built by native code. Audio and video each have their own
     * type and native method.
     */
    @Override
    public MEVideoReceptionStatus getVideoReceptionStatus() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoReceptionStatus(nativeThis);
    }
    @Override
    public MEAudioReceptionStatus getAudioReceptionStatus() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioReceptionStatus(nativeThis);
    }
    /**
     * The capture format is returned as a native string, with no mapping to a Java type.
     */
    @Override
    public String getVideoCaptureFormat() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoCaptureFormat(nativeThis);
    }
    /**
     * The reset count is an int from native code, returned without accumulation or caching on the
     * Java side.
     */
    @Override
    public int getAECResets() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAECResets(nativeThis);
    }
    /**
     * The echo attenuation, residual echo and echo coupling getters each return a raw double from
     * native code. No unit conversion or clamping is applied here.
     */
    @Override
    public double getEchoAttenuation() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEchoAttenuation(nativeThis);
    }
    @Override
    public double getResidualEcho() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetResidualEcho(nativeThis);
    }
    @Override
    public double getEchoCoupling() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetEchoCoupling(nativeThis);
    }
    /**
     * The microphone level is read fresh from native code on every call, like every other getter
     * here.
     */
    @Override
    public double getMicAudioLevel() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMicAudioLevel(nativeThis);
    }
    /**
     * These native methods take the handle as an argument instead of reading the field, so the
     * zero check in each Java wrapper is what keeps a released handle from reaching them. JNI
     * binds them by package, class and method name, so renaming any of these breaks the link to
     * the native implementation.
     */
    private native void nativeRelease(int nativeThis);
    private native String nativeGetAudioCaptureDevice(int nativeThis);
    private native String nativeGetAECDebugInfo(int nativeThis);
    private native String nativeGetSoundClockDebugInfo(int nativeThis);
    private native int nativeGetAudioTransmitSamplingRate(int nativeThis);
    private native String nativeGetAudioPlaybackDevice(int nativeThis);
    private native int nativeGetAudioReceiveSamplingRate(int nativeThis);
    private native String nativeGetVideoCaptureDevice(int nativeThis);
    private native VideoDeviceStatus nativeGetVideoCaptureDeviceStatus(int nativeThis);
    private native int nativeGetVideoCaptureWidth(int nativeThis);
    private native int nativeGetVideoCaptureHeight(int nativeThis);
    private native int nativeGetVideoCapturePictureAspectRatioNum(int nativeThis);
    private native int nativeGetVideoCapturePictureAspectRatioDenom(int nativeThis);
    private native double nativeGetVideoCaptureNominalRate(int nativeThis);
    private native double nativeGetVideoCaptureCurrentRate(int nativeThis);
    private native double nativeGetVideoCaptureAverageRate(int nativeThis);

    /**
     * Native entry points for main-video playback values.
     */
    private native String nativeGetVideoPlaybackMethod(int nativeThis);
    private native int nativeGetVideoPlaybackWidth(int nativeThis);
    private native int nativeGetVideoPlaybackHeight(int nativeThis);
    private native int nativeGetVideoPlaybackPictureAspectRatioNum(int nativeThis);
    private native int nativeGetVideoPlaybackPictureAspectRatioDenom(int nativeThis);
    private native double nativeGetVideoPlaybackCurrentRate(int nativeThis);
    private native double nativeGetVideoPlaybackAverageRate(int nativeThis);

    /**
     * Native entry points for main-video transmit constraints and sizes.
     */
    private native int nativeGetTransmitResolutionConstraint(int nativeThis);
    private native int nativeGetReceiveResolutionConstraint(int nativeThis);
    private native int nativeGetVideoTransmitWidth(int nativeThis);
    private native int nativeGetVideoTransmitHeight(int nativeThis);


    /**
     * Native entry points for presentation capture; each mirrors a main-video declaration above
     * under its own name.
     */
    private native String nativeGetPresentationVideoCaptureDevice(int nativeThis);
    private native VideoDeviceStatus nativeGetPresentationVideoCaptureDeviceStatus(int nativeThis);
    private native int nativeGetPresentationVideoCaptureWidth(int nativeThis);
    private native int nativeGetPresentationVideoCaptureHeight(int nativeThis);
    private native int nativeGetPresentationVideoCapturePictureAspectRatioNum(int nativeThis);
    private native int nativeGetPresentationVideoCapturePictureAspectRatioDenom(int nativeThis);
    private native double nativeGetPresentationVideoCaptureNominalRate(int nativeThis);
    private native double nativeGetPresentationVideoCaptureCurrentRate(int nativeThis);
    private native double nativeGetPresentationVideoCaptureAverageRate(int nativeThis);

    private native String nativeGetPresentationVideoPlaybackMethod(int nativeThis);
    private native int nativeGetPresentationVideoPlaybackWidth(int nativeThis);
    private native int nativeGetPresentationVideoPlaybackHeight(int nativeThis);
    private native int nativeGetPresentationVideoPlaybackPictureAspectRatioNum(int nativeThis);
    private native int nativeGetPresentationVideoPlaybackPictureAspectRatioDenom(int nativeThis);
    private native double nativeGetPresentationVideoPlaybackCurrentRate(int nativeThis);
    private native double nativeGetPresentationVideoPlaybackAverageRate(int nativeThis);

    private native int nativeGetPresentationTransmitResolutionConstraint(int nativeThis);
    private native int nativeGetPresentationReceiveResolutionConstraint(int nativeThis);
    private native int nativeGetPresentationVideoTransmitWidth(int nativeThis);
    private native int nativeGetPresentationVideoTransmitHeight(int nativeThis);

    /**
     * The reception statuses return Java objects built on the native side, unlike the
     * primitive-returning methods around them.
     */
    private native MEVideoReceptionStatus nativeGetVideoReceptionStatus(int nativeThis);
    private native MEAudioReceptionStatus nativeGetAudioReceptionStatus(int nativeThis);

    private native String nativeGetVideoCaptureFormat(int nativeThis);

    /**
     * Native entry points for the echo-cancellation and microphone values; they are reached only
     * through the public getters above.
     */
    private native int nativeGetAECResets(int nativeThis);
    private native double nativeGetEchoAttenuation(int nativeThis);
    private native double nativeGetResidualEcho(int nativeThis);
    private native double nativeGetEchoCoupling(int nativeThis);
    private native double nativeGetMicAudioLevel(int nativeThis);
}
