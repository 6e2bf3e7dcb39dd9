/*
 * Three contact sort orders with codes 0 to 2. FillListPreference loads the names from
 * getEntitiesNames into a ListPreference as both labels and saved values, and GetObjectByName
 * turns a saved name back into the constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum ContactsSortOrder {
    CSO_DoNotSort(0),
    CSO_DisplayNameAscending(1),
    CSO_DisplayNameDescending(2);

    public int value;

    private ContactsSortOrder(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, and an unknown name throws IllegalArgumentException.
     */
    public static ContactsSortOrder GetObjectByName(String name) {
        return Enum.valueOf(CSO_DoNotSort.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "CSO_DoNotSort",
            "CSO_DisplayNameAscending",
            "CSO_DisplayNameDescending"
        };
    }
}
