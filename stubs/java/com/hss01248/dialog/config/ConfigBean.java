// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.config.ConfigBean (not served by Maven).
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.hss01248.dialog.ActivityStackManager;
import com.hss01248.dialog.DialogsMaintainer;
import com.hss01248.dialog.adapter.SuperLvHolder;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

/**
 * What one dialog shows, built by StyledDialog; show() puts it over the newest activity.
 */
public class ConfigBean {

    public static final int TYPE_BOTTOM_ITEMS = 1;
    public static final int TYPE_IOS_ALERT = 2;
    public static final int TYPE_MD_INPUT = 3;
    public static final int TYPE_CUSTOM = 4;

    public int type;
    public CharSequence title;
    public CharSequence msg;
    public CharSequence hint1;
    public CharSequence hint2;
    public CharSequence text1;
    public CharSequence text2;
    public List<? extends CharSequence> words;
    public CharSequence bottomTxt;
    public MyDialogListener listener;
    public MyItemDialogListener itemListener;
    public boolean cancelable = true;
    public boolean outsideTouchable = true;
    public float maxHeightPercent;
    public boolean needSoftKeyboard;
    public Dialog dialog;
    public SuperLvHolder<ConfigBean> holder;

    public ConfigBean setMaxHeightPercent(float maxHeightPercent) {
        this.maxHeightPercent = maxHeightPercent;
        return this;
    }

    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ConfigBean setNeedSoftKeyboard(boolean needSoftKeyboard) {
        this.needSoftKeyboard = needSoftKeyboard;
        return this;
    }

    /**
     * Shows the dialog over the newest activity; null when no activity is open.
     */
    public Dialog show() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        if (type == TYPE_BOTTOM_ITEMS) {
            CharSequence[] items = words.toArray(new CharSequence[0]);
            builder.setItems(items, (d, which) -> itemListener.onItemClick(items[which], which))
                    .setNegativeButton(bottomTxt, null);
        } else if (type == TYPE_IOS_ALERT) {
            builder.setMessage(msg)
                    .setPositiveButton(android.R.string.ok, (d, which) -> listener.onFirst())
                    .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onSecond());
        } else if (type == TYPE_CUSTOM) {
            builder.setView(holder.rootView);
            holder.assingDatasAndEvents(activity, this);
        } else {
            EditText input = new EditText(activity);
            input.setHint(hint1);
            needSoftKeyboard = true;
            builder.setView(input)
                    .setPositiveButton(text1, (d, which) -> {
                        listener.onGetInput(input.getText(), "");
                        listener.onFirst();
                    })
                    .setNegativeButton(text2, (d, which) -> listener.onSecond());
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(outsideTouchable);
        if (alertDialog.getWindow() != null) {
            if (type == TYPE_BOTTOM_ITEMS) {
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            if (needSoftKeyboard) {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        dialog = alertDialog;
        DialogsMaintainer.addWhenShow(activity, alertDialog);
        alertDialog.show();
        if (maxHeightPercent > 0 && alertDialog.getWindow() != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int max = (int) (dm.heightPixels * maxHeightPercent);
            View decor = alertDialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (decor.getMeasuredHeight() > max) {
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, max);
            }
        }
        return alertDialog;
    }
}
