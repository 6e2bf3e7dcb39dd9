package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Values 0 to 7 follow declaration order. DV_Unknown sits last at 7 rather than at 0, so 0 here
 * means UDP is blocked, not unknown.
 */
public enum DVFirewallType {

    DV_UDPBlocked(0), ///< UDP protocol is not available.
    DV_OpenInternet(1), ///< Open Internet connection. No firewall, no NAT.
    DV_SymmetricUdpFirewall(2), ///< UDP protocol is allowed, but behind a symmetric UDP firewall.
    DV_FullConeNat(3), ///< Behind NAT, cone type (mapping the same local port to the same NAT port), full.
    DV_SymmetricNat(4), ///< Behind NAT that is symmetrical.
    DV_RestrictedNat(5), ///< Behind NAT that is restricted. Same as full cone (NAT to local port) but the remote must be restricted based on same IP address.
    DV_PortRestrictedNat(6), ///< Behind restrictive NAT and/or firewall. Same as restricted NAT mode, but it is restricted to the IP and port.
    DV_Unknown(7); ///< Cannot determine the firewall or NAT type.

    public int value;

    DVFirewallType(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    public static DVFirewallType GetObjectByName(String name) {
        return Enum.valueOf(DVFirewallType.DV_UDPBlocked.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    /**
     * Names appear in declaration order, so a ListPreference entry index matches both ordinal and
     * value for this enum.
     */
    public static String[] getEntitiesNames() {
        String[] entries = {"DV_UDPBlocked", "DV_OpenInternet", "DV_SymmetricUdpFirewall",
                "DV_FullConeNat", "DV_SymmetricNat", "DV_RestrictedNat",
                "DV_PortRestrictedNat", "DV_Unknown"
        };
        return entries;
    }

}
