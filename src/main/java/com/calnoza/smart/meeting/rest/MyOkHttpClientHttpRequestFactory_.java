/*
 * Holds the single MyOkHttpClientHttpRequestFactory for the process, created on first request from
 * the application context. It binds the context and then runs afterInject so the timeouts are
 * applied before the factory is handed out.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOkHttpClientHttpRequestFactory_
        extends MyOkHttpClientHttpRequestFactory {

    public static MyOkHttpClientHttpRequestFactory_ instance_;

    public Context context_;

    public MyOkHttpClientHttpRequestFactory_(Context context) {
        context_ = context;
    }

    public static MyOkHttpClientHttpRequestFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyOkHttpClientHttpRequestFactory_(context.getApplicationContext());
            // init_, and with it afterInject, runs only on the call that creates the instance.
            // Later calls return the same object whatever context they pass.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
