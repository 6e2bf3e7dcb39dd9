/*
 * Declares the outgoing presentation contract: state, type and reason code queries, plus starting,
 * continuing and stopping an image presentation.
 */
package com.dallezo.mediaengine;

public interface OutgoingPresentation extends MediaEngineObject
{
	public DVPresentationState getPresentationState();
	public DVPresentationType getPresentationType();
	public DVPresentationReasonCode getReasonCode();
	public void startImagePresentation();
	public void continueImagePresentation();
	public void stopPresentation();
}
