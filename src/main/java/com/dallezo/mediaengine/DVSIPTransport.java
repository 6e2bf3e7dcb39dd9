/*
 * Selects the SIP transport, with DVSIPT_Both at 0, TCP at 1, UDP at 2 and none at 3. It converts
 * between constants and names for a preference list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPTransport {
	DVSIPT_Both(0),
	
	DVSIPT_TCP(1),
	
	DVSIPT_UDP(2),
	
	DVSIPT_None(3);
	
	public int value;
	
	// Constructor
	private DVSIPTransport(int value){
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVSIPTransport GetObjectByName(String name)
	{
	    // Throws IllegalArgumentException for any name other than the four constant names.
	    return DVSIPTransport.valueOf(DVSIPT_Both.getDeclaringClass(), name);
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
			"DVSIPT_Both"
			,"DVSIPT_TCP"
			,"DVSIPT_UDP"
			,"DVSIPT_None"
		};

		return entities;
	}
}
