/*
 * Lists the licensing result codes in declaration order, each carrying an integer code. It
 * converts those codes to and from the text names that a list preference stores.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MELicenseReasonCode
{
	
	MELR_OK(0),
	MELR_TrialPeriodExpired(1),
	MELR_InvalidLicense(2),
	MELR_InvalidCode(3),
	MELR_InvalidKey(4),
	MELR_KeyIsAlreadyUsed(5),
	MELR_LicenseAlreadyReturned(6),
	MELR_InternetConnectionProblem(7),
	MELR_DllError(8),
	MELR_ServiceError(9),
	MELR_TrialStartFailure(10),
	MELR_TrialNotAvailable(11),
	MELR_DeactivationFailure(12),
	MELR_RegInfoSendingError(13),
	MELR_RemoteDekstopModeUnavailable(14),
	MELR_EnvironmentNotAllowed(15),
	MELR_Error(16);
	
	/**
	 * Set once by the constructor from the number in each declaration, and here equal to the
	 * constant's ordinal: 0 for MELR_OK up to 16 for MELR_Error.
	 */
	public int value;
	
	private MELicenseReasonCode(int value) {
		this.value = value;
	}
	
	/**
	 * Goes through Enum.valueOf, so a name that matches no constant throws
	 * IllegalArgumentException.
	 */
	public static MELicenseReasonCode GetObjectByName(String name) {
		return MELR_OK.valueOf(MELicenseReasonCode.class, name);
	}
	
	/**
	 * Labels and stored values are the same strings, so the value that the preference saves is a
	 * constant name that GetObjectByName accepts.
	 */
	public static void FillListPreference(ListPreference pref)
    {
        String[] entries = getEntitiesNames();
		pref.setEntries(entries);
		pref.setEntryValues(entries);
    }

	public int GetValue() {
		return value;
	}
	
	/**
	 * Builds a new array on each call in declaration order, so index i names the constant whose
	 * value is i.
	 */
	public static String[] getEntitiesNames(){
		return new String[]{
			"MELR_OK",
			"MELR_TrialPeriodExpired",
			"MELR_InvalidLicense",
			"MELR_InvalidCode",
			"MELR_InvalidKey",
			"MELR_KeyIsAlreadyUsed",
			"MELR_LicenseAlreadyReturned",
			"MELR_InternetConnectionProblem",
			"MELR_DllError",
			"MELR_ServiceError",
			"MELR_TrialStartFailure",
			"MELR_TrialNotAvailable",
			"MELR_DeactivationFailure",
			"MELR_RegInfoSendingError",
			"MELR_RemoteDekstopModeUnavailable",
			"MELR_EnvironmentNotAllowed",
			"MELR_Error",
		};
	}
}
