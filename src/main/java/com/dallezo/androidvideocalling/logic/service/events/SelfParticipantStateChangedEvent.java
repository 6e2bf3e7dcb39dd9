/*
 * Carries the media engine's DVParticipantState and DVParticipantReasonCode for the local
 * participant when its state changes. Both are stored as given and read back through getState and
 * getReasonCode; nothing checks that they belong together.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;

/**
 * Event is fired when Self Participant state is changed.
 */
public class SelfParticipantStateChangedEvent extends ServiceEvent {
    public DVParticipantState state;
    public DVParticipantReasonCode reasonCode;


    public SelfParticipantStateChangedEvent(DVParticipantState state, DVParticipantReasonCode reasonCode) {
        this.state = state;
        this.reasonCode = reasonCode;
    }


    public DVParticipantState getState() {
        return state;
    }


    public DVParticipantReasonCode getReasonCode() {
        return reasonCode;
    }
}
