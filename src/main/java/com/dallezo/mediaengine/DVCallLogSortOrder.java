/*
 * Four call log sort orders, coded 0 to 3: start date or display name, each ascending or
 * descending. The names from getEntitiesNames fill a ListPreference, and GetObjectByName maps a
 * saved name back to its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallLogSortOrder {
    DVCLSO_StartDateAscending(0),
    DVCLSO_StartDateDescending(1),
    DVCLSO_DisplayNameAscending(2),
    DVCLSO_DisplayNameDescending(3);

    public int value;

    private DVCallLogSortOrder(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    public static DVCallLogSortOrder GetObjectByName(String name) {
        return Enum.valueOf(DVCLSO_StartDateAscending.getDeclaringClass(), name);
    }

    /**
     * Entries and entry values get the same array, so the label shown and the value saved are
     * identical strings.
     */
    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCLSO_StartDateAscending",
            "DVCLSO_StartDateDescending",
            "DVCLSO_DisplayNameAscending",
            "DVCLSO_DisplayNameDescending"
        };
    }
}
