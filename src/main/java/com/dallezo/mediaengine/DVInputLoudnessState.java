/*
 * Names five input loudness states coded 0 to 4 in declaration order, with helpers that map them
 * to preference strings.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVInputLoudnessState {

    DVIL_Idle(0),
    DVIL_HighClipping(1),
    DVIL_High(2),
    DVIL_Normal(3),
    DVIL_Low(4);

    public int value;

    DVInputLoudnessState(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVInputLoudnessState GetObjectByName(String name) {
        return Enum.valueOf(DVInputLoudnessState.DVIL_Idle.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        // Names appear in declaration order, so index i of this array holds the constant whose
        // value is i, e.g. index 3 is DVIL_Normal.
        String[] entries = {"DVIL_Idle", "DVIL_HighClipping", "DVIL_High",
                "DVIL_Normal", "DVIL_Low"
        };
        return entries;
    }

}
