/*
 * Creates a new MyInterceptor for each call and binds the context and a fresh MyPref_ built from
 * it. rebind reruns the same setup, so the preferences follow the new context.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

import com.calnoza.smart.meeting.prefs.MyPref_;

public final class MyInterceptor_
        extends MyInterceptor {

    public Context context_;

    public MyInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static MyInterceptor_ getInstance_(Context context) {
        return new MyInterceptor_(context);
    }

    private void init_() {
        pref = new MyPref_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
