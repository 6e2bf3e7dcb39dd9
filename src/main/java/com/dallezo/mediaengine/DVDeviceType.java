package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Values run 0 to 6 in declaration order, so value matches ordinal. A new constant needs the next
 * number and a matching entry in getEntitiesNames.
 */
public enum DVDeviceType {

    DVDT_Unknown(0), //! The device type is not known or available.
    DVDT_VideoCapture(1), //! The device is a video capture device such as a webcam.
    DVDT_AudioCapture(2), //! The device is an audio capture device such as a microphone.
    DVDT_AudioRender(3), //! The device is an audio rendering device such as a set of speakers.
    DVDT_RingingDevice(4), //! The device is used to provide ringing capability.
    DVDT_HumanInterface(5), //! The device is a human interface device.
    DVDT_Composite(6); //! The device is a combination of several devices.

    public int value;

    DVDeviceType(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }

    /**
     * A name not in this enum, such as a misspelled one, throws IllegalArgumentException rather
     * than returning DVDT_Unknown.
     */
    public static DVDeviceType GetObjectByName(String name) {
        return Enum.valueOf(DVDeviceType.DVDT_Unknown.getDeclaringClass(), name);
    }

    public static void FillListPreference(ListPreference lp) {
        String[] entityValues = getEntitiesNames();
        lp.setEntries(entityValues);
        lp.setEntryValues(entityValues);
    }

    public static String[] getEntitiesNames() {
        String[] entries = {"DVDT_Unknown", "DVDT_VideoCapture", "DVDT_AudioCapture",
                "DVDT_AudioRender", "DVDT_RingingDevice", "DVDT_HumanInterface", "DVDT_Composite"
        };
        return entries;
    }

}
