/*
 * Chooses how SIP proxies are used: no proxy (0), a configured proxy (1) or an automatic proxy
 * (2). Name lookup and the list-preference filler share one array of names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVSIPProxyMode {
	DVSPM_NoProxy(0),
	
	DVSPM_UseConfiguredProxy(1),
	
	DVSPM_UseAutomaticProxy(2);
	
	public int value;
	
	// Constructor
	private DVSIPProxyMode(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVSIPProxyMode GetObjectByName(String name)
	{
	    return DVSIPProxyMode.valueOf(DVSPM_NoProxy.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		// The stored value is a constant name, not the integer from GetValue.
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		String[] entities = new String[] {
				"DVSPM_NoProxy"
				,"DVSPM_UseConfiguredProxy"
				,"DVSPM_UseAutomaticProxy"
		};
        
        return entities;
	}

}
