/*
 * Enumerates validation error codes numbered 0 to 13, covering empty strings, length, syntax,
 * range, type and null-pointer errors. As in the other enums, the names serve both GetObjectByName
 * and the settings list built by FillListPreference.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVValidationErrorCode {
	DVVE_EmptyString(0),
	
	DVVE_StringTooLong(1),
	
	DVVE_InvalidSyntax(2),
	
	DVVE_InvalidCharacter(3),
	
	DVVE_IntegerNegative(4),
	
	DVVE_IntegerNonPositive(5),
	
	DVVE_IntegerOutOfRange(6),
	
	DVVE_EnumerationOutOfRange(7),
	
	DVVE_InvalidArgumentType(8),
	
	DVVE_InvalidValue(9),
	
	DVVE_MissingArgument(10),
	
	DVVE_AlreadyExists(11),
	
	DVVE_NullPointer(12),
	
	/**
	 * Its value 13 equals the number of codes declared before it, and getEntitiesNames lists it
	 * like the rest.
	 */
	DVVE_NUM_KNOWN_TYPES(13);
	
	public int value;
	
	private DVValidationErrorCode(int value) {
		// Each value matches the constant's position in the declaration.
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DVValidationErrorCode GetObjectByName(String name)
	{
	    return DVValidationErrorCode.valueOf(DVVE_EmptyString.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		String[] entities = new String[] {
				"DVVE_EmptyString"
				,"DVVE_StringTooLong"
				,"DVVE_InvalidSyntax"
				,"DVVE_InvalidCharacter"
				,"DVVE_IntegerNegative"
				,"DVVE_IntegerNonPositive"
				,"DVVE_IntegerOutOfRange"
				,"DVVE_EnumerationOutOfRange"
				,"DVVE_InvalidArgumentType"
				,"DVVE_InvalidValue"
				,"DVVE_MissingArgument"
				,"DVVE_AlreadyExists"
				,"DVVE_NullPointer"
				,"DVVE_NUM_KNOWN_TYPES"
		};
        
        return entities;
	}
}
