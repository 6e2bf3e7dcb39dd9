/*
 * Seven participant media states coded 0 to 6, each a distinct value rather than a bit flag, with
 * lookup by exact name and a list-preference filler.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVParticipantMediaState {
	DVPMS_Inactive(0),
	DVPMS_Active(1),
	DVPMS_OnHold(2),
	DVPMS_Muted(3),
	DVPMS_VideoPaused(4),
	DVPMS_RecvOnly(5),
	DVPMS_SendOnly(6),
	;

	public int value;

    private DVParticipantMediaState(int value) {

		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    /**
     * Case matters: "dvpms_active" throws IllegalArgumentException, and only "DVPMS_Active"
     * returns the constant.
     */
    public static DVParticipantMediaState GetObjectByName(String name){
        return Enum.valueOf(DVPMS_Inactive.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantMediaState.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	/**
	 * The order matches the declarations, so the preference lists states by rising code.
	 */
	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPMS_Inactive",
								"DVPMS_Active",
                                "DVPMS_OnHold",
								"DVPMS_Muted",
                                "DVPMS_VideoPaused",
                                "DVPMS_RecvOnly",
								"DVPMS_SendOnly",
								};
		return values;
	}
}
