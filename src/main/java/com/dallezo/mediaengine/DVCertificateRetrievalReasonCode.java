/*
 * Eight certificate retrieval outcomes, coded 0 to 7 in declaration order. The enum shares the
 * DVCR_ prefix with DVCertificateRetrievalState but no constant names. A name saved for one enum
 * therefore fails GetObjectByName in the other.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCertificateRetrievalReasonCode {
    DVCR_Success(0),
    DVCR_Timeout(1),
    DVCR_AuthenticationFailed(2),
    DVCR_StsURINotDefined(3),
    DVCR_ServerError(4),
    DVCR_UnknownReason(5),
    DVCR_ServiceUnavailable(6),
    DVCR_NetworkReset(7);

    public int value;

    private DVCertificateRetrievalReasonCode(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * For example "DVCR_ServerError" gives the constant with code 4, while "DVCR_Obtained" throws
     * IllegalArgumentException here.
     */
    public static DVCertificateRetrievalReasonCode GetObjectByName(String name) {
        return Enum.valueOf(DVCR_Success.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCR_Success",
            "DVCR_Timeout",
            "DVCR_AuthenticationFailed",
            "DVCR_StsURINotDefined",
            "DVCR_ServerError",
            "DVCR_UnknownReason",
            "DVCR_ServiceUnavailable",
            "DVCR_NetworkReset"
        };
    }
}
