/*
 * Cumulative totals for one stream direction: codec, duration, bytes, packets, frames, losses,
 * drops and average jitter.
 */
package com.dallezo.mediaengine;

public interface CallRTPTotalInfo extends MediaEngineObject {
    String getCodec();
    double getDuration();
    long getWireBytes();
    long getPayloadBytes();
    long getPackets();
    long getFrames();
    long getLostPackets();
    long getLatePackets();
    long getDroppedPackets();
    long getDroppedFrames();
    long getSkippedFrames();
    double getAverageJitter();
}
