/*
 * Supplies a factory and a rebind method for PopupDirectoryListAdapter. Because init_ is empty,
 * construction and rebind only store the context, after the superclass constructor runs.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

public final class PopupDirectoryListAdapter_
    extends PopupDirectoryListAdapter
{

    private Context context_;

    private PopupDirectoryListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PopupDirectoryListAdapter_ getInstance_(Context context) {
        return new PopupDirectoryListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
