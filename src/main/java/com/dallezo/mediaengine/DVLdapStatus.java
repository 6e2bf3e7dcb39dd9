/*
 * Lists LDAP status results coded 0 to 6 in declaration order, from disabled through unknown
 * error. The name array feeds a ListPreference, and GetObjectByName turns a stored name back into
 * its constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVLdapStatus {

    DVLDAP_Disabled(0),
    DVLDAP_Success(1),
    DVLDAP_InProgress(2),
    DVLDAP_CannotConnectToServer(3),
    DVLDAP_InvalidCredentials(4),
    DVLDAP_Timeout(5),
    DVLDAP_UnknownError(6);

    public int value;

    DVLdapStatus(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVLdapStatus GetObjectByName(String name) {
        return Enum.valueOf(DVLdapStatus.DVLDAP_Disabled.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        // Must match the constants' spelling exactly; a misspelt entry would make GetObjectByName
        // throw IllegalArgumentException for that choice.
        String[] entries = {"DVLDAP_Disabled", "DVLDAP_Success",
                "DVLDAP_InProgress", "DVLDAP_CannotConnectToServer",
                "DVLDAP_InvalidCredentials", "DVLDAP_Timeout",
                "DVLDAP_UnknownError"
        };
        return entries;
    }

}
