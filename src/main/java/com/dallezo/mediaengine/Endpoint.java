/*
 * Describes the top-level engine object that hands out its sub-objects, such as calls,
 * conferences, registrations, networking and the call log. It also notifies registered
 * EndpointEventListener objects of endpoint events.
 */
package com.dallezo.mediaengine;

/**
 * Extends MediaEngineObject, so an endpoint can be used wherever that type is expected.
 */
public interface Endpoint extends MediaEngineObject
{
	String getInstanceUUID();

	String getEPID();

	Calls getCalls();

	CSTASessions getCSTASessions();

	CodecSettings getCodecSettings();
	
	H323Registration getH323Registration();
	
	CertificateProvider getCertificateProvider();

	Conferences getConferences();
	
	RecordingNotificationService getRecordingNotificationService();
	
	ConferenceServices getConferenceServices();
	
	MediaControls getMediaControls();

	MicrosoftUCExtensions getMicrosoftUCExtensions();
	
	DebugMediaControls getDebugMediaControls();

	MWIMailbox getMWIMailbox();

	Networking getNetworking();

	SIPRegistration getSIPRegistration();

	CallLog getCallLog();
	
	void test(String key, String value);
	
	void addEventListener(EndpointEventListener listener);

	void removeEventListener(EndpointEventListener listener);
}
