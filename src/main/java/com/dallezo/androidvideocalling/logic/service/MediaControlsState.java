/*
 * Holds the local media control state as mutable fields: which camera is in use plus camera,
 * speaker and mic mute flags, with plain getters and setters. The copy constructor copies all four
 * fields, so the copy is a separate object whose flags don't change when the original's setters
 * are called.
 */
package com.dallezo.androidvideocalling.logic.service;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;

import java.util.EnumSet;

public class MediaControlsState{
    /**
     * Each constant names one of the four fields of this state.
     */
    public enum Flag{
        CAMERA_TYPE, CAMERA_MUTE, SPEAKER_MUTE, MIC_MUTE
    }; 

    /**
     * Holds every Flag constant.
     */
    public static final EnumSet<Flag> ALL_TYPES = EnumSet.allOf(Flag.class);
    
    public EndpointHelper.CameraType cameraType;
    public boolean isCameraMuted;
    public boolean isSpeakerMuted;
    public boolean isMicMuted;

    /**
     * Defaults to the front camera, with camera, speaker and mic all unmuted.
     */
    public MediaControlsState(){
        this(EndpointHelper.CameraType.CAMERA_FRONT, false, false, false);
    }
    
    public MediaControlsState(EndpointHelper.CameraType cameraType, boolean isCameraMuted, boolean isSpeakerMuted, boolean isMicMuted) {
        this.cameraType = cameraType;
        this.isCameraMuted = isCameraMuted;
        this.isSpeakerMuted = isSpeakerMuted;
        this.isMicMuted = isMicMuted;
    }
    
    /**
     * Copying from a null source throws NullPointerException.
     */
    public MediaControlsState(MediaControlsState mediaControlsState){
        this(mediaControlsState.cameraType, mediaControlsState.isCameraMuted, mediaControlsState.isSpeakerMuted, mediaControlsState.isMicMuted);
    }

    public EndpointHelper.CameraType getCameraType(){
        return cameraType;
    }

    public void setCameraType(EndpointHelper.CameraType cameraType){
        this.cameraType = cameraType;
    }

    public boolean isCameraMuted(){
        return isCameraMuted;
    }

    public void setCameraMuted(boolean cameraMuted){
        isCameraMuted = cameraMuted;
    }

    public boolean isSpeakerMuted(){
        return isSpeakerMuted;
    }

    public void setSpeakerMuted(boolean speakerMuted){
        isSpeakerMuted = speakerMuted;
    }

    public boolean isMicMuted(){
        return isMicMuted;
    }

    public void setMicMuted(boolean micMuted){
        isMicMuted = micMuted;
    }
}
