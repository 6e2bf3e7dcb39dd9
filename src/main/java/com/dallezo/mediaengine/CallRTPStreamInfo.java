package com.dallezo.mediaengine;

public interface CallRTPStreamInfo extends MediaEngineObject {
    String getMediaType();
    int getLocalRTPPort();
    String getRemoteIP();
    int getRemoteRTPPort();
    CallRTPCurrentInfo getCurrentSending();
    CallRTPCurrentInfo getCurrentReceiving();
    CallRTPTotalInfo getTotalSending();
    CallRTPTotalInfo getTotalReceiving();
}
