/*
 * Lists sixteen networking reason codes, each tied to an int from 0 to 15 that matches its
 * declaration position. GetValue returns that int, and GetObjectByName looks a constant up by its
 * exact name. FillListPreference shows the names from getEntitiesNames as both entries and values,
 * so a stored preference value matches a name GetObjectByName accepts.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVNetworkingReasonCode {
	DVN_Success(0),
	DVN_Reset(1),
	DVN_LoadSettingsFailed(2),
	DVN_InitializationPending(3),
	DVN_NoNetworkConnections(4),
	DVN_PreferredInterfaceNotAvailable(5),
	DVN_SIPPortNotAvailable(6),
	DVN_SecureSIPPortNotAvailable(7),
	DVN_SIPInitializeError(8),
	DVN_RTPPortsNotAvailable(9),
	DVN_RTPInitializeError(10),
	DVN_RmepVersionMismatch(11),
	DVN_RmepDisconnected(12),
	DVN_RmepMoreThanOneSession(13),
	DVN_MEHostNotFound(14),
	DVN_H323InitializationFailed(15),
	;

	public int value;

	private DVNetworkingReasonCode(int value) {

		this.value = value;
	}

	/**
	 * Returns the code given in the constructor rather than ordinal(), so reordering the constants
	 * keeps each number.
	 */
	public int GetValue(){
		return this.value;
	}

	public static DVNetworkingReasonCode GetObjectByName(String name){
		return Enum.valueOf(DVN_Success.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVNetworkingReasonCode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	/**
	 * Builds a new array on each call, so a caller that changes the returned array does not affect
	 * later calls.
	 */
	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVN_Success",
                                "DVN_Reset",
                                "DVN_LoadSettingsFailed",
                                "DVN_InitializationPending",
                                "DVN_NoNetworkConnections",
                                "DVN_PreferredInterfaceNotAvailable",
                                "DVN_SIPPortNotAvailable",
                                "DVN_SecureSIPPortNotAvailable",
                                "DVN_SIPInitializeError",
                                "DVN_RTPPortsNotAvailable",
                                "DVN_RTPInitializeError",
                                "DVN_RmepVersionMismatch",
                                "DVN_RmepDisconnected",
                                "DVN_RmepMoreThanOneSession",
                                "DVN_MEHostNotFound",
                                "DVN_H323InitializationFailed",
								};
		return values;
	}
}
