/*
 * Lists camera control commands whose int codes are byte values rather than positions, two codes
 * each for pan, tilt, zoom and focus.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVFECCCommand {

    /**
     * In binary the pairs are 11000000/10000000, 00110000/00100000, 00001100/00001000 and
     * 00000011/00000010, so no two pairs share a set bit.
     */
    DVFECC_PANRIGHT(192),
    DVFECC_PANLEFT(128),
    DVFECC_TILTUP(48),
    DVFECC_TILTDOWN(32),
    DVFECC_ZOOMIN(12),
    DVFECC_ZOOMOUT(8),
    DVFECC_FOCUSIN(3),
    DVFECC_FOCUSOUT(2);

    public int value;

    DVFECCCommand(int value) {
        this.value = value;
    }

    /**
     * Returns the byte code, e.g. 12 for DVFECC_ZOOMIN, not its ordinal() of 4.
     */
    public int GetValue() {
        return value;
    }

    public static DVFECCCommand GetObjectByName(String name) {
        return Enum.valueOf(DVFECCCommand.DVFECC_PANRIGHT.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVFECC_PANRIGHT", "DVFECC_PANLEFT", "DVFECC_TILTUP",
                "DVFECC_TILTDOWN", "DVFECC_ZOOMIN", "DVFECC_ZOOMOUT",
                "DVFECC_FOCUSIN", "DVFECC_FOCUSOUT"
        };
        return entries;
    }

}
