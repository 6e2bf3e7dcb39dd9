/*
 * Names the two H.350 directory search kinds, user as 0 and endpoint as 1, with helpers that show
 * and resolve them by name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVLdapDirectoryType {

    DVLdap_H350UserDirectory(0), ///< H.350 user search
    DVLdap_H350EndpointDirectory(1); ///< H.350 endpoint search

    public int value;

    DVLdapDirectoryType(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVLdapDirectoryType GetObjectByName(String name) {
        return Enum.valueOf(DVLdapDirectoryType.DVLdap_H350UserDirectory.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        // getEntitiesNames builds a new array each call, and the same array is handed to both
        // setters so labels and values line up index by index.
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVLdap_H350UserDirectory", "DVLdap_H350EndpointDirectory"
        };
        return entries;
    }

}
