/*
 * Enumerates the video reception states with codes from 0 to 6. It converts between constants and
 * the text names that fill a list preference, where each entry's label is also the value it
 * stores.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MEVideoReceptionStatus {
	MEVRS_GoodReception(0),
	MEVRS_NoVideoSession(1),
	MEVRS_VideoCodecMismatch(2),
	MEVRS_IncomingPacketsBlocked(3),
	MEVRS_HighPacketLoss(4),
	MEVRS_IntraFrameMissing(5),
	MEVRS_Interference(6);

	public int value;

	private MEVideoReceptionStatus(int value) {
		this.value = value;
	}

	/**
	 * Uses Enum.valueOf, so the name must match a constant exactly, including case; otherwise it
	 * throws IllegalArgumentException.
	 */
	public static MEVideoReceptionStatus GetObjectByName(String name) {
		return MEVRS_GoodReception.valueOf(MEVideoReceptionStatus.class, name);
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
	
	public static String[] getEntitiesNames(){
		return new String[]{
			"MEVRS_GoodReception",
			"MEVRS_NoVideoSession",
			"MEVRS_VideoCodecMismatch",
			"MEVRS_IncomingPacketsBlocked",
			"MEVRS_HighPacketLoss",
			"MEVRS_IntraFrameMissing",
			"MEVRS_Interference",
		};
	}
}
