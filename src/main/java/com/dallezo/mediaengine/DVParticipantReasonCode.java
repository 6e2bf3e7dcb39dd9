/*
 * Participant reason codes in three numbered bands: 0 to 22 for success and generic or operation
 * failures, 200 to 213 for conference and participant status, and 400 to 409 for service and
 * device errors. GetValue returns a constant's band number, and GetObjectByName finds a constant
 * by its exact name. FillListPreference shows the names from getEntitiesNames as both entries and
 * values.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVParticipantReasonCode {

    /**
     * Codes 0 to 22 run without gaps, and DVPRC_Success at 0 is the one entry in this band not
     * marked as an error.
     */
    DVPRC_Success				(0),
    DVPRC_Err					(1),
    DVPRC_Err_ParticipantInvitationFailed	(2),
    DVPRC_Err_UnexpectedResponse		(3),
    DVPRC_Err_CallLocalHoldFailedDuringTransfer	(4),
    DVPRC_Err_Unauthorized			(5),
    DVPRC_Err_HangupParticipantFailed		(6),
    DVPRC_Err_HoldParticipantFailed		(7),
    DVPRC_Err_ResumeParticipantFailed		(8),
    DVPRC_Err_MuteParticipantFailed		(9),
    DVPRC_Err_CallTransferFailed		(10),
    DVPRC_Err_CallDualTransferFailed		(11),
    DVPRC_Err_Declined				(12),
    DVPRC_Err_ForceDisconnect			(13),
    DVPRC_Err_HideSelfVideoFailed		(14),
    DVPRC_Err_ShowSelfVideoFailed		(15),
    DVPRC_Err_StartVideoBroadcastFailed		(16),
    DVPRC_Err_StopVideoBroadcastFailed		(17),
    DVPRC_Err_ModifyVideoLayoutFailed		(18),
    DVPRC_Err_ModifyVideoLayoutPaneFailed	(19),
    DVPRC_Err_MuteNotificationFailed		(20),
    DVPRC_Err_ParticipantTaggingFailed		(21),
    DVPRC_Err_ClickFailed			(22),

    // Conference and participant status codes
    DVPRC_ConferenceDoesntExist			(200),
    /**
     * The band starts at 200 on the constant above and runs to 213 without gaps, so value minus
     * 200 gives the position within the band; DVPRC_UserExistsAlready is 201, position 1.
     */
    DVPRC_UserExistsAlready			(201),
    DVPRC_UserDoesntExist			(202),
    DVPRC_UserBusy				(203),
    DVPRC_UserNotAnswered			(204),
    DVPRC_UserDeclined				(205),
    DVPRC_UserUnknown			    (206),
    DVPRC_OtherFailure				(207),
    DVPRC_ConferenceFull		    (208),
    DVPRC_AlreadyGranted		    (209),
    DVPRC_IllegalConferenceState	(210),
    DVPRC_EndpointDoesntExist		(211),
    DVPRC_MediaExistsAlready		(212),
    DVPRC_Pending				    (213),

    /**
     * A third band starts at 400. Codes 23 to 199 and 214 to 399 are unused, so a number cannot be
     * mapped to a constant by treating it as an array index.
     */
    DVPRC_ServiceNotSupported		(400),
    DVPRC_InvalidDeviceId			(401),
    DVPRC_InvalidDeviceState		(402),
    DVPRC_PrivilegeViolationSpecifiedDevice	(403),
    DVPRC_InvalidMonitorCrossRefId		(404),
    DVPRC_InvalidCallId			    (405),
    DVPRC_InvalidCalledDeviceId		(406),
    DVPRC_InvalidCallingDeviceId	(407),
    DVPRC_Busy				        (408),
    /**
     * This is the last code at 409; a new code in this band would take 410 and also needs its name
     * in getEntitiesNames.
     */
    DVPRC_InvalidParameterValue		(409),

    ;

	/**
	 * Holds the band number, which differs from ordinal() after the first band:
	 * DVPRC_ConferenceDoesntExist has ordinal 23 but value 200.
	 */
	public int value;

    private DVParticipantReasonCode(int value) {

    	this.value = value;
	}

	/**
	 * Use this rather than ordinal() when the numeric code is needed; for
	 * DVPRC_ServiceNotSupported it returns 400, while ordinal() is 37.
	 */
	public int GetValue(){
		return this.value;
	}

    /**
     * Looks up by the constant's name, not its number, so "DVPRC_Busy" resolves but "408" throws
     * IllegalArgumentException.
     */
    public static DVParticipantReasonCode GetObjectByName(String name){
        return Enum.valueOf(DVPRC_Success.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantReasonCode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	/**
	 * Lists all 47 names in declaration order across the three bands, so it must be edited
	 * together with the constants.
	 */
	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPRC_Success",
								"DVPRC_Err",
								"DVPRC_Err_ParticipantInvitationFailed",
                                "DVPRC_Err_UnexpectedResponse",
                                "DVPRC_Err_CallLocalHoldFailedDuringTransfer",
                                "DVPRC_Err_Unauthorized",
                                "DVPRC_Err_HangupParticipantFailed",
                                "DVPRC_Err_HoldParticipantFailed",
                                "DVPRC_Err_ResumeParticipantFailed",
                                "DVPRC_Err_MuteParticipantFailed",
                                "DVPRC_Err_CallTransferFailed",
                                "DVPRC_Err_CallDualTransferFailed",
                                "DVPRC_Err_Declined",
                                "DVPRC_Err_ForceDisconnect",
                                "DVPRC_Err_HideSelfVideoFailed",
                                "DVPRC_Err_ShowSelfVideoFailed",
                                "DVPRC_Err_StartVideoBroadcastFailed",
                                "DVPRC_Err_StopVideoBroadcastFailed",
                                "DVPRC_Err_ModifyVideoLayoutFailed",
                                "DVPRC_Err_ModifyVideoLayoutPaneFailed",
                                "DVPRC_Err_MuteNotificationFailed",
                                "DVPRC_Err_ParticipantTaggingFailed",
                                "DVPRC_Err_ClickFailed",

                                // Conference and participant status codes
                                "DVPRC_ConferenceDoesntExist",
                                "DVPRC_UserExistsAlready",
                                "DVPRC_UserDoesntExist",
                                "DVPRC_UserBusy",
                                "DVPRC_UserNotAnswered",
                                "DVPRC_UserDeclined",
                                "DVPRC_UserUnknown",
                                "DVPRC_OtherFailure",
                                "DVPRC_ConferenceFull",
                                "DVPRC_AlreadyGranted",
                                "DVPRC_IllegalConferenceState",
                                "DVPRC_EndpointDoesntExist",
                                "DVPRC_MediaExistsAlready",
                                "DVPRC_Pending",

                                "DVPRC_ServiceNotSupported",

                                "DVPRC_InvalidDeviceId",
                                "DVPRC_InvalidDeviceState",
                                "DVPRC_PrivilegeViolationSpecifiedDevice",
                                "DVPRC_InvalidMonitorCrossRefId",
                                "DVPRC_InvalidCallId",
                                "DVPRC_InvalidCalledDeviceId",
                                "DVPRC_InvalidCallingDeviceId",
                                "DVPRC_Busy",
                                "DVPRC_InvalidParameterValue",
                            };
		return values;
	}
}
