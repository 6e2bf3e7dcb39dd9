package com.dallezo.mediaengine;

public interface CallInfo extends MediaEngineObject {
    String getCallID();
    String getRemoteDisplayName();
    String getRemoteURL();
    String getRemoteContact();
    CallSignalingInfo getSignalingInfo();
    CallRTPInfo getRTPInfo();
    CallMediaInfo getMediaInfo();
    boolean getSecured();
}
