/*
 * Four certificate retrieval states coded 0 to 3, from DVCR_Disabled through DVCR_NotObtained and
 * DVCR_Obtaining to DVCR_Obtained. Names from getEntitiesNames fill a ListPreference, and
 * GetObjectByName maps a saved name back to a state.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCertificateRetrievalState {
    DVCR_Disabled(0),
    DVCR_NotObtained(1),
    DVCR_Obtaining(2),
    DVCR_Obtained(3);

    public int value;

    private DVCertificateRetrievalState(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    public static DVCertificateRetrievalState GetObjectByName(String name) {
        return Enum.valueOf(DVCR_Disabled.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    /**
     * Builds a new array on each call, ordered so that each index equals that state's code.
     */
    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCR_Disabled",
            "DVCR_NotObtained",
            "DVCR_Obtaining",
            "DVCR_Obtained"
        };
    }
}
