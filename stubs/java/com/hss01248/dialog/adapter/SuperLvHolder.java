// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.adapter.SuperLvHolder (not served by Maven).
package com.hss01248.dialog.adapter;

import android.content.Context;
import android.view.View;

/**
 * The body of a custom dialog: rootView is inflated from setLayoutRes(), then findViews() runs;
 * assingDatasAndEvents fills it for the dialog's ConfigBean.
 */
public abstract class SuperLvHolder<T> {

    public View rootView;

    public SuperLvHolder(Context context) {
        rootView = View.inflate(context, setLayoutRes(), null);
        findViews();
    }

    public abstract void findViews();

    public abstract int setLayoutRes();

    public abstract void assingDatasAndEvents(Context context, T bean);

    public void showKeyBoard() {
    }

    public void hideKeyBoard() {
    }
}
