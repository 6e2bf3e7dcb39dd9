/*
 * Extends PopupDirectoryListAdapter with a static factory and a rebind that only replaces
 * context_, since init_ does no wiring and the parent receives just the constructor's context.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

public final class PopupDirectoryListAdapter_
    extends PopupDirectoryListAdapter
{

    public Context context_;

    public PopupDirectoryListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PopupDirectoryListAdapter_ getInstance_(Context context) {
        return new PopupDirectoryListAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
