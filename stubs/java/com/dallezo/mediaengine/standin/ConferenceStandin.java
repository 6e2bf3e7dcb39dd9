// Stand-in for the native engine's conference (behind ConferenceImpl), its participant list
// (ParticipantsImpl) and participants (ParticipantImpl): the conference an established call is
// called into, hosted by the far end, with this device as its one participant, who leads it.
package com.dallezo.mediaengine.standin;

import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceEventListener;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class ConferenceStandin {
    /** Hold, resume, hang up, mute and unmute: everything a conference's leader may do. */
    static final int ALL_ACTIONS = 0x1F;

    final Conference self = Standin.of(Conference.class, this);
    final List<ConferenceEventListener> listeners = new CopyOnWriteArrayList<>();
    final CallStandin call;
    final String id = UUID.randomUUID().toString();
    final Member me;
    final Participants participants;
    DVConferenceConnectionState connectionState = DVConferenceConnectionState.DVCCS_Invalid;
    boolean muteAll, locked;

    ConferenceStandin(CallStandin call) {
        this.call = call;
        me = new Member(call.endpoint.networking.sipDisplayName);
        participants = Standin.of(Participants.class, new Members(Collections.singletonList(me)));
    }

    void addEventListener(ConferenceEventListener listener) {
        listeners.add(listener);
    }

    void removeEventListener(ConferenceEventListener listener) {
        listeners.remove(listener);
    }

    /** Joins the conference: it becomes active and this device's participant connected. */
    Call initialize() {
        if (connectionState != DVConferenceConnectionState.DVCCS_Invalid) throw new GeneralException("Conference " + id + " is " + connectionState);
        setConnectionState(DVConferenceConnectionState.DVCCS_Active);
        me.setState(DVParticipantState.DVPS_Connected);
        return call.self;
    }

    /** Called when the call ends. */
    void end() {
        me.setState(DVParticipantState.DVPS_Disconnected);
        setConnectionState(DVConferenceConnectionState.DVCCS_Finished);
        Standin.fire(listeners, l -> l.onConferenceEnded(self));
    }

    void setConnectionState(DVConferenceConnectionState state) {
        connectionState = state;
        Standin.fire(listeners, l -> l.onNewConferenceConnectionState(self, state, DVConferenceConnectionReasonCode.DVCCRC_Success));
    }

    String getID() {
        return id;
    }

    Call getCall() {
        return call.self;
    }

    Participants getParticipants() {
        return participants;
    }

    /** No guest PIN is set for the conference. */
    String getGuestPin() {
        return "";
    }

    DVRecordingSessionState getRecordingState() {
        return DVRecordingSessionState.DVRSS_Idle;
    }

    boolean getIsMuteAll() {
        return muteAll;
    }

    void muteAll() {
        setMuteAll(true);
    }

    void unmuteAll() {
        setMuteAll(false);
    }

    void setMuteAll(boolean value) {
        muteAll = value;
        Standin.fire(listeners, l -> l.onMuteAllChanged(self, value, DVConferenceControlReasonCode.DVCCLRC_Success));
    }

    boolean getCanModifyConferenceLock() {
        return true;
    }

    void modifyLock(boolean value) {
        locked = value;
        Standin.fire(listeners, l -> l.onConferenceLockChanged(self, value, DVConferenceControlReasonCode.DVCCLRC_Success));
    }

    static final class Members {
        final List<Member> members;

        Members(List<Member> members) {
            this.members = members;
        }

        int numParticipants() {
            return members.size();
        }

        Participant getParticipantByIndex(int index) {
            return members.get(index).self;
        }
    }

    final class Member {
        final Participant self = Standin.of(Participant.class, this);
        final String id = UUID.randomUUID().toString();
        final String displayName;
        DVParticipantState state = DVParticipantState.DVPS_Pending;
        boolean muted, tagging;

        Member(String displayName) {
            this.displayName = displayName;
        }

        String getID() {
            return id;
        }

        String getDisplayName() {
            return displayName;
        }

        boolean getIsSelf() {
            return true;
        }

        boolean getIsMaintenance() {
            return false;
        }

        int getAllowedActions() {
            return ALL_ACTIONS;
        }

        DVRecordingSessionState getRecordingState() {
            return DVRecordingSessionState.DVRSS_Idle;
        }

        DVParticipantState getState() {
            return state;
        }

        void setState(DVParticipantState state) {
            this.state = state;
            Standin.fire(listeners, l -> l.onParticipantStateChanged(ConferenceStandin.this.self, self, state, DVParticipantReasonCode.DVPRC_Success));
        }

        DVParticipantMediaState getMediaState() {
            return muted ? DVParticipantMediaState.DVPMS_Muted : DVParticipantMediaState.DVPMS_Active;
        }

        void setMuted(boolean muted) {
            this.muted = muted;
            DVParticipantMediaState mediaState = getMediaState();
            Standin.fire(listeners, l -> l.onParticipantMediaStateChanged(ConferenceStandin.this.self, self, mediaState, DVParticipantReasonCode.DVPRC_Success));
        }

        void mute() {
            setMuted(true);
        }

        void unmute() {
            setMuted(false);
        }

        /** Tells the focus whether this device's microphone is muted (its camera does not change the media state). */
        void muteNotification(boolean audioMuted, boolean videoMuted) {
            if (audioMuted != muted) setMuted(audioMuted);
        }

        void enableTagging(boolean enable) {
            tagging = enable;
        }

        /** The focus sends one fixed picture, so a click on it changes nothing. */
        void click(int x, int y, int width, int height) {
        }
    }
}
