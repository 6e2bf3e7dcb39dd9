package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Values 0 to 3 follow declaration order, with DV_None at 0.
 */
public enum DVHTTPProxyMode {

    DV_None(0), ///< No HTTP proxy is used.
    DV_AutoDetect(1), ///< Automatically detect the HTTP proxy server.
    DV_Address(2), ///< Manually specify a proxy server address and port for HTTP requests.
    DV_Script(3); ///< Specify the URL for a script used to determine the appropriate proxy.

    public int value;

    DVHTTPProxyMode(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Takes the constant name, such as "DV_Address", not its number. Looking up by value needs a
     * search over values().
     */
    public static DVHTTPProxyMode GetObjectByName(String name) {
        return Enum.valueOf(DVHTTPProxyMode.DV_None.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DV_None", "DV_AutoDetect", "DV_Address", "DV_Script"
        };
        return entries;
    }

}
