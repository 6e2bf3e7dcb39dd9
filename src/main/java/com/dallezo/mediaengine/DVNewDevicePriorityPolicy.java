/*
 * Three policies numbered 0 to 2 (DVNDPP_LeaveUnassigned, DVNDPP_PrioritizeLast and
 * DVNDPP_PrioritizeFirst), with lookup by exact name and a list-preference filler using the names.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVNewDevicePriorityPolicy {
    DVNDPP_LeaveUnassigned	(0),
    DVNDPP_PrioritizeLast	(1),
    DVNDPP_PrioritizeFirst	(2),
	;

	public int value;

    private DVNewDevicePriorityPolicy(int value) {
		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    /**
     * getDeclaringClass yields the whole enum, so the lookup covers all three constants and throws
     * IllegalArgumentException on a name not listed.
     */
    public static DVNewDevicePriorityPolicy GetObjectByName(String name){
        return Enum.valueOf(DVNDPP_LeaveUnassigned.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVNewDevicePriorityPolicy.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVNDPP_LeaveUnassigned",
								"DVNDPP_PrioritizeLast",
								"DVNDPP_PrioritizeFirst",
								};
		return values;
	}
}
