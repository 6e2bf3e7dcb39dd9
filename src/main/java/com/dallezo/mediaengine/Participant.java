/*
 * Declares the contract for one call participant. It covers state and identity queries, and media,
 * hold, layout and tagging actions, some of which can be checked first through isActionAllowed.
 */
package com.dallezo.mediaengine;

public interface Participant extends MediaEngineObject
{
	public DVParticipantState getState();
	public DVParticipantVideoBroadcastState getVideoBroadcastState();
	public DVParticipantSelfVideoVisibility getSelfVideoVisibility();
	public DVParticipantMediaMode getMediaMode();
	public DVParticipantMediaState getMediaState();
	public String getURI();
	public String getID();
	public String getDisplayName();
	public boolean getIsHighPriority();
	public boolean getIsMaintenance();
	public boolean getIsSelf();
	public int getSIPResultCode();	
	public DVParticipantReasonCode getReasonCode();
	/**
	 * Returns all the allowed actions as one int, while isActionAllowed takes a single action
	 * value as an int.
	 */
	public int getAllowedActions();
	public DVRecordingSessionState getRecordingState();
	public String getCallID();
    public String getVideoLayout();

	public void startVideoBroadcast();
	public void stopVideoBroadcast();

	public void unmute();
	public void mute();
	public void hold();
	public void resume();
	public void hangup();
	public void showSelfVideo();
	public void hideSelfVideo();
	public void remove();
    public void enableTagging(boolean enable);
    /**
     * Takes a point together with the width and height of the video window that the point was
     * measured in.
     */
    public void click(int xPosition,
                      int yPosition,
                      int videoWindowWidth,
                      int videoWindowHeight
                      );
    public boolean isActionAllowed(int allowedAction);
    public void modifyVideoLayout(String layout);
    /**
     * Unlike modifyVideoLayout, which takes a whole layout string, this takes one pane number and
     * the source for that pane.
     */
    public void modifyVideoLayoutPane(int pane, String source);
    public void muteNotification(boolean on, boolean muteAll);
}
