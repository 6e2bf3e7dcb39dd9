/*
 * SIP details of a call: route, Vias, remote server and user agent, and INVITE response and
 * warning fields.
 */
package com.dallezo.mediaengine;

public interface CallSignalingInfo extends MediaEngineObject {
    String getSIPRoute();
    String getSIPVias();
    String getRemoteSIPServer();
    String getRemoteSIPUserAgent();
    int getSIPInviteResponseCode();
    String getSIPInviteResponseMessage();
    int getSIPInviteWarningCode();
    String getSIPInviteWarningHost();
    String getSIPInviteWarningMessage();
}
