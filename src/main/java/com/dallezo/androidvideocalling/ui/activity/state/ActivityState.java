/*
 * Pair of methods that write an activity's state to preferences and read it back.
 */
package com.dallezo.androidvideocalling.ui.activity.state;

import android.content.Context;

/**
 * State of an activity that is kept in the preferences.
 */
public interface ActivityState {
    void save(Context context);

    void restore(Context context);
}
