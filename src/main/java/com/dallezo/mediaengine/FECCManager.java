/*
 * FECC control for video sources identified by byte IDs from getVideoSourceIDs. For each source it
 * reports support for pan, tilt, zoom, focus, motion video, and normal or double resolution SI. It
 * sends PTZF commands with start and stop, selects a source with a video mode, and stores or
 * activates presets.
 */
package com.dallezo.mediaengine;

public interface FECCManager extends MediaEngineObject {
    byte getPresetsNum();
    byte getDefaultVideoSourceID();
    boolean isPanSupported(byte videoSourceID);
    boolean isTiltSupported(byte videoSourceID);
    boolean isZoomSupported(byte videoSourceID);
    boolean isFocusSupported(byte videoSourceID);
    boolean isMotionVideoSupported(byte videoSourceID);
    boolean isNormalResolutionSISupported(byte videoSourceID);
    boolean isDoubleResolutionSISupported(byte videoSourceID);
    void sendCommandPTZF(byte videoSourceID, int commandCode);
    void sendCommandPTZFStart(byte videoSourceID);
    void sendCommandPTZFStop(byte videoSourceID);
    void sendCommandSelectVideoSource(byte videoSourceID, DVFECCVideoMode videoMode);
    void sendCommandStorePreset(byte presetNum);
    void sendCommandActivatePreset(byte presetNum);
    byte[] getVideoSourceIDs();
    String videoSourceName(byte videoSourceID);
}
