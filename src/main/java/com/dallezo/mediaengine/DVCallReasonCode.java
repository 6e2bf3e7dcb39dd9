/*
 * Twenty-six call outcome reasons with codes 0 to 25 that follow declaration order, ending with
 * DVCRC_Unknown at 25. GetValue hands out the code. getEntitiesNames, FillListPreference and
 * GetObjectByName deal in constant names, so a chosen reason can be stored in a ListPreference and
 * turned back into the constant. A new reason must also be added to getEntitiesNames, or it never
 * shows in the list.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVCallReasonCode {
    DVCRC_Success(0),
    DVCRC_StillActive(1),
    DVCRC_InviteRejected(2),
    DVCRC_InviteTimeout(3),
    DVCRC_InviteFailed(4),
    DVCRC_NoConnection(5),
    DVCRC_InsufficientBandwidth(6),
    DVCRC_CallToSelfRefused(7),
    DVCRC_DNSLookupFailed(8),
    DVCRC_TransferReferTimeout(9),
    DVCRC_TransferReferFailed(10),
    DVCRC_TransferReferDeclined(11),
    DVCRC_TransferBusy(12),
    DVCRC_TransferNoAnswer(13),
    DVCRC_TransferHoldFailed(14),
    DVCRC_TransferResumeFailed(15),
    DVCRC_NoMediaFlow(16),
    DVCRC_AudioDeviceFailed(17),
    DVCRC_ProxyIsNotSecure(18),
    DVCRC_SecureConnectionDisabled(19),
    DVCRC_SetupFailed(20),
    DVCRC_InvalidTransportType(21),
    DVCRC_HardwareEncoderLost(22),
    DVCRC_ICEProbingFailed(23),
    DVCRC_BandwidthManagementRestricted(24),
    DVCRC_Unknown(25);

    public int value;

    private DVCallReasonCode(int in_value) {
        value = in_value;
    }

    /**
     * Codes here have no gaps, so DVCRC_TransferBusy gives 12, the same as its ordinal.
     */
    public int GetValue() {
        return value;
    }

    public static DVCallReasonCode GetObjectByName(String name) {
        return Enum.valueOf(DVCRC_Success.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lstPref) {
        String[] entities = getEntitiesNames();
        lstPref.setEntries(entities);
        lstPref.setEntryValues(entities);
    }

    /**
     * The order matches the declarations, so entry index i in the ListPreference is the constant
     * with code i. Inserting a name out of place breaks that link between index and code.
     */
    public static String[] getEntitiesNames() {
        return new String[] {
            "DVCRC_Success",
            "DVCRC_StillActive",
            "DVCRC_InviteRejected",
            "DVCRC_InviteTimeout",
            "DVCRC_InviteFailed",
            "DVCRC_NoConnection",
            "DVCRC_InsufficientBandwidth",
            "DVCRC_CallToSelfRefused",
            "DVCRC_DNSLookupFailed",
            "DVCRC_TransferReferTimeout",
            "DVCRC_TransferReferFailed",
            "DVCRC_TransferReferDeclined",
            "DVCRC_TransferBusy",
            "DVCRC_TransferNoAnswer",
            "DVCRC_TransferHoldFailed",
            "DVCRC_TransferResumeFailed",
            "DVCRC_NoMediaFlow",
            "DVCRC_AudioDeviceFailed",
            "DVCRC_ProxyIsNotSecure",
            "DVCRC_SecureConnectionDisabled",
            "DVCRC_SetupFailed",
            "DVCRC_InvalidTransportType",
            "DVCRC_HardwareEncoderLost",
            "DVCRC_ICEProbingFailed",
            "DVCRC_BandwidthManagementRestricted",
            "DVCRC_Unknown"
        };
    }

}
