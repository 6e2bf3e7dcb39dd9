package com.dallezo.mediaengine;

public interface CallRTPTotalInfo extends MediaEngineObject {
    String getCodec();
    long getPackets();
    long getFrames();
    long getLostPackets();
    long getDroppedPackets();
    long getSkippedFrames();
}
