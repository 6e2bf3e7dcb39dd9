/*
 * Maps the sixteen DTMF keypad symbols to int codes 0 to 15, in declaration order.
 * FillListPreference puts the constant names into a ListPreference as both entries and entry
 * values, so the saved value is a name. GetObjectByName resolves that name back to the constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DTMFDigit {
    DTMF_ZERO(0),
    DTMF_ONE(1),
    DTMF_TWO(2),
    DTMF_THREE(3),
    DTMF_FOUR(4),
    DTMF_FIVE(5),
    DTMF_SIX(6),
    DTMF_SEVEN(7),
    DTMF_EIGHT(8),
    DTMF_NINE(9),
    DTMF_ASTERISK(10),
    DTMF_POUND(11),
    DTMF_A(12),
    DTMF_B(13),
    DTMF_C(14),
    DTMF_D(15);

    public int value;

    private DTMFDigit(int in_value) {
        value = in_value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * For example "DTMF_POUND" yields DTMF_POUND, whose value is 11. A misspelled or lower-case
     * name such as "dtmf_pound" throws IllegalArgumentException.
     */
    public static DTMFDigit GetObjectByName(String name) {
        return Enum.valueOf(DTMF_ZERO.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    public static String[] getEntitiesNames() {
        return new String[] {
            "DTMF_ZERO",
            "DTMF_ONE",
            "DTMF_TWO",
            "DTMF_THREE",
            "DTMF_FOUR",
            "DTMF_FIVE",
            "DTMF_SIX",
            "DTMF_SEVEN",
            "DTMF_EIGHT",
            "DTMF_NINE",
            "DTMF_ASTERISK",
            "DTMF_POUND",
            "DTMF_A",
            "DTMF_B",
            "DTMF_C",
            "DTMF_D"
        };
    }
}
