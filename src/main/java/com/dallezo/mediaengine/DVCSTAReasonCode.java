/*
 * Ten outcome reasons with codes 0 to 9 in declaration order, with DVARC_Unknown last. GetValue
 * exposes the numeric code. FillListPreference and GetObjectByName work only with constant names,
 * so a preference stores the name rather than the number.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCSTAReasonCode {
    DVARC_Success(0),
    DVARC_StillActive(1),
    DVARC_InviteRejected(2),
    DVARC_InviteTimeout(3),
    DVARC_InviteFailed(4),
    DVARC_NoConnection(5),
    DVARC_CallToSelfRefused(6),
    DVARC_DNSLookupFailed(7),
    DVARC_WrongSessionState(8),
    DVARC_Unknown(9);

    public int value;

    private DVCSTAReasonCode(int in_value) {
        value = in_value;
    }

    /**
     * Here the code equals ordinal(): DVARC_DNSLookupFailed gives 7. In DVCallLogFilter and
     * DVConferenceConnectionReasonCode, though, codes differ from position.
     */
    public int GetValue() {
        return value;
    }

    public static DVCSTAReasonCode GetObjectByName(String name) {
        return Enum.valueOf(DVARC_Success.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVARC_Success",
            "DVARC_StillActive",
            "DVARC_InviteRejected",
            "DVARC_InviteTimeout",
            "DVARC_InviteFailed",
            "DVARC_NoConnection",
            "DVARC_CallToSelfRefused",
            "DVARC_DNSLookupFailed",
            "DVARC_WrongSessionState",
            "DVARC_Unknown"
        };
    }
}
