package com.dallezo.mediaengine;

/**
 * Provides access to the methods and properties of a conference object.
 */
public interface Conference extends MediaEngineObject {

	/**
     * Initializes a participant call for a conference.
     *
     * @return Returns the initialized Call.
     */
    Call initialize();

    /**
     * Returns a Call, as initialize does; reject, the refusing counterpart, returns nothing.
     */
    Call accept();

    /**
     * Rejects an invitation for to a conference.
     */
    void reject();

    /**
     * Leaves the conference.
     */
    void leave();

    void remove();

    String getGuestPin();

    void addEventListener(ConferenceEventListener listener);

    void removeEventListener(ConferenceEventListener listener);

    String getID();

    String getURI();

    String getInvitationFromURI();

    String getInvitationFromDisplayName();

    Call getCall();

    Call createCall();

    Participants getParticipants();

    CustomVideoLayout getCustomVideoLayout();

    DVConferenceVideoLayoutMode getVideoLayoutMode();

    void setVideoLayoutMode(DVConferenceVideoLayoutMode value);

    /**
     * Changes to this are reported through ConferenceEventListener.onMuteAllChanged with a control
     * reason code.
     */
    boolean getIsMuteAll();

    /**
     * Mutes all non-presenting participants.
     */
    void muteAll();

    /**
     * Restores all participants to their previous mute state.
     */
    void unmuteAll();

    /**
     * Gets whether the conference room is locked and nobody else can join.
     *
     * @return Returns whether the conference room is locked and nobody else can join. True if locked, false otherwise.
     */
    boolean getIsLocked();

    /**
     * Locks the conference room and nobody else can join after the lock. If you want to unlock the room, simply pass in False.
     */
    void modifyLock(boolean value);

    /**
     * Listeners receive this state together with a reason code in onNewConferenceConnectionState.
     */
    DVConferenceConnectionState getConnectionState();
    
    DVRecordingSessionState getRecordingState();
    
    int getSIPResultCode();

    /**
     * Ignore 4XX SIP REFER responses - consider as success.
     *
     * @return
     */
    boolean getIsFailureResponsesIgnored();

    /**
     * Ignore 4XX SIP REFER responses - consider as success.
     *
     * @param value
     */
    void setIgnoreFailureResponses(boolean value);

    /**
     * Indicates whether there has been an error. When a conference encounters an error and the state goes to Ended, there should be an errorCode specific to what actually went wrong. This gives you the option to have some sort of message that meets the needs of your application.
     *
     * @return
     */
    DVConferenceConnectionReasonCode getConnectionReasonCode();

    /**
     * Indicates whether there has been an control error. When a video mode change has been denied for the conference, there should be an errorCode specific to what actually went wrong. This gives you the option to have some sort of message that meets the needs of your application.
     *
     * @return
     */
    DVConferenceControlReasonCode getControlReasonCode();

    String[] getVideoLayouts();

    /**
     * Indicates whether the current user is allowed to modify a lock on the conference.
     *
     * @return
     */
    boolean getCanModifyConferenceLock();

    /**
     * Changes arrive through onActiveSpeakerChanged, which also passes the previous speaker.
     */
    Participant getActiveSpeaker();

    String getConversationID();
}
