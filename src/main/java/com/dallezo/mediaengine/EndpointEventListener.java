/*
 * Declares every endpoint callback: mailbox, certificate, H.323 and SIP registration, permission
 * for new calls and conferences, networking, devices, mute, and incoming or outgoing calls and
 * sessions. Because it extends EventListener, it also requires the getListenerActivity,
 * getListenerView and getListenerHandler methods that EventAdapter supplies.
 */
package com.dallezo.mediaengine;

public
interface EndpointEventListener extends EventListener
{
	void onMailboxServerChanged(String server);

	void onMailboxStateChanged(DVMailboxState state, DVMailboxStateReason status);

	void onMailboxUpdate(DVMessageType type, boolean hasMessages, MessagesSummary msgSummary);
	
	void onCalledIntoConference(Conference conference, Call mainCall);
	
	void onCertificateRetrievalState(DVCertificateRetrievalState state, DVCertificateRetrievalReasonCode reason, String certificateName, String certificateContent);

	void onH323RegistrationState(DVH323RegistrationState state, DVH323RegistrationReasonCode reason);

	/**
	 * Carries the new state and its reason code, plus an integer and a string of further detail
	 * and a certificate.
	 */
	void onSIPRegistrationState(DVSIPRegistrationState state, DVSIPRegistrationReasonCode reason, int additionalInfo, Certificate certificate, String extendedReason);
	
	/**
	 * isAllowed reports whether a new call may start, and reason accompanies that state.
	 */
	void onNewCallAllowedState(boolean isAllowed, DVNewCallAllowedReasonCode reason);

	void onNewConferenceAllowedState(boolean isAllowed, DVNewConferenceAllowedReasonCode reason);

	void onNetworkingState(DVNetworkingState state, DVNetworkingReasonCode reasonCode, String reasonText1, String reasonText2, String reasonText3, String reasonText4, int maxBandwidth);
	
	void onDeviceAvailabilityChanged();

	void onDeviceEnumerationFinished();

	void onDeviceSelectionChanged();

	void onAudioInputMute(boolean isMuted);

	void onAudioOutputMute(boolean isMuted);

	void onIncomingCSTASession(CSTASession cstaSession);
	
	void onIncomingCall(Call call, Conference conference);

	void onIncomingInvitationToConference(Conference conference, String senderNameDisplay, String senderDN, DVParticipantMediaMode participantMediaMode, Call optionalCall);

	void onOutgoingCall(Call conference);
	
	void onConferenceServiceProvisioned(ConferenceService service);
}
