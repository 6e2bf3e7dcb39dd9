/*
 * The RTP streams of a call, found by ID or index, plus an overall call-quality number.
 */
package com.dallezo.mediaengine;

public interface CallRTPInfo extends MediaEngineObject {
    int numCallRTPInfo() throws AlreadyReleased;
    CallRTPStreamInfo getCallRTPInfoById(String id) throws AlreadyReleased;
    CallRTPStreamInfo getCallRTPInfoByIndex(int idx) throws AlreadyReleased;
    int getCallQuality() throws AlreadyReleased;
}
