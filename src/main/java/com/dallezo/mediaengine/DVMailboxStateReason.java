/*
 * Lists reasons attached to mailbox state changes, coded 0 for DVMBR_Undefined through 6 for
 * DVMBR_Noresource in declaration order. Its helpers show the names in a ListPreference and
 * resolve a saved name to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVMailboxStateReason {

    DVMBR_Undefined(0),
    DVMBR_Deactivated(1),
    DVMBR_Probation(2),
    DVMBR_Rejected(3),
    DVMBR_Timeout(4),
    DVMBR_Giveup(5),
    DVMBR_Noresource(6);

    public int value;

    DVMailboxStateReason(int value) {
        this.value = value;
    }

    /**
     * Returns the fixed code, e.g. 5 for DVMBR_Giveup, which here also equals ordinal().
     */
    public int GetValue() {
        return value;
    }

    public static DVMailboxStateReason GetObjectByName(String name) {
        return Enum.valueOf(DVMailboxStateReason.DVMBR_Undefined.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVMBR_Undefined", "DVMBR_Deactivated",
                "DVMBR_Probation", "DVMBR_Rejected",
                "DVMBR_Timeout", "DVMBR_Giveup",
                "DVMBR_Noresource"
        };
        return entries;
    }

}
