/*
 * Lists the five presentation capture types with fixed integers from 0 to 4. Settings screens can
 * show their names and turn a stored name back into a constant.
 */
package com.dallezo.mediaengine;

import android.preference.ListPreference;

public enum DVPresentationType {
	DVPT_UNKNOWN(0),

	DVPT_MONITOR_CAPTURE(1),

	DVPT_WINDOW_CAPTURE(2),

	DVPT_AREA_CAPTURE(3),

	DVPT_IMAGE_CAPTURE(4);

	public int value;

	/**
	 * Constructor
	 */
	private DVPresentationType(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	public static DVPresentationType GetObjectByName(String name) {
		return DVPresentationType.valueOf(DVPT_UNKNOWN.getDeclaringClass(), name);
	}

	public static void FillListPreference(ListPreference prefs) {
		String[] entities = getEntitiesNames();
		prefs.setEntries(entities);
		// Entries and stored values are the same names, so a saved value can be passed straight to
		// GetObjectByName.
		prefs.setEntryValues(entities);
	}

	public static String[] getEntitiesNames() {
		String[] entities = new String[] {
			"DVPT_UNKNOWN",
			"DVPT_MONITOR_CAPTURE",
			"DVPT_WINDOW_CAPTURE",
			"DVPT_AREA_CAPTURE",
			"DVPT_IMAGE_CAPTURE"
		};

		return entities;
	}
}
