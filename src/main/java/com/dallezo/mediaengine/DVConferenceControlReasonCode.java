/*
 * Lists result codes for conference control requests with explicit, non-contiguous int codes, so
 * GetValue and ordinal() differ after the first four. The name array drives FillListPreference,
 * and GetObjectByName resolves a stored name back to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceControlReasonCode {

    DVCCLRC_Success(0),
    DVCCLRC_Err(1),
    DVCCLRC_Err_UnexpectedResponse(2),
    DVCCLRC_Err_Unauthorized(3),
    /**
     * Codes jump here: DVCCLRC_OtherFailure has ordinal 4 but value 200, and the 400 block starts
     * at ordinal 6.
     */
    DVCCLRC_OtherFailure(200),
    DVCCLRC_ConferenceDoesntExist(201),
    DVCCLRC_InvalidDeviceState(400),
    DVCCLRC_InvalidDeviceId(401),
    DVCCLRC_InvalidCallId(402),
    DVCCLRC_InvalidCalledDeviceId(403),
    DVCCLRC_InvalidCallingDeviceId(404),
    DVCCLRC_InvalidMonitorCrossRefId(405),
    DVCCLRC_ServiceNotSupported(406),
    DVCCLRC_PrivilegeViolationSpecifiedDevice(407),
    DVCCLRC_InvalidParameterValue(408),
    DVCCLRC_Err_ModifyVideoLayoutFailed(409);

    public int value;

    DVConferenceControlReasonCode(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVConferenceControlReasonCode GetObjectByName(String name) {
        // Matches the exact constant name, not its int code; an unknown name throws
        // IllegalArgumentException and null throws NullPointerException.
        return Enum.valueOf(DVConferenceControlReasonCode.DVCCLRC_Success.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        // Written out by hand in declaration order, so a new constant needs its name added here or
        // it cannot be picked from the preference list.
        String[] entries = {"DVCCLRC_Success", "DVCCLRC_Err", "DVCCLRC_Err_UnexpectedResponse", "DVCCLRC_Err_Unauthorized",
                "DVCCLRC_OtherFailure", "DVCCLRC_ConferenceDoesntExist", "DVCCLRC_InvalidDeviceState", "DVCCLRC_InvalidDeviceId", "DVCCLRC_InvalidCallId",
                "DVCCLRC_InvalidCalledDeviceId", "DVCCLRC_InvalidCallingDeviceId", "DVCCLRC_InvalidMonitorCrossRefId", "DVCCLRC_ServiceNotSupported",
                "DVCCLRC_PrivilegeViolationSpecifiedDevice",  "DVCCLRC_InvalidParameterValue", "DVCCLRC_Err_ModifyVideoLayoutFailed"
        };
        return entries;
    }

}
