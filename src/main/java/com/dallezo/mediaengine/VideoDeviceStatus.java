/*
 * Enumerates the video device states with codes from 0 to 4. It fills a list preference with the
 * state names as both labels and stored values, and GetObjectByName maps a stored name back to its
 * constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum VideoDeviceStatus {
	DVVDS_Unavailable(0),
	DVVDS_Inoperable(1),
	DVVDS_ReadyToUse(2),
	DVVDS_InUseByMediaEngine(3),
	DVVDS_InUseByAnotherProcess(4);

	public int value;

	private VideoDeviceStatus(int value) {
		this.value = value;
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for any name that is not a declared constant.
	 */
	public static VideoDeviceStatus GetObjectByName(String name) {
		return DVVDS_Unavailable.valueOf(VideoDeviceStatus.class, name);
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
	 * Returns a fresh array in declaration order, so the index of each name equals its value.
	 */
	public static String[] getEntitiesNames(){
			return new String[]{
				"DVVDS_Unavailable",
				"DVVDS_Inoperable",
				"DVVDS_ReadyToUse",
				"DVVDS_InUseByMediaEngine",
				"DVVDS_InUseByAnotherProcess",
			};
	}
}
