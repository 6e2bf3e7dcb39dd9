/*
 * Lists the callbacks a Conference sends to listeners added through its addEventListener. Each
 * callback receives the conference, and most also receive a reason code for the change. A class
 * that implements this interface directly must define all sixteen methods, while
 * ConferenceEventAdapter lets it override only a few.
 */
package com.dallezo.mediaengine;

/**
 * Defines the callbacks that your application can implement in order to obtain information for Conference interface events.
 */
public interface ConferenceEventListener extends EventListener {
    void onConferenceLockChanged(Conference conference, boolean isLocked, DVConferenceControlReasonCode reasonCode);

    void onMuteAllChanged(Conference conference, boolean isMuted, DVConferenceControlReasonCode reasonCode);

    /**
     * Both the custom layout object and the layout mode are passed, together with the reason code
     * of the control request.
     */
    void onVideoLayoutModeChanged(Conference conference, CustomVideoLayout customVideoLayout, DVConferenceVideoLayoutMode videoLayout, DVConferenceControlReasonCode reasonCode);

    void onCustomVideoLayoutChanged(Conference conference, DVConferenceControlReasonCode reasonCode);

    void onConferenceEnded(Conference conference);

    void onParticipantLeaveConference(Conference conference, Participant participant);

    /**
     * Participant events pass the participant concerned together with its new state and a
     * participant reason code.
     */
    void onParticipantStateChanged(Conference conference, Participant participant, DVParticipantState state, DVParticipantReasonCode reasonCode);

    void onParticipantMediaStateChanged(Conference conference, Participant participant, DVParticipantMediaState state, DVParticipantReasonCode reasonCode);

    void onParticipantVideoBroadcastStateChanged(Conference conference, Participant participant, DVParticipantVideoBroadcastState state, DVParticipantReasonCode reasonCode);

    void onParticipantSelfVideoVisibilityChanged(Conference conference, Participant participant, DVParticipantSelfVideoVisibility visibility, DVParticipantReasonCode reasonCode);

    void onParticipantVideoLayoutChanged(Conference conference, Participant participant, String videoLayout, DVParticipantReasonCode reasonCode);

    void onNewConferenceConnectionState(Conference conference, DVConferenceConnectionState state, DVConferenceConnectionReasonCode reasonCode);

    /**
     * The old active speaker comes first and the new one second.
     */
    void onActiveSpeakerChanged(Conference conference, Participant previousActiveSpeaker, Participant activeSpeaker);

    void onPendingUserAction(Conference conference);

    void onUserActionComplete(Conference conference);

    /**
     * Recording state uses its own reason code type, DVRSSReasonCode, and not a conference or
     * participant one.
     */
    void onRecordingStateChanged(Conference conference, Participant participant, DVRecordingSessionState state, DVRSSReasonCode reasonCode);
}
