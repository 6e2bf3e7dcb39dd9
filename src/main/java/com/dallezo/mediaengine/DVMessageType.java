/*
 * Enumerates four message types with fixed int codes 0 to 3, converts an exact constant name back
 * to its constant, and fills a list preference with those names.
 */
package com.dallezo.mediaengine;

@SuppressWarnings("unused")
public enum DVMessageType {

    DVMBT_Audio(0),

    DVMBT_Video(1),

    DVMBT_Message(2),

    DVMBT_Fax(3),

    ;

    public int value;

    private DVMessageType(int value) {

        this.value = value;
    }

    public int GetValue(){
        return this.value;
    }

    public static DVMessageType GetObjectByName(String name){
        // Throws IllegalArgumentException when the name matches no constant exactly, case
        // included.
        return Enum.valueOf(DVMBT_Audio.getDeclaringClass(), name);
    }

    public static void FillListPreference(android.preference.ListPreference listPreference){
        String[] values = DVMessageType.getEntitiesNames();
        listPreference.setEntries(values);
        listPreference.setEntryValues(values);
    }

    /**
     * Hand-written list in declaration order; a new constant must be added here too, or the
     * preference will not offer it.
     */
    public static String[] getEntitiesNames() {
        String[] values =
                                { "DVMBT_Audio",
                                "DVMBT_Video",
                                "DVMBT_Message",
                                "DVMBT_Fax",
                                };
        return values;
    }
}
