/*
 * Defines the audio reception states, each carrying a fixed integer code from 0 to 5.
 * FillListPreference uses the names from getEntitiesNames as both labels and stored values, so a
 * saved choice converts back to a constant through GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MEAudioReceptionStatus {
	MEARS_GoodReception(0),
	MEARS_NoAudioSession(1),
	MEARS_AudioCodecMismatch(2),
	MEARS_IncomingPacketsBlocked(3),
	MEARS_HighPacketLoss(4),
	MEARS_Interference(5);

	public int value;

	private MEAudioReceptionStatus(int value) {
		this.value = value;
	}

	public static MEAudioReceptionStatus GetObjectByName(String name) {
		// Resolves the name through the static Enum.valueOf, so a name that matches no constant
		// throws IllegalArgumentException and a null name throws NullPointerException.
		return MEARS_GoodReception.valueOf(MEAudioReceptionStatus.class, name);
	}

	public static void FillListPreference(ListPreference pref) {
		String[] entries = getEntitiesNames();
		pref.setEntries(entries);
		pref.setEntryValues(entries);
	}

	public int GetValue() {
		return value;
	}

	public static String[] getEntitiesNames(){
		return new String[]{
			"MEARS_GoodReception",
			"MEARS_NoAudioSession",
			"MEARS_AudioCodecMismatch",
			"MEARS_IncomingPacketsBlocked",
			"MEARS_HighPacketLoss",
			"MEARS_Interference",
		};
	}
}
