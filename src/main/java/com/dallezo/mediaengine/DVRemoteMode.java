/*
 * Defines five remote modes numbered 0 to 4, each carrying its number for GetValue. Name lookup
 * and the settings-list filler both rely on one array of names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVRemoteMode {
	DVRM_NONE(0),
	
	DVRM_PSEUDO_REMOTE(1),
	
	DVRM_CITRIX_XENDESKTOP(2),
	
	DVRM_CITRIX_XENAPP(3),
	
	DVRM_HPRGS(4);
	
	public int value;
	
	private DVRemoteMode(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVRemoteMode GetObjectByName(String name)
	{
	    // Names are case sensitive; a null name throws NullPointerException.
	    return DVRemoteMode.valueOf(DVRM_NONE.getDeclaringClass(), name);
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
			"DVRM_NONE"
			,"DVRM_PSEUDO_REMOTE"
			,"DVRM_CITRIX_XENDESKTOP"
			,"DVRM_CITRIX_XENAPP"
			,"DVRM_HPRGS"
		};

		return entities;
	}
}
