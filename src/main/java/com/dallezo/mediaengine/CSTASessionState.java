package com.dallezo.mediaengine;

import android.preference.ListPreference;

/**
 * describes CSTA Session states
 */
public enum CSTASessionState {
	/**
	 * GetValue returns these explicit numbers, not ordinal(), so reordering constants keeps them.
	 */
	DVAS_INVALID(0), DVAS_IDLE(1), DVAS_INVITING(2), DVAS_RECEIVING(3), DVAS_ESTABLISHED(
			4), DVAS_FINISHED(5);


	   // Get the integer value of this enumerated value.
    public int GetValue()
    {
        return value;
    }

    // Get the CSTASessionState that corresponds to a name.
       public static CSTASessionState GetObjectByName(String name) {
        // Throws IllegalArgumentException for an unknown name and NullPointerException for null.
        return Enum.valueOf(DVAS_INVALID.getDeclaringClass(), name);
    }  

public  static void FillListPreference(ListPreference listPreference)
{
        String[] entities = getEntitiesNames();
        // Entries and entry values are identical constant names, so a saved choice maps back
        // through GetObjectByName.
        listPreference.setEntries(entities);
        listPreference.setEntryValues(entities);
    }
   
	/**
    * return CSTASessionState entites names as array of strings
    * @return
    */
    public static String[] getEntitiesNames(){
        CSTASessionState[] entityw = CSTASessionState.values();
        // The size 6 must match the constant count. A new state would be omitted, and a removed
        // one throws ArrayIndexOutOfBoundsException.
        String[] sentities = new String[6];
        for(int i=0;i<6;++i)
        {
            sentities[i] = entityw[i].name();
        }
        return sentities;
    }


    private CSTASessionState(int value){

      this.value = value;
    }

    public int value;

}
