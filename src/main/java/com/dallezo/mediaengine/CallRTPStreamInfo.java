/*
 * One RTP stream: media type, local and remote ports and IP, TOS values, and current and total
 * statistics for each direction.
 */
package com.dallezo.mediaengine;

public interface CallRTPStreamInfo extends MediaEngineObject {
    String getMediaType();
    int getLocalRTPPort();
    int getLocalRTCPPort();
    String getRemoteIP();
    int getRemoteRTPPort();
    int getRemoteRTCPPort();
    int getSendingMediaTOS();
    int getSendingControlTOS();
    CallRTPCurrentInfo getCurrentSending();
    CallRTPCurrentInfo getCurrentReceiving();
    CallRTPTotalInfo getTotalSending();
    CallRTPTotalInfo getTotalReceiving();
}
