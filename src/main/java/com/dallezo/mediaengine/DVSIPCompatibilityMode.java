/*
 * Selects one of four SIP compatibility modes, numbered 0 to 3 with the standard mode at 0. It
 * converts between constant, integer and name for preference screens.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPCompatibilityMode {
	DVCM_Standard(0),
	
	DVCM_LyncServer(1),
	
	DVCM_PresentationOnly(2),
	
	DVCM_VideoViewOnly(3);
	
	public int value;
	
	/**
	 * Constructor
	 */
	private DVSIPCompatibilityMode(int value) {
		this.value = value;
	}
	
	/**
	 * Gets the value
	 */
	public int GetValue() {
		return value;
	}
	
	public static DVSIPCompatibilityMode GetObjectByName(String name)
	{
	    // For example, "DVCM_PresentationOnly" returns the constant whose GetValue is 2; any other
	    // spelling throws IllegalArgumentException.
	    return DVSIPCompatibilityMode.valueOf(DVCM_Standard.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		String[] entities = new String[] {
			"DVCM_Standard",
			"DVCM_LyncServer",
			"DVCM_PresentationOnly",
			"DVCM_VideoViewOnly"
		};

		return entities;
	}

}
