/*
 * Names the two LDAP authentication choices, none as 0 and basic as 1, and lets them be picked
 * from a ListPreference by constant name.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVLdapAuthenticationType {

    DVLdap_Auth_None(0), ///< None
    DVLdap_Auth_Basic(1); ///< Basic authentication

    public int value;

    DVLdapAuthenticationType(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVLdapAuthenticationType GetObjectByName(String name) {
        // Returns DVLdap_Auth_Basic for "DVLdap_Auth_Basic"; an unknown name throws
        // IllegalArgumentException and null throws NullPointerException.
        return Enum.valueOf(DVLdapAuthenticationType.DVLdap_Auth_None.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVLdap_Auth_None", "DVLdap_Auth_Basic"
        };
        return entries;
    }

}
