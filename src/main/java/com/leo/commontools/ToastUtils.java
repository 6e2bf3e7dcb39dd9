/*
 * Shows Toast.LENGTH_SHORT toasts from a string resource or from text; the fragment overloads pass
 * the fragment's activity on to the context ones.
 */
package com.leo.commontools;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Short toasts; a fragment shows through its activity and shows nothing once detached.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        // A null context, as from a detached fragment's getActivity(), shows nothing.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        // Null text is skipped as well.
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Fragment fragment, int resId) {
        showToast(fragment.getActivity(), resId);
    }

    public static void showToast(Fragment fragment, String text) {
        showToast(fragment.getActivity(), text);
    }
}
