/*
 * Converts media-mode bit flags between an int bitmask and a set of flag names, and offers those
 * names in a multi-select preference. Six single-bit flags run from 0x01 to 0x20. toSet decodes a
 * mask into names, fromSet encodes names back into a mask, and the names FillListPreference offers
 * are the ones fromSet recognises.
 */
package com.dallezo.mediaengine;

import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings({ "unused", "WeakerAccess" })
public class DVMediaMode {
    public static int DVMM_INVALID = 0x00;
    public static int DVMM_RECVONLY = 0x01;
    public static int DVMM_SENDONLY = 0x02;
    public static int DVMM_SENDRECV = 0x04;
    public static int DVMM_LOCALLOOPBACK = 0x08;
    public static int	DVMM_REMOTELOOPBACK = 0x10;
    public static int	DVMM_INACTIVE = 0x20;
    // Union of all six flags: 0x01|0x02|0x04|0x08|0x10|0x20 = 0x3F.
    public static int DVMM_ANYMODE = 0x3F;

    // Offers seven names and leaves out DVMM_INVALID; each name is both the shown entry and the
    // stored value.
    public static void FillListPreference(android.preference.MultiSelectListPreference listPreference) {
        String[] tmpArray = {"DVMM_RECVONLY", "DVMM_SENDONLY", "DVMM_SENDRECV", "DVMM_LOCALLOOPBACK", "DVMM_REMOTELOOPBACK", "DVMM_INACTIVE", "DVMM_ANYMODE"};
        String[] values = new String[7];
        System.arraycopy (tmpArray, 0, values, 0, 7);
        listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

    // Bits above 0x3F are ignored, and the TreeSet sorts names alphabetically. Example: 0x05 gives
    // {DVMM_RECVONLY, DVMM_SENDRECV}, 0 gives only DVMM_INVALID, and 0x3F gives all six flag names
    // plus DVMM_ANYMODE.
    public static TreeSet<String> toSet(int mode_flags_bitmask) {
        TreeSet<String> result = new TreeSet<>();

        if (mode_flags_bitmask == 0)
            result.add("DVMM_INVALID");
        if (((mode_flags_bitmask & 0x01) == 0x01) || (0x01 == mode_flags_bitmask))
            result.add("DVMM_RECVONLY");
        if (((mode_flags_bitmask & 0x02) == 0x02) || (0x02 == mode_flags_bitmask))
            result.add("DVMM_SENDONLY");
        if (((mode_flags_bitmask & 0x04) == 0x04) || (0x04 == mode_flags_bitmask))
            result.add("DVMM_SENDRECV");
        if (((mode_flags_bitmask & 0x08) == 0x08) || (0x08 == mode_flags_bitmask))
            result.add("DVMM_LOCALLOOPBACK");
        if (((mode_flags_bitmask & 0x10) == 0x10) || (0x10 == mode_flags_bitmask))
            result.add("DVMM_REMOTELOOPBACK");
        if (((mode_flags_bitmask & 0x20) == 0x20) || (0x20 == mode_flags_bitmask))
            result.add("DVMM_INACTIVE");
        if (((mode_flags_bitmask & 0x3F) == 0x3F) || (0x3F == mode_flags_bitmask))
            result.add("DVMM_ANYMODE");

        return result;
    }

    // Unknown names are skipped. DVMM_INVALID is checked first, so it adds nothing, and
    // DVMM_ANYMODE sets all six bits. A null set throws NullPointerException.
    public static int fromSet(Set<String> set) {
        int result = 0;

        if (set.contains("DVMM_INVALID"))
            result = 0;
        if (set.contains("DVMM_RECVONLY"))
            result |= 0x01;
        if (set.contains("DVMM_SENDONLY"))
            result |= 0x02;
        if (set.contains("DVMM_SENDRECV"))
            result |= 0x04;
        if (set.contains("DVMM_LOCALLOOPBACK"))
            result |= 0x08;
        if (set.contains("DVMM_REMOTELOOPBACK"))
            result |= 0x10;
        if (set.contains("DVMM_INACTIVE"))
            result |= 0x20;
        if (set.contains("DVMM_ANYMODE"))
            result |= 0x3F;

        return result;
    }
}
