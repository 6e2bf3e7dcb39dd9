/*
 * Receives exceptions thrown by the REST client and writes their message to the Android error log.
 * The log tag is the class name of the bound context, which is the application class when created
 * by MyBackgroundTask_.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;
import android.util.Log;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class MyErrorHandler implements RestErrorHandler {

    @RootContext
    public Context context;

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(context.getClass().getName(), e.getMessage());
    }
}
