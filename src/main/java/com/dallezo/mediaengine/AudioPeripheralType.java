package com.dallezo.mediaengine;

import android.preference.ListPreference;

///<summary>
///AudioPeripheralType - Audio playback and capture source/destination options.
///</summary>
public enum AudioPeripheralType
{
	/**
	 * GetValue returns these explicit numbers, not ordinal(), so reordering constants keeps them.
	 */
	HANDSET(0),

	SPEAKERPHONE(1), 

	HEADSET(2),
            
	BLUETOOTH(3),
	
	AUDIO_FILE_SOURCE(4);

	// Get the integer value of this enumerated value.
    public int GetValue()
    {
        return value;
    }
	
	// Get the AudioPeripheralType that corresponds to a name.
	public static AudioPeripheralType GetObjectByName(String name){
		// Throws IllegalArgumentException for an unknown name and NullPointerException for null.
		return Enum.valueOf(HANDSET.getDeclaringClass(), name);
	}
    /**
    * Fills ListPreferece object passed in parameter with source (key/value) of; AudioPeripheralType enum.
    * @param listPreference
    */
    public static void FillListPreference(ListPreference listPreference)
    {
        String[] entities = getEntitiesNames();

        // Both arrays hold the constant names, so the stored preference value feeds straight into
        // GetObjectByName.
        listPreference.setEntries(entities);
        listPreference.setEntryValues(entities);
    }
    /**
    * return AudioPeripheralType entites names as array of strings
    */
    public static String[] getEntitiesNames()
    {
        AudioPeripheralType[] entityw = AudioPeripheralType.values();
        // The size 5 must match the constant count. Extra constants would be omitted, and fewer
        // would throw ArrayIndexOutOfBoundsException.
        String[] sentities = new String[5];
        for (int i = 0; i < 5; ++i)
        {
            sentities[i] = entityw[i].name();
        }
        return sentities;

    }
    private AudioPeripheralType(int value)
    {
      this.value = value;
    }
    public int value;
}
