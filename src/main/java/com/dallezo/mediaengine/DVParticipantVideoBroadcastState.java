/*
 * Two broadcast states, DVPVBS_Started as 0 and DVPVBS_Stopped as 1, with lookup by exact name and
 * a list-preference filler.
 */
package com.dallezo.mediaengine;

@SuppressWarnings({ "unused", "JavaDoc" })
public enum DVParticipantVideoBroadcastState {

	DVPVBS_Started  (0),
	DVPVBS_Stopped  (1),
	;

	public int value;

    private DVParticipantVideoBroadcastState(int value) {
		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    public static DVParticipantVideoBroadcastState GetObjectByName(String name){
        return Enum.valueOf(DVPVBS_Started.getDeclaringClass(), name);
	}

    // Entries and stored values are the same two names, so a stored value can be passed unchanged
    // to GetObjectByName.
    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantVideoBroadcastState.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPVBS_Started",
								"DVPVBS_Stopped",
								};
		return values;
	}
}
