package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * Represents an Attribute type.
 */
public enum AttributeType {
	/**
	 * The numbers currently equal the declaration index. GetValue returns the explicit value, not
	 * ordinal(), so reordering constants keeps their numbers.
	 */
	AT_STRING(0),

	AT_NUMBER(1),

	AT_DATE(2),

	AT_BINARY(3);

	// Get the integer value of this enumerated value.
	public int GetValue() {
		return value;
	}

	// Get the AttributeType that corresponds to a name.
	public static AttributeType GetObjectByName(String name) {
		// Throws IllegalArgumentException for an unknown name and NullPointerException for null.
		return Enum.valueOf(AT_STRING.getDeclaringClass(), name);
	}

	/**
	 * Fills ListPreferece object passed in parameter with source (key/value) of;
	 * AttributeType enum.
	 * 
	 * @param listPreference
	 */
	public static void FillListPreference(ListPreference listPreference) {
		String[] entities = getEntitiesNames();

		// Entries and entry values are both the constant names, so a stored preference can be
		// mapped back with GetObjectByName.
		listPreference.setEntries(entities);
		listPreference.setEntryValues(entities);
	}

	/**
	 * return AttributeType entites names as array of strings
	 */
	public static String[] getEntitiesNames() {
		AttributeType[] entityw = values();
		// The size 4 must equal the number of constants. A new constant would be left out, and
		// removing one throws ArrayIndexOutOfBoundsException.
		String[] sentities = new String[4];
		for (int i = 0; i < 4; i++) {
			sentities[i] = entityw[i].name();
		}
		return sentities;
	}

	private AttributeType(int value) {
		this.value = value;
	}

	public int value;
}
