/*
 * Three call types, inbound, outbound and missed, coded 0 to 2. Their names serve as both
 * ListPreference entries and saved values, and GetObjectByName maps a saved name back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallType {
    DVCT_Inbound(0),
    DVCT_Outbound(1),
    DVCT_Missed(2);

    public int value;

    private DVCallType(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Throws IllegalArgumentException for a name not declared here.
     */
    public static DVCallType GetObjectByName(String name) {
        return Enum.valueOf(DVCT_Inbound.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCT_Inbound",
            "DVCT_Outbound",
            "DVCT_Missed"
        };
    }
}
