/*
 * Lists log levels coded 0 for DVLL_Fatal up to 7 for DVLL_Trace, each code equal to its ordinal,
 * with helpers to show and resolve them by name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVLogLevel {

    DVLL_Fatal(0),
    DVLL_Critical(1),
    DVLL_Error(2),
    DVLL_Warn(3),
    DVLL_Notice(4),
    DVLL_Info(5),
    DVLL_Debug(6), ///< Debugging messages.
    DVLL_Trace(7); ///< A level even lower than to debug log level

    public int value;

    DVLogLevel(int value) {
        this.value = value;
    }

    public int GetValue() {
        // Codes rise with declaration order, so comparing two levels' values orders them the same
        // way as compareTo.
        return value;
    }

    public static DVLogLevel GetObjectByName(String name) {
        return Enum.valueOf(DVLogLevel.DVLL_Fatal.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVLL_Fatal", "DVLL_Critical", "DVLL_Error",
                "DVLL_Warn", "DVLL_Notice", "DVLL_Info",
                "DVLL_Debug", "DVLL_Trace"
        };
        return entries;
    }

}
