/*
 * A single method that starts its activity from the given ContextWrapper.
 */
package com.dallezo.androidvideocalling.ui.activity.intent;

import android.content.ContextWrapper;

/**
 * An intent that starts one of the module's activities.
 */
public interface ActivityIntent {
    void invoke(ContextWrapper context);
}
