/*
 * Told when a participant is added to or removed from a conference; creation also carries a state
 * and reason code.
 */
package com.dallezo.mediaengine;

public interface ParticipantsEventListener extends EventListener {
    void onParticipantCreated(Conference conference, Participant participant, DVParticipantState state, DVParticipantReasonCode reasonCode);
    void onParticipantRemoved(Conference conference, Participant participant);
}
