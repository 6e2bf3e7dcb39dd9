package com.dallezo.mediaengine;

public interface CallSignalingInfo extends MediaEngineObject {
    int getSIPInviteWarningCode();
    String getSIPInviteWarningMessage();
}
