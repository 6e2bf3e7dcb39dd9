/*
 * Names three video modes for camera control with codes 0, 2 and 3, plus helpers to list and
 * resolve them by name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVFECCVideoMode {

    DVFECC_VIDEOMODE_MV(0),
    /**
     * No constant carries 1, so from here on GetValue and ordinal() differ: DVFECC_VIDEOMODE_NRSI
     * has ordinal 1 but value 2.
     */
    DVFECC_VIDEOMODE_NRSI(2),
    DVFECC_VIDEOMODE_DRSI(3);

    public int value;

    DVFECCVideoMode(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVFECCVideoMode GetObjectByName(String name) {
        return Enum.valueOf(DVFECCVideoMode.DVFECC_VIDEOMODE_MV.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVFECC_VIDEOMODE_MV", "DVFECC_VIDEOMODE_NRSI",
				"DVFECC_VIDEOMODE_DRSI"
        };
        return entries;
    }

}
