/*
 * Names four H.323 registration states coded 0 to 3, from disabled through registered, and turns
 * them into list-preference choices and back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVH323RegistrationState {

    DVHR_Disabled(0),
    DVHR_NotRegistered(1),
    DVHR_Registering(2),
    DVHR_Registered(3);

    public int value;

    DVH323RegistrationState(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVH323RegistrationState GetObjectByName(String name) {
        return Enum.valueOf(DVH323RegistrationState.DVHR_Disabled.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        // Both the shown labels and the stored values are constant names, not the int codes, so a
        // saved preference still resolves by name if those codes change.
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVHR_Disabled", "DVHR_NotRegistered",
                "DVHR_Registering", "DVHR_Registered"
        };
        return entries;
    }

}
