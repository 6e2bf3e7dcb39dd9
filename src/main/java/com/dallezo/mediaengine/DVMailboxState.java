/*
 * Names four mailbox subscription states coded 0 to 3, with DVMBS_Active as 0, and maps them to
 * list-preference strings and back.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVMailboxState {

    DVMBS_Active(0),
    DVMBS_Subscribing(1),
    DVMBS_SubscriptionFailed(2),
    DVMBS_Inactive(3);

    public int value;

    DVMailboxState(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVMailboxState GetObjectByName(String name) {
        // Accepts the constant name, not its code; passing "0" throws IllegalArgumentException
        // rather than returning DVMBS_Active.
        return Enum.valueOf(DVMailboxState.DVMBS_Active.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVMBS_Active", "DVMBS_Subscribing",
                "DVMBS_SubscriptionFailed", "DVMBS_Inactive"
        };
        return entries;
    }

}
