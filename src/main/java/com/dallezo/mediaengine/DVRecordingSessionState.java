/*
 * Names the four recording-session states with integers 0 to 3. It can turn a constant name back
 * into its state and list every name in a settings list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVRecordingSessionState {
	DVRSS_Idle(0),
	
	DVRSS_Recording(1),
	
	DVRSS_Paused(2),
	
	DVRSS_Stopped(3);
	
	public int value;
	
	// Constructor
	private DVRecordingSessionState(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVRecordingSessionState GetObjectByName(String name)
	{
	    return DVRecordingSessionState.valueOf(DVRSS_Idle.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		// The order follows the declarations; adding a state also needs a new name here, or the
		// list will not offer it.
		String[] entities = new String[] {
				"DVRSS_Idle"
				,"DVRSS_Recording"
				,"DVRSS_Paused"
				,"DVRSS_Stopped"
		};
        
        return entities;
	}

}
