// Stand-in for the biminds fork of BaseRecyclerViewAdapterHelper: com.biminds.baserecyclerviewadapterhelper.ItemView (not served by Maven).
package com.biminds.baserecyclerviewadapterhelper;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One row of a BaseQuickAdapter list. Before bindData the adapter sets _data (the row's item)
 * and payloads (empty for a full bind); bindData gets the adapter's objects (setObject).
 */
public abstract class ItemView<T> extends FrameLayout {

    public T _data;
    public List<Object> payloads;
    /** The activity the row was built for, when it was built with one. */
    public Activity activity;

    public ItemView(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public abstract void bindData(Object... objects);
}
