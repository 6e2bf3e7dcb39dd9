/*
 * Classifies the remote peer as one of nine kinds numbered 0 to 8, with DV_REMOTE_PEER_UNKNOWN at
 * 0. GetObjectByName and FillListPreference both work on the constant names, so a value picked
 * from the list converts straight back to a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVRemotePeerType {
	DV_REMOTE_PEER_UNKNOWN(0),
	
	DV_REMOTE_PEER_LEGACY(1),
	
	DV_REMOTE_PEER_C3_CONNECT(2),
	
	DV_REMOTE_PEER_C3C_ROOM(3),
	
	DV_REMOTE_PEER_C3C_ADHOCK(4),
	
	DV_REMOTE_PEER_C3C_AUTOATTENDANT(5),
	
	DV_REMOTE_PEER_C3C_GATEWAY(6),
	
	DV_REMOTE_PEER_C3C_STACKED(7),
	
	DV_REMOTE_PEER_C3C_CONFERENCE(8);
	
	public int value;
	
	/**
	 * Constructor
	 */
	private DVRemotePeerType(int value) {
		this.value = value;
	}
	
	/**
	 * Gets the value
	 */
	public int GetValue() {
		return value;
	}

	public static DVRemotePeerType GetObjectByName(String name)
	{
	    return DVRemotePeerType.valueOf(DV_REMOTE_PEER_UNKNOWN.getDeclaringClass(), name);
	}
	
	public static void FillListPreference(ListPreference prefs)
	{
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}
	
	public static String[] getEntitiesNames()
	{
		// A new array is built on each call, so a caller can change the returned array without
		// affecting later calls.
		String[] entities = new String[] {
			"DV_REMOTE_PEER_UNKNOWN",
			"DV_REMOTE_PEER_LEGACY",
			"DV_REMOTE_PEER_C3_CONNECT",
			"DV_REMOTE_PEER_C3C_ROOM",
			"DV_REMOTE_PEER_C3C_ADHOCK",
			"DV_REMOTE_PEER_C3C_AUTOATTENDANT",
			"DV_REMOTE_PEER_C3C_GATEWAY",
			"DV_REMOTE_PEER_C3C_STACKED",
			"DV_REMOTE_PEER_C3C_CONFERENCE"
		};

		return entities;
	}
}
