/*
 * Gives the two recording-session reason codes the integers 0 and 1. It also converts between
 * constants and their names and builds a settings list from those names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVRSSReasonCode {
	DVRSSRC_General(0),
	
	VVRSSRC_InsufficientDiskSpace(1);
	
	public int value;
	
	// Constructor
	private DVRSSReasonCode(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVRSSReasonCode GetObjectByName(String name)
	{
	    return DVRSSReasonCode.valueOf(DVRSSRC_General.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		// Each name must match its constant's spelling exactly, because GetObjectByName maps a
		// saved entry back to its constant and throws on any mismatch.
		String[] entities = new String[] {
				"DVRSSRC_General"
				,"VVRSSRC_InsufficientDiskSpace"
		};
        
        return entities;
	}
}
