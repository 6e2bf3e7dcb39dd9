/*
 * Names the automatic and custom conference video layout modes, carrying codes 0 and 1 that match
 * their ordinals.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceVideoLayoutMode {

    DVCVLM_Auto(0),
    DVCVLM_Custom(1);

    public int value;

    DVConferenceVideoLayoutMode(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVConferenceVideoLayoutMode GetObjectByName(String name) {
        // Looks up by constant name, e.g. "DVCVLM_Custom" returns the constant whose GetValue is
        // 1; other strings throw IllegalArgumentException.
        return Enum.valueOf(DVConferenceVideoLayoutMode.DVCVLM_Auto.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVCVLM_Auto", "DVCVLM_Custom"
        };
        return entries;
    }

}
