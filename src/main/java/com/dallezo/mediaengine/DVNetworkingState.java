/*
 * Two network states, NetworkActive as 0 and NetworkDown as 1, with lookup by exact name and a
 * list-preference filler that uses the names as both entries and values.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVNetworkingState {

	NetworkActive(0),
	NetworkDown(1),
	;

	public int value;

	private DVNetworkingState(int value) {

		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

	/**
	 * A null name throws NullPointerException; an unknown one throws IllegalArgumentException.
	 */
	public static DVNetworkingState GetObjectByName(String name){
		return Enum.valueOf(NetworkActive.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVNetworkingState.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "NetworkActive",
                                "NetworkDown",
								};
		return values;
	}
}
