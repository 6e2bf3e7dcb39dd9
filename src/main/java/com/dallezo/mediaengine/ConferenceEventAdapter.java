/*
 * Gives an empty body for each callback declared in ConferenceEventListener, so a subclass
 * overrides only the events it needs. Every constructor hands its Activity, View or Handler to
 * EventAdapter, which their docs say sets the thread events occur on. The adapter keeps no state
 * of its own.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * This adapter class provides default implementations of the methods from the ConferenceEventListener interface.
 */
public class ConferenceEventAdapter extends EventAdapter implements ConferenceEventListener {

    /**
     * Constructs a ConferenceEventAdapter object.
     *
     * @param activity Activity on whose thread events will be occurring
     */
    public ConferenceEventAdapter(Activity activity) {
        // The extra parentheses change nothing; this is the same call as super(activity).
        super((activity));
    }

    /**
     * Constructs a ConferenceEventAdapter object.
     *
     * @param view View, belonging to an activity, on whose thread events will be occuring
     */
    public ConferenceEventAdapter(View view) {
        super(view);
    }

    /**
     * Constructs a ConferenceEventAdapter object.
     *
     * @param handler on whose thread events will be occurring
     */
    public ConferenceEventAdapter(Handler handler) {
        super(handler);
    }

    /**
     * Every body here is empty, so an override does not need to call super.
     */
    @Override
    public void onConferenceLockChanged(Conference conference, boolean isLocked, DVConferenceControlReasonCode reasonCode) {
    }

    @Override
    public void onMuteAllChanged(Conference conference, boolean isMuted, DVConferenceControlReasonCode reasonCode) {
    }

    /**
     * The custom layout and the layout mode arrive together, so a handler can read both from one
     * event.
     */
    @Override
    public void onVideoLayoutModeChanged(Conference conference, CustomVideoLayout customVideoLayout, DVConferenceVideoLayoutMode videoLayout, DVConferenceControlReasonCode reasonCode) {
    }

    @Override
    public void onCustomVideoLayoutChanged(Conference conference, DVConferenceControlReasonCode reasonCode) {
    }

    @Override
    public void onConferenceEnded(Conference conference) {
    }

    @Override
    public void onParticipantLeaveConference(Conference conference, Participant participant) {
    }

    @Override
    public void onParticipantStateChanged(Conference conference, Participant participant, DVParticipantState state, DVParticipantReasonCode reasonCode) {
    }

    @Override
    public void onParticipantMediaStateChanged(Conference conference, Participant participant, DVParticipantMediaState state, DVParticipantReasonCode reasonCode) {
    }

    @Override
    public void onParticipantVideoBroadcastStateChanged(Conference conference, Participant participant, DVParticipantVideoBroadcastState state, DVParticipantReasonCode reasonCode) {
    }

    @Override
    public void onParticipantSelfVideoVisibilityChanged(Conference conference, Participant participant, DVParticipantSelfVideoVisibility visibility, DVParticipantReasonCode reasonCode) {
    }

    @Override
    public void onParticipantVideoLayoutChanged(Conference conference, Participant participant, String videoLayout, DVParticipantReasonCode reasonCode) {
    }

    @Override
    public void onNewConferenceConnectionState(Conference conference, DVConferenceConnectionState state, DVConferenceConnectionReasonCode reasonCode) {
    }

    /**
     * The interface names the second parameter previousActiveSpeaker; only the name differs here,
     * and the argument keeps that meaning.
     */
    @Override
    public void onActiveSpeakerChanged(Conference conference, Participant participant, Participant activeSpeaker) {
    }

    @Override
    public void onUserActionComplete(Conference conference) {
    }

    @Override
    public void onPendingUserAction(Conference conference) {
    }

	/**
	 * Declared last in the interface as well, and filled in like the other callbacks so subclasses
	 * compile without it.
	 */
	@Override
	public void onRecordingStateChanged(Conference conference, Participant participant, DVRecordingSessionState state,
			DVRSSReasonCode reasonCode) {
	}
}
