/*
 * Picks the secure SIP transport setting: 0 means disabled, and 1 and 2 are the two protocol
 * choices. Name lookup and the list filler use one array of names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPSecureTransport {
	DVSIPST_Disabled(0),
	
	DVSIPST_TLSv10(1),
	
	DVSIPST_SSLv23(2);
	
	public int value;
	
	// Constructor
	private DVSIPSecureTransport(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVSIPSecureTransport GetObjectByName(String name)
	{
	    return DVSIPSecureTransport.valueOf(DVSIPST_Disabled.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		// Each call returns a fresh array of the three names in declaration order.
		String[] entities = new String[] {
			"DVSIPST_Disabled"
			,"DVSIPST_TLSv10"
			,"DVSIPST_SSLv23"
		};
        
        return entities;
	}

}
