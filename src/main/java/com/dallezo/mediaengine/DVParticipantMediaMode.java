/*
 * Five participant media modes coded 0 to 4, from DVPMM_Undefined through DVPMM_NonAV, with lookup
 * by exact name and a list-preference filler.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVParticipantMediaMode {

	DVPMM_Undefined(0),
	DVPMM_AudioOnly(1),
	DVPMM_VideoOnly(2),
	/**
	 * Code 3 equals AudioOnly (1) OR VideoOnly (2) as bits, but nothing in this enum combines or
	 * splits codes, so it is handled as a plain number.
	 */
	DVPMM_AudioVideo(3),
	DVPMM_NonAV(4),
	;

	public int value;

    private DVParticipantMediaMode(int value) {

		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    public static DVParticipantMediaMode GetObjectByName(String name){
        return Enum.valueOf(DVPMM_Undefined.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVParticipantMediaMode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPMM_Undefined",
								"DVPMM_AudioOnly",
								"DVPMM_VideoOnly",
								"DVPMM_AudioVideo",
								"DVPMM_NonAV",
			};
		return values;
	}
}
