/*
 * Returns a new MyResponseErrorHandlerBean on each getInstance_ call and stores the given context.
 * init_ has nothing to assign, so rebind only replaces the stored context.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

public final class MyResponseErrorHandlerBean_
        extends MyResponseErrorHandlerBean {

    public Context context_;

    public MyResponseErrorHandlerBean_(Context context) {
        context_ = context;
        init_();
    }

    public static MyResponseErrorHandlerBean_ getInstance_(Context context) {
        return new MyResponseErrorHandlerBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
