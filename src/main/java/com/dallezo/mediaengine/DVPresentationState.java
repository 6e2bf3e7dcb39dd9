/*
 * Enumerates the four presentation states, each tied to the fixed integer that GetValue returns.
 * It also looks constants up by name and fills a settings list with those names.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVPresentationState {
	DVPS_INACTIVE(0),

	DVPS_STOPPING(1),

	DVPS_STARTING(2),

	DVPS_ACTIVE(3);

	public int value;

	/**
	 * Constructor
	 */
	private DVPresentationState(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	public static DVPresentationState GetObjectByName(String name) {
		// Throws IllegalArgumentException when no constant has exactly this name, and
		// NullPointerException for a null name.
		return DVPresentationState.valueOf(DVPS_INACTIVE.getDeclaringClass(), name);
	}

	public static void FillListPreference(ListPreference prefs) {
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		prefs.setEntryValues(entities);
	}

	public static String[] getEntitiesNames() {
		String[] entities = new String[] {
			"DVPS_INACTIVE",
			"DVPS_STOPPING",
			"DVPS_STARTING",
			"DVPS_ACTIVE"
		};

		return entities;
	}
}
