/*
 * Tracks the SIP registration state, numbered 0 to 3 from disabled through registering to
 * registered. It maps states to and from their constant names for a settings list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPRegistrationState {
	DV_RegistrationDisabled(0),
	
	DV_NotRegistered(1),
	
	DV_Registering(2),
	
	DV_Registered(3);
	
	public int value;
	
	// Constructor
	private DVSIPRegistrationState(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVSIPRegistrationState GetObjectByName(String name)
	{
	    // Lookup uses the name, not the integer; "DV_Registered" yields the state whose value is
	    // 3.
	    return DVSIPRegistrationState.valueOf(DV_RegistrationDisabled.getDeclaringClass(), name);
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
			"DV_RegistrationDisabled",
			"DV_NotRegistered",
			"DV_Registering",
			"DV_Registered"
		};

		return entities;
	}

}
