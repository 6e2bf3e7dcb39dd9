/*
 * Seven call modes coded 0 to 6, with DVCM_INVALID at 0 and DVCM_IDLE at 1. The helpers pair each
 * constant with its name for a ListPreference and parse a saved name back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallMode {
    DVCM_INVALID(0),
    DVCM_IDLE(1),
    DVCM_ACTIVE(2),
    DVCM_LOCAL_HOLD(3),
    DVCM_REMOTE_HOLD(4),
    DVCM_ACTIVE_NO_MEDIA(5),
    DVCM_LOOPBACK(6);

    public int value;

    private DVCallMode(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Enum.valueOf throws NullPointerException for a null name and IllegalArgumentException for a
     * name not declared here.
     */
    public static DVCallMode GetObjectByName(String name) {
        return Enum.valueOf(DVCM_INVALID.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCM_INVALID",
            "DVCM_IDLE",
            "DVCM_ACTIVE",
            "DVCM_LOCAL_HOLD",
            "DVCM_REMOTE_HOLD",
            "DVCM_ACTIVE_NO_MEDIA",
            "DVCM_LOOPBACK"
        };
    }

}
