/*
 * Live figures for one stream direction: codec, wire and payload rates, packet and frame rates,
 * jitter and loss; each getter declares AlreadyReleased.
 */
package com.dallezo.mediaengine;

public interface CallRTPCurrentInfo extends MediaEngineObject {
    String getCodec() throws AlreadyReleased;
    double getWireDataRate() throws AlreadyReleased;
    double getPayloadDataRate() throws AlreadyReleased;
    double getPacketRate() throws AlreadyReleased;
    double getFrameRate() throws AlreadyReleased;
    double getJitter() throws AlreadyReleased;
    double getPacketLossFraction() throws AlreadyReleased;
    double getProtectedPayloadDataRate() throws AlreadyReleased;
}
