/*
 * Five reason codes numbered 0 to 4, with exact, case-sensitive lookup by constant name and a
 * list-preference filler that shows the names.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVNewCallAllowedReasonCode {

    DVNCA_Success				(0),
	DVNCA_NetworkDown			(1),
	DVNCA_FirewallTraversalNotConnected	(2),
	DVNCA_SIPRegistration_NotRegistered  (3),
	DVNCA_SecureConnectionIsNotAllowed(4),
    ;

	public int value;

    private DVNewCallAllowedReasonCode(int value) {

		this.value = value;
	}

	/**
	 * Returns the constructor argument, which here equals the declaration position.
	 */
	public int GetValue(){
		return this.value;
	}

    public static DVNewCallAllowedReasonCode GetObjectByName(String name){
        return Enum.valueOf(DVNCA_Success.getDeclaringClass(), name);
	}

    public static void FillListPreference(android.preference.ListPreference listPreference){
    	String[] values = DVNewCallAllowedReasonCode.getEntitiesNames();
    	listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

	/**
	 * Each entry must spell its constant's name exactly, because GetObjectByName can resolve a
	 * stored preference value only when it matches a constant name.
	 */
	public static String[] getEntitiesNames() {
		String[] values =
								{ "DVNCA_Success",
								"DVNCA_NetworkDown",
								"DVNCA_FirewallTraversalNotConnected",
                                "DVNCA_SIPRegistration_NotRegistered",
								"DVNCA_SecureConnectionIsNotAllowed",
                            };
		return values;
	}
}
