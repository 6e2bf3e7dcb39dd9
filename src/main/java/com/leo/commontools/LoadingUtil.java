/*
 * Holds one static Dialog and a weak reference to the last activity it was shown over. Every
 * public call made off the main thread first reposts itself to the main looper's handler, so calls
 * keep their order and all dialog work runs on the main thread. Replacing a dialog goes through
 * dismissLoading(), which also clears the field.
 */
package com.leo.commontools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * One loading dialog at a time, shown over an activity. The activity last given is remembered,
 * so showLoading() without one shows over it again.
 */
public class LoadingUtil {

    private static Dialog dialog;
    /**
     * Weak so a closed activity can be collected; once it is, showLoading() gets null and does
     * nothing.
     */
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showLoading() {
        showLoading(lastActivity.get());
    }

    /**
     * Shows the loading dialog over the activity; nothing for a null or finishing activity. An
     * open dialog over another activity is closed first. Off the main thread it is shown from
     * the main thread.
     */
    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> showLoading(activity));
            return;
        }
        lastActivity = new WeakReference<>(activity);
        if (dialog != null) {
            // Same activity with its dialog still up: keep that one rather than stack a second
            // one.
            if (dialog.getOwnerActivity() == activity && dialog.isShowing()) {
                return;
            }
            dismissLoading();
        }
        dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        // Back and outside touches cannot close it; only a dismissLoading call does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public static void dismissLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> dismissLoading());
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window is already gone with its activity
            }
            // Cleared even when dismiss threw, so the next showLoading builds a new dialog.
            dialog = null;
        }
    }

    /**
     * Closes the dialog only when it is shown over this activity (or over no activity).
     */
    public static void dismissLoading(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> dismissLoading(activity));
            return;
        }
        if (dialog != null && (activity == null || dialog.getOwnerActivity() == activity)) {
            dismissLoading();
        }
    }

    /**
     * Closes the dialog of this activity after delay milliseconds; 0 closes it at once.
     */
    public static void dismissLoading(Activity activity, long delay) {
        if (delay <= 0) {
            dismissLoading(activity);
        } else {
            // The owner check runs when the delay ends, so a dialog shown meanwhile over another
            // activity stays open.
            handler.postDelayed(() -> dismissLoading(activity), delay);
        }
    }
}
