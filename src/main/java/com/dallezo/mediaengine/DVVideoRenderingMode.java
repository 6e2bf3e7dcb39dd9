/*
 * Holds the preferred video rendering mode, numbered 0 to 2 in declaration order. It maps
 * constants to and from their names so a settings list can offer a choice and restore it.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVVideoRenderingMode {
	DVRM_PreferVMR7(0),
	
	DVRM_PreferVMR9(1),
	
	DVRM_PreferEVR(2);
	
	public int value;
	
	// Constructor
	private DVVideoRenderingMode(int value){
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVVideoRenderingMode GetObjectByName(String name)
	{
	    // A null name throws NullPointerException.
	    return DVVideoRenderingMode.valueOf(DVRM_PreferVMR7.getDeclaringClass(), name);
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
				"DVRM_PreferVMR7",
				"DVRM_PreferVMR9",
				"DVRM_PreferEVR"
		};

		return entities;
	}
	
}
