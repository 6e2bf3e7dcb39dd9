/*
 * Participants of one conference, found by ID or index. They are added as self, by dial-out, from
 * a call by transfer or dual transfer, by URI or phone with or without media, or as dial-in.
 */
package com.dallezo.mediaengine;

public interface Participants extends MediaEngineObject {
    int numParticipants();
    Participant getParticipantById(String id);
    Participant getParticipantByIndex(int index);
    void addSelf();
    void addSelfDialOut();
    void addByTransfer(Call call);
    void addByDualTransfer(Call call);
    void addParticipant(String uriOrPhone, String displayName);
    void addNonAVParticipant(String uriOrPhone, String displayName);
    void addDialInParticipant(String dialInNumber, String displayName);
    void addEventListener(ParticipantsEventListener listener);
    void removeEventListener(ParticipantsEventListener listener);
}
