/*
 * Names the two video sources for a custom layout, main video as 0 and presentation as 1, and maps
 * them to and from list-preference strings.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCustomVideoLayoutVideoSource {

    DVCVLVS_MainVideo(0),
    DVCVLVS_Presentation(1);

    public int value;

    DVCustomVideoLayoutVideoSource(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVCustomVideoLayoutVideoSource GetObjectByName(String name) {
        return Enum.valueOf(DVCustomVideoLayoutVideoSource.DVCVLVS_MainVideo.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        // A fresh array is built on each call, so a caller may change it without touching later
        // results.
        String[] entries = {"DVCVLVS_MainVideo", "DVCVLVS_Presentation"
        };
        return entries;
    }

}
