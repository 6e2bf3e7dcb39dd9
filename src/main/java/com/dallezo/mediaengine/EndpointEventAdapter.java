/*
 * Implements every EndpointEventListener callback with an empty body, so a subclass overrides only
 * the events it needs. Its three constructors each pass an activity, view or handler to
 * EventAdapter, which stores just that one and leaves the other two null.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class EndpointEventAdapter extends EventAdapter implements EndpointEventListener
{
	public EndpointEventAdapter(Activity activity) {
        super(activity);
    }

	public EndpointEventAdapter(View view) {
        super(view);
    }
	
	public EndpointEventAdapter(Handler handler) {
		super(handler);
	}

	@Override
	public
	void onMailboxServerChanged(String arg0) {
	}

	@Override
	public
	void onMailboxStateChanged(DVMailboxState arg0, DVMailboxStateReason arg1) {
	}

	@Override
	public
	void onMailboxUpdate(DVMessageType arg0, boolean arg1, MessagesSummary arg2) {
	}

	/**
	 * arg1 is the listener's mainCall.
	 */
	@Override
	public
	void onCalledIntoConference(Conference arg0, Call arg1) {
	}

	@Override
	public
	void onCertificateRetrievalState(DVCertificateRetrievalState arg0, DVCertificateRetrievalReasonCode arg1, String arg2, String arg3) {
	}

	@Override
	public
	void onH323RegistrationState(DVH323RegistrationState arg0, DVH323RegistrationReasonCode arg1) {
	}

	/**
	 * The parameters follow the listener's order: arg2 is additionalInfo, arg3 the certificate and
	 * arg4 extendedReason.
	 */
	@Override
	public
	void onSIPRegistrationState(DVSIPRegistrationState arg0, DVSIPRegistrationReasonCode arg1, int arg2, Certificate arg3, String arg4) {
	}

	@Override
	public
	void onNewCallAllowedState(boolean arg0, DVNewCallAllowedReasonCode arg1) {
	}

	@Override
	public
	void onNewConferenceAllowedState(boolean arg0, DVNewConferenceAllowedReasonCode arg1) {
	}

	/**
	 * arg2 to arg5 are the four reason texts and arg6 is the maximum bandwidth, in the listener's
	 * order.
	 */
	@Override
	public
	void onNetworkingState(DVNetworkingState arg0, DVNetworkingReasonCode arg1, String arg2, String arg3, String arg4, String arg5,
			int arg6) {
	}

	@Override
	public
	void onDeviceAvailabilityChanged() {
	}

	@Override
	public
	void onDeviceEnumerationFinished() {
	}

	@Override
	public
	void onDeviceSelectionChanged() {
	}

	@Override
	public
	void onAudioInputMute(boolean arg0) {
	}

	@Override
	public
	void onAudioOutputMute(boolean arg0) {
	}

	@Override
	public
	void onIncomingCSTASession(CSTASession arg0) {
	}

	@Override
	public
	void onIncomingCall(Call arg0, Conference arg1) {
	}

	/**
	 * arg1 and arg2 are the sender's display name and DN, arg3 the participant media mode and arg4
	 * the listener's optionalCall.
	 */
	@Override
	public
	void onIncomingInvitationToConference(Conference arg0, String arg1, String arg2, DVParticipantMediaMode arg3, Call arg4) {
	}

	@Override
	public
	void onOutgoingCall(Call arg0) {
	}

	@Override
	public
	void onConferenceServiceProvisioned(ConferenceService arg0) {
	}
}
