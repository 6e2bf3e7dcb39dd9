/*
 * Seven presentation reason codes numbered 0 to 6, with DVPR_Success at 0 and the failure reasons
 * after it, plus lookup by exact name and a list-preference filler.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVPresentationReasonCode {

	DVPR_Success(0),
	DVPR_ActivePresentationExists(1),
	DVPR_TokenRequestRejected(2),
	DVPR_TokenRequestFailed(3),
	DVPR_ReinviteFailed(4),
	DVPR_ReinviteTimedOut(5),
	/**
	 * This is the last code at 6; a new reason must take the next explicit number and also be
	 * added to getEntitiesNames.
	 */
	DVPR_Timeout(6),
	;

	public int value;

    private DVPresentationReasonCode(int value) {

		this.value = value;
	}

	public int GetValue(){
		return this.value;
	}

    /**
     * Throws IllegalArgumentException on an unknown name and NullPointerException on null.
     */
    public static DVPresentationReasonCode GetObjectByName(String name){
        return Enum.valueOf(DVPR_Success.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVPresentationReasonCode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVPR_Success",
								"DVPR_ActivePresentationExists",
                                "DVPR_TokenRequestRejected",
								"DVPR_TokenRequestFailed",
                                "DVPR_ReinviteFailed",
                                "DVPR_ReinviteTimedOut",
								"DVPR_Timeout",
								};
		return values;
	}
}
