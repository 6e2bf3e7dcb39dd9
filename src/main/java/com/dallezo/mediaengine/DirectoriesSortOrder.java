/*
 * Sets how directory entries are ordered: unsorted (0), by name ascending (1) or by name
 * descending (2). Name lookup and the list filler are built from one shared array of names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DirectoriesSortOrder {
	DSO_DoNotSort(0),
	
	DSO_NameAscending(1),
	
	DSO_NameDescending(2);
	
	public int value;
	
	// Constructor
	private DirectoriesSortOrder(int value){
		this.value = value;
	}
	
	public int GetValue() {
		return value;
	}
	
	public static DirectoriesSortOrder GetObjectByName(String name)
	{
	    return DirectoriesSortOrder.valueOf(DSO_DoNotSort.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		// Stored entry values are names, so reading one back means passing it to GetObjectByName.
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		String[] entities = new String[] {
			"DSO_DoNotSort",
			"DSO_NameAscending",
			"DSO_NameDescending"
		};

		return entities;
	}
}
