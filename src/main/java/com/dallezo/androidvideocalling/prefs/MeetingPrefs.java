/*
 * Static getters and setters store three on/off meeting settings as booleans in one app-private
 * SharedPreferences file. Every call reopens the file through getSharedPrefs, so no instance or
 * cached state is kept. Setters write with apply, which updates the in-memory values at once and
 * writes to disk asynchronously. Each getter returns true when its key has never been written, so
 * all three features start enabled.
 */
package com.dallezo.androidvideocalling.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manager for preferences related to the meeting.
 */

public class MeetingPrefs {

    /**
     * This name selects the preferences file; changing it would leave previously saved values
     * behind in the old file.
     */
    public static final String SHARED_PREFS_FILE_NAME = "MeetingPrefs";

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public static final String TIME_COUNTER_PREF_KEY = "time_counter";
    public static final String TAGGING_USERS_PREF_KEY = "tagging_users";
    public static final String HIGHLIGHT_ACTIVE_SPEAKER_PREF_KEY = "highlight_active_speaker";

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public static void setTimeCounterOnOff(Context context, boolean isOn) {

        getSharedPrefs(context).edit()
                .putBoolean(TIME_COUNTER_PREF_KEY, isOn)
                .apply();
    }

    /**
     * Defaults to true, so the counter is on until a false value is saved.
     */
    public static boolean isTimeCounterOn(Context context) {
        return getSharedPrefs(context).getBoolean(TIME_COUNTER_PREF_KEY, true);
    }

    public static void setTaggingUsersOnOff(Context context, boolean isOn) {

        getSharedPrefs(context).edit()
                .putBoolean(TAGGING_USERS_PREF_KEY, isOn)
                .apply();
    }

    public static boolean isTaggingUsersOn(Context context) {
        return getSharedPrefs(context).getBoolean(TAGGING_USERS_PREF_KEY, true);
    }

    public static void setHighlightActiveSpeakerOnOff(Context context, boolean isOn) {

        getSharedPrefs(context).edit()
                .putBoolean(HIGHLIGHT_ACTIVE_SPEAKER_PREF_KEY, isOn)
                .apply();
    }

    public static boolean isHighlightActiveSpeakerOn(Context context) {
        return getSharedPrefs(context).getBoolean(HIGHLIGHT_ACTIVE_SPEAKER_PREF_KEY, true);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public static SharedPreferences getSharedPrefs(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }
}
