/*
 * Names the two conference service types with int codes 0 and 1, and exposes those names as
 * list-preference choices that GetObjectByName converts back into constants.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceServiceType {

    DVCST_CSTA(0),
    DVCST_Lync(1);

    public int value;

    DVConferenceServiceType(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVConferenceServiceType GetObjectByName(String name) {
        return Enum.valueOf(DVConferenceServiceType.DVCST_CSTA.getDeclaringClass(), name);
    }

    /**
     * Entries and entry values are the same name array, so the saved value is a constant name.
     */
    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVCST_CSTA", "DVCST_Lync"
        };
        return entries;
    }

}
