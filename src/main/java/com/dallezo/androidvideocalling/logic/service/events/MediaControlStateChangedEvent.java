/*
 * Carries a MediaControlsState together with an EnumSet of its Flag values when media control
 * state changes. Both are stored as the references passed in, so the set is shared with whoever
 * built the event and later changes to it show through getMediaControlType.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.service.MediaControlsState;

import java.util.EnumSet;

/**
 * Fired when state of media control has changed ({@link com.dallezo.androidvideocalling.logic.service.MediaControlsState})
 */
public class MediaControlStateChangedEvent extends ServiceEvent {

    public MediaControlsState mediaControlsState;
    public EnumSet<MediaControlsState.Flag> mediaControlType;


    public MediaControlStateChangedEvent(MediaControlsState mediaControlsState, EnumSet<MediaControlsState.Flag> mediaControlType) {
        this.mediaControlsState = mediaControlsState;
        this.mediaControlType = mediaControlType;
    }


    public MediaControlsState getMediaControlsState() {
        return mediaControlsState;
    }

    public EnumSet<MediaControlsState.Flag> getMediaControlType() {
        return mediaControlType;
    }

}
