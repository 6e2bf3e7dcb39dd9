/*
 * Call log filters with code 0 for DVCLF_Any and the single bits 1, 2, 4 and 8 for the others.
 * Code and ordinal therefore part ways after DVCLF_Inbound. Constant names drive the
 * ListPreference and the name-to-constant lookup.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallLogFilter {
    DVCLF_Any(0),
    DVCLF_Missed(1),
    DVCLF_Inbound(2),
    DVCLF_Outbound(4),
    DVCLF_Unsynchronized(8);

    public int value;

    private DVCallLogFilter(int in_value) {
        value = in_value;
    }

    /**
     * Read the code through this method, not ordinal(): DVCLF_Outbound has ordinal 3 but value 4.
     */
    public int GetValue() {
        return value;
    }

    public static DVCallLogFilter GetObjectByName(String name) {
        return Enum.valueOf(DVCLF_Any.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCLF_Any",
            "DVCLF_Missed",
            "DVCLF_Inbound",
            "DVCLF_Outbound",
            "DVCLF_Unsynchronized"
        };
    }
}
