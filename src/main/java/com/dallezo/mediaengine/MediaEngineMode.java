/*
 * Lists the engine modes with codes from 0 to 2. It fills a list preference with the mode names as
 * both labels and values, and GetObjectByName turns a stored name back into its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum MediaEngineMode {
	ME_AutomaticRemoteMode(0),
	ME_ConstrainedLocalModeOnly(1),
	ME_FullLocalModeOnly(2);

	public int value;

	private MediaEngineMode(int value) {
		this.value = value;
	}

	public static MediaEngineMode GetObjectByName(String name) {
		return ME_AutomaticRemoteMode.valueOf(MediaEngineMode.class, name);
	}

	public static void FillListPreference(ListPreference pref) {
		String[] entries = getEntitiesNames();
		pref.setEntries(entries);
		pref.setEntryValues(entries);
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Names appear in declaration order, so each name's index equals its constant's value.
	 */
	public static String[] getEntitiesNames(){
		return new String[]{
			"ME_AutomaticRemoteMode",
			"ME_ConstrainedLocalModeOnly",
			"ME_FullLocalModeOnly",
		};
	}
}
