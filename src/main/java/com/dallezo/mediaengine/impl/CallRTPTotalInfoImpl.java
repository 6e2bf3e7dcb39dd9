/*
 * Exposes the totals of one RTP direction (codec, duration, byte, packet and frame counters, and
 * average jitter) from a native object held by the int handle in nativeThis. Each getter rejects a
 * zero handle with AlreadyReleased and otherwise returns the native value as-is. release() frees
 * the native object at most once by zeroing the handle afterwards, and finalize() calls it as a
 * fallback. Counters come back as long and duration and jitter as double, exactly as the native
 * methods produce them, with no conversion in Java.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPTotalInfo;

public class CallRTPTotalInfoImpl implements CallRTPTotalInfo {

	private native String nativeGetCodec(int nativeThis);
	private native double nativeGetDuration(int nativeThis);
	private native long nativeGetWireBytes(int nativeThis);
	private native long nativeGetPayloadBytes(int nativeThis);
	private native long nativeGetPackets(int nativeThis);
	private native long nativeGetFrames(int nativeThis);
	private native long nativeGetLostPackets(int nativeThis);
	private native long nativeGetLatePackets(int nativeThis);
	private native long nativeGetDroppedPackets(int nativeThis);
	private native long nativeGetDroppedFrames(int nativeThis);
	private native long nativeGetSkippedFrames(int nativeThis);
	private native double nativeGetAverageJitter(int nativeThis);
    private native void nativeRelease(int nativeThis);

    /**
     * Native handle shared by every getter; 0 marks a released object, and nothing in this class
     * sets it to anything else.
     */
    public int nativeThis;

    public void finalize(){
        release();
    }

    /**
     * The check comes first and the handle is cleared afterwards, so release() can be called any
     * number of times, including later from finalize(), without a second native free.
     */
    public void release(){
        if(nativeThis!=0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

	public String getCodec() {
        // Each getter repeats this zero check; a getter called after release() throws and never
        // reaches native code.
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetCodec(nativeThis);
        return result1;
    }

	/**
	 * Duration is passed through as a double with no unit conversion or rounding here.
	 */
	public double getDuration() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        double result1 = nativeGetDuration(nativeThis);
        return result1;
    }

	/**
	 * Wire and payload byte counts are separate native values, and neither is derived from the
	 * other or from the packet count in Java.
	 */
	public long getWireBytes() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetWireBytes(nativeThis);
        return result1;
    }

	public long getPayloadBytes() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetPayloadBytes(nativeThis);
        return result1;
    }

	public long getPackets() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetPackets(nativeThis);
        return result1;
    }

	public long getFrames() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetFrames(nativeThis);
        return result1;
    }

	public long getLostPackets() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetLostPackets(nativeThis);
        return result1;
    }

	public long getLatePackets() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetLatePackets(nativeThis);
        return result1;
    }

	public long getDroppedPackets() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetDroppedPackets(nativeThis);
        return result1;
    }

	public long getDroppedFrames() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetDroppedFrames(nativeThis);
        return result1;
    }

	public long getSkippedFrames() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        long result1 = nativeGetSkippedFrames(nativeThis);
        return result1;
    }

	/**
	 * Average jitter comes straight from native code; no averaging happens in this class.
	 */
	public double getAverageJitter() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        double result1 = nativeGetAverageJitter(nativeThis);
        return result1;
    }
}
