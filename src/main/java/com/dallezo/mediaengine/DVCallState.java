/*
 * Sixteen call states coded 0 to 15. They run from DVCS_INVALID and DVCS_IDLE through calling,
 * receiving, mode and transfer phases to DVCS_FINISHED. The enum holds no transition logic. It
 * only maps constants to codes and, through getEntitiesNames, to the names that a ListPreference
 * stores and GetObjectByName parses back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallState {
    DVCS_INVALID(0),
    DVCS_IDLE(1),
    DVCS_CALL_PREPARING(2),
    DVCS_CALL_INVITING(3),
    DVCS_CALL_RINGING(4),
    DVCS_RECV_RINGING(5),
    DVCS_RECV_PREPARING(6),
    DVCS_RECV_ACCEPTING(7),
    DVCS_ESTABLISHED(8),
    DVCS_MODE_PREPARING(9),
    DVCS_MODE_OFFERING(10),
    DVCS_MODE_REPLYING(11),
    DVCS_TRANSFER_IN_PROGRESS(12),
    DVCS_TRANSFER_OFFERED(13),
    DVCS_TRANSFER_ACCEPTED(14),
    DVCS_FINISHED(15);

    public int value;

    private DVCallState(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Matches the constant name exactly: "DVCS_ESTABLISHED" returns the state with code 8, while
     * "Established" throws IllegalArgumentException.
     */
    public static DVCallState GetObjectByName(String name) {
        return Enum.valueOf(DVCS_INVALID.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCS_INVALID",
            "DVCS_IDLE",
            "DVCS_CALL_PREPARING",
            "DVCS_CALL_INVITING",
            "DVCS_CALL_RINGING",
            "DVCS_RECV_RINGING",
            "DVCS_RECV_PREPARING",
            "DVCS_RECV_ACCEPTING",
            "DVCS_ESTABLISHED",
            "DVCS_MODE_PREPARING",
            "DVCS_MODE_OFFERING",
            "DVCS_MODE_REPLYING",
            "DVCS_TRANSFER_IN_PROGRESS",
            "DVCS_TRANSFER_OFFERED",
            "DVCS_TRANSFER_ACCEPTED",
            "DVCS_FINISHED"
        };
    }
}
