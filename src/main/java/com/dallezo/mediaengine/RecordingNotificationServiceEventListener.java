/*
 * Recording state changes with reason codes, reported separately for a call's remote endpoint, a
 * whole conference and a single participant.
 */
package com.dallezo.mediaengine;

public interface RecordingNotificationServiceEventListener extends EventListener {
    void onRemoteEndpointRecordingStateChanged(Call call, DVRecordingSessionState state, DVRSSReasonCode reasonCode);
    void onConferenceRecordingStateChanged(Conference conference, DVRecordingSessionState state, DVRSSReasonCode reasonCode);
    void onParticipantRecordingStateChanged(Participant participant, DVRecordingSessionState state, DVRSSReasonCode reasonCode);
}
