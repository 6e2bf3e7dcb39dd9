/*
 * Provides a single OttoBus, built lazily on the first getInstance_ call. The bus holds the
 * application context rather than the context it was given. The view-change notifier is cleared
 * while the bus is built and restored afterwards.
 */
package com.calnoza.smart.meeting.listener;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OttoBus_ extends OttoBus {

    public Context context_;
    public static OttoBus_ instance_;

    public OttoBus_(final Context context) {
        context_ = context;
    }

    public static OttoBus_ getInstance_(final Context context) {
        if (instance_ == null) {
            final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new OttoBus_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
