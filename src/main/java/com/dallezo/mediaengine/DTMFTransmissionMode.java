/*
 * Two DTMF transmission modes with codes 0 and 1. FillListPreference offers their names as the
 * preference choices, and GetObjectByName maps the saved name back to the mode.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DTMFTransmissionMode {
    DTMFTM_Automatic(0),
    DTMFTM_InBandOnly(1);

    public int value;

    private DTMFTransmissionMode(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    public static DTMFTransmissionMode GetObjectByName(String name) {
        return Enum.valueOf(DTMFTM_Automatic.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    /**
     * Builds a new array on each call. Each string must equal a constant name, or GetObjectByName
     * throws when given that saved value.
     */
    public static String[] getEntitiesNames() {
        return new String[] {
            "DTMFTM_Automatic",
            "DTMFTM_InBandOnly"
        };
    }
}
