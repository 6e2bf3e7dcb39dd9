/*
 * Six participant connection states coded 0 to 5, with DVPS_Undefined last at 5 rather than first,
 * plus lookup by exact name and a list-preference filler.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVParticipantState {

	/**
	 * Codes 0 to 4 follow the order Pending, Connecting, Connected, Disconnecting, Disconnected,
	 * but nothing in this enum checks or enforces moves between them.
	 */
	DVPS_Pending(0),
	DVPS_Connecting(1),
	DVPS_Connected(2),
	DVPS_Disconnecting(3),
	DVPS_Disconnected(4),
	DVPS_Undefined(5),
	;

	public int value;

    private DVParticipantState(int value) {

		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    public static DVParticipantState GetObjectByName(String name){
        return Enum.valueOf(DVPS_Pending.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantState.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPS_Pending",
								"DVPS_Connecting",
                                "DVPS_Connected",
								"DVPS_Disconnecting",
                                "DVPS_Disconnected",
                                "DVPS_Undefined",
								};
		return values;
	}
}
