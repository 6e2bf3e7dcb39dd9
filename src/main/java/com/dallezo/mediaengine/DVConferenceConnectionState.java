/*
 * Lists conference connection states, each paired with an int code equal to its declaration
 * position. FillListPreference shows the constant names as both entries and entry values, so a
 * chosen value can be passed back to GetObjectByName.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVConferenceConnectionState {

    DVCCS_Invalid(0),
    DVCCS_InitializationPending(1),
    DVCCS_Initializing(2),
    DVCCS_AcceptPending(3),
    DVCCS_Accepting(4),
    DVCCS_Connecting(5),
    DVCCS_Active(6),
    DVCCS_Finished(7),
    /**
     * Its 8 equals the number of constants declared before it.
     */
    DVCCS_NumStates(8);

    public int value;

    DVConferenceConnectionState(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVConferenceConnectionState GetObjectByName(String name) {
        // Throws IllegalArgumentException when no constant has exactly this name.
        return Enum.valueOf(DVConferenceConnectionState.DVCCS_Invalid.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVCCS_Invalid", "DVCCS_InitializationPending", "DVCCS_Initializing",
                "DVCCS_AcceptPending", "DVCCS_Accepting", "DVCCS_Connecting",
                "DVCCS_Active", "DVCCS_Finished", "DVCCS_NumStates"
        };
        return entries;
    }

}
