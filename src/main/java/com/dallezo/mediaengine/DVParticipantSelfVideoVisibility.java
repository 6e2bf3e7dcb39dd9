/*
 * Two self-video visibility values, DVPSVV_Visible as 0 and DVPSVV_Invisible as 1, with lookup by
 * exact name and a list-preference filler using the names as entries and values.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVParticipantSelfVideoVisibility {

	DVPSVV_Visible(0),
	DVPSVV_Invisible(1),
	;

	public int value;

    private DVParticipantSelfVideoVisibility(int value) {
		this.value = value;
	}

	/**
	 * Gives 0 for visible and 1 for invisible, the reverse of a boolean where true means shown.
	 */
	public int GetValue(){
		return this.value;
	}

    public static DVParticipantSelfVideoVisibility GetObjectByName(String name){
        return Enum.valueOf(DVPSVV_Visible.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantSelfVideoVisibility.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPSVV_Visible",
								"DVPSVV_Invisible",
								};
		return values;
	}
}
