/*
 * Lists reasons reported with H.323 registration changes, coded 0 to 7 in declaration order so
 * each value equals ordinal(). Its names feed a ListPreference, whose saved value GetObjectByName
 * turns back into a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVH323RegistrationReasonCode {

    DVH_RegistrationSuccessful(0),
    DVH_UnregisteredLocally(1),
    DVH_UnregisteredByGatekeeper(2),
    DVH_GatekeeperLostRegistration(3),
    DVH_InvalidListener(4),
    DVH_DuplicateAlias(5),
    DVH_SecurityDenied(6),
    DVH_TransportError(7);

    public int value;

    DVH323RegistrationReasonCode(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVH323RegistrationReasonCode GetObjectByName(String name) {
        // Uses the declaring class of one constant to reach Enum.valueOf, which matches the full
        // name such as "DVH_DuplicateAlias", case sensitive.
        return Enum.valueOf(DVH323RegistrationReasonCode.DVH_RegistrationSuccessful.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVH_RegistrationSuccessful", "DVH_UnregisteredLocally", "DVH_UnregisteredByGatekeeper",
                "DVH_GatekeeperLostRegistration", "DVH_InvalidListener", "DVH_DuplicateAlias",
                "DVH_SecurityDenied", "DVH_TransportError"
        };
        return entries;
    }

}
