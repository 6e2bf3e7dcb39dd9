/*
 * Creates a new MyErrorHandler on every getInstance_ call and copies the given context into the
 * inherited field. rebind reruns that copy, so an existing handler logs under the new context.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

public final class MyErrorHandler_
        extends MyErrorHandler {

    public Context context_;

    public MyErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static MyErrorHandler_ getInstance_(Context context) {
        return new MyErrorHandler_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
