/*
 * Enumerates the license states, each with an integer code from 0 to 6. The names from
 * getEntitiesNames fill a list preference as both labels and values, so a stored choice maps back
 * through GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MELicenseStatus
{
	MEL_VALID_PERMANENT_LICENSE(0),
	MEL_VALID_TIMED_LICENSE(1),
	MEL_VALID_TRIAL_PERIOD(2),
	MEL_EXPIRED_TIMED_LICENSE(3),
	MEL_EXPIRED_TRIAL_PERIOD(4),
	MEL_MISSING_OR_INVALID_LICENSE(5),
	MEL_LICENSING_FAILURE(6);
	
	public int value;
	
	private MELicenseStatus(int value) {
		this.value = value;
	}
	
	public static MELicenseStatus GetObjectByName(String name) {
		return MEL_VALID_PERMANENT_LICENSE.valueOf(MELicenseStatus.class, name);
	}
	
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
	 * The order matches the declarations, so the position of each name equals that constant's
	 * value.
	 */
	public static String[] getEntitiesNames(){
		return new String[]{
			"MEL_VALID_PERMANENT_LICENSE",
			"MEL_VALID_TIMED_LICENSE",
			"MEL_VALID_TRIAL_PERIOD",
			"MEL_EXPIRED_TIMED_LICENSE",
			"MEL_EXPIRED_TRIAL_PERIOD",
			"MEL_MISSING_OR_INVALID_LICENSE",
			"MEL_LICENSING_FAILURE",
		};
	}
}
