/*
 * Sixteen reason codes numbered 0 to 15, one int per constant in declaration order, with
 * DVNCARC_Success at 0. GetValue exposes the number, and GetObjectByName maps an exact constant
 * name back to its constant. FillListPreference fills a list preference from getEntitiesNames,
 * using each name as both label and stored value.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVNewConferenceAllowedReasonCode {

    DVNCARC_Success				(0),
    DVNCARC_SIPNotRegistered			(1),
    DVNCARC_FirewallTraversalNotConnected	(2),
    DVNCARC_ConferenceServiceDataPending	(3),
    DVNCARC_ObtainingConferenceProvisioningDataFailed	(4),
    DVNCARC_ObtainingSystemStatusDataFailed	(5),
    DVNCARC_NetworkDown				(6),
    DVNCARC_CSTASessionDisabled			(7),
    /**
     * DVNCARC_Err sits at 8 among the specific reasons; because the numbers are set explicitly,
     * moving the line would not change its code.
     */
    DVNCARC_Err					(8),
    DVNCARC_SystemStatusIsDisabled		(9),
    DVNCARC_SystemStatusIsPartiallyDisabled	(10),
    DVNCARC_SystemStatusIsInitializing		(11),
    DVNCARC_SystemStatusIsMessagesLost		(12),
    DVNCARC_SystemStatusIsOverloadImminent	(13),
    DVNCARC_SystemStatusIsOverloadReached	(14),
    DVNCARC_Err_UnexpectedResponse		(15),
    ;

	public int value;

    private DVNewConferenceAllowedReasonCode(int value) {

		this.value = value;
	}

	/**
	 * Returns the explicit constructor argument. For this enum it equals ordinal(), but GetValue
	 * is the value to use when the number matters.
	 */
	public int GetValue(){
		return this.value;
	}

    public static DVNewConferenceAllowedReasonCode GetObjectByName(String name){
        return Enum.valueOf(DVNCARC_Success.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVNewConferenceAllowedReasonCode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	/**
	 * Must list all sixteen names in the same order as the constants; the array is rebuilt on each
	 * call.
	 */
	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVNCARC_Success",
								"DVNCARC_SIPNotRegistered",
								"DVNCARC_FirewallTraversalNotConnected",
                                "DVNCARC_ConferenceServiceDataPending",
                                "DVNCARC_ObtainingConferenceProvisioningDataFailed",
                                "DVNCARC_ObtainingSystemStatusDataFailed",
                                "DVNCARC_NetworkDown",
                                "DVNCARC_CSTASessionDisabled",
                                "DVNCARC_Err",
                                "DVNCARC_SystemStatusIsDisabled",
                                "DVNCARC_SystemStatusIsPartiallyDisabled",
                                "DVNCARC_SystemStatusIsInitializing",
                                "DVNCARC_SystemStatusIsMessagesLost",
                                "DVNCARC_SystemStatusIsOverloadImminent",
                                "DVNCARC_SystemStatusIsOverloadReached",
                                "DVNCARC_Err_UnexpectedResponse",
                            };
		return values;
	}
}
