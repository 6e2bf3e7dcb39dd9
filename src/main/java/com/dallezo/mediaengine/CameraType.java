package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum CameraType {
	/**
	 * GetValue returns these explicit numbers, not ordinal(), so reordering constants keeps them.
	 */
	FRONT(0),

	BACK(1),
	
	VIDEO_FILE_SOURCE(2);

	// Get the integer value of this enumerated value.
    public int GetValue()
    {
        return value;
    }

	// Get the CameraType that corresponds to a name.
	public static CameraType GetObjectByName(String name){
		// Throws IllegalArgumentException for an unknown name and NullPointerException for null.
		return Enum.valueOf(FRONT.getDeclaringClass(), name);
	}
    /**
    * Fills ListPreferece object passed in parameter with source (key/value) of; CameraType enum.
    * @param listPreference
    */
    public static void FillListPreference(ListPreference listPreference)
    {
        String[] entities = getEntitiesNames();

        // Entries and entry values are both constant names, so a saved choice converts back with
        // GetObjectByName.
        listPreference.setEntries(entities);
        listPreference.setEntryValues(entities);
    }
    /**
    * return CameraType entites names as array of strings
    */
    public static String[] getEntitiesNames()
    {
        CameraType[] entityw = CameraType.values();
        // The size 3 must match the constant count. A new constant would be omitted, and a removed
        // one throws ArrayIndexOutOfBoundsException.
        String[] sentities = new String[3];
        for (int i = 0; i < 3; ++i)
        {
            sentities[i] = entityw[i].name();
        }
        return sentities;

    }
    private CameraType(int value)
    {
      this.value = value;
    }
    public int value;
}
