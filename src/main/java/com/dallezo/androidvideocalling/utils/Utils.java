/*
 * Stateless device and UI helpers. They read the Android ID and a display name from Build, convert
 * between pixels and dp with the system display density, hide the soft keyboard for the focused
 * view, and lay out activation keys in dash-separated groups.
 */
package com.dallezo.androidvideocalling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Small device and UI helpers.
 */
public class Utils {
    /**
     * Groups of an activation key: 6 groups of 5 characters joined by '-'.
     */
    private static final int KEY_GROUPS = 6;
    private static final int KEY_GROUP_LENGTH = 5;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int pxToDp(int px) {
        // Uses the system resources' density, so no Context is needed; at density 2.0, 75 px gives
        // 37.5, which rounds to 38 dp.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * "Samsung SM-G960F", or just the model when it already names the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (StringUtils.startsWithIgnoreCase(model, manufacturer)) {
            return StringUtils.capitalize(model);
        }
        return StringUtils.capitalize(manufacturer) + " " + model;
    }

    /**
     * Puts an activation key in its 6x5 form: "ABCDEFG" becomes "ABCDE-FG", and a '-' follows
     * each complete group but the last. Dashes already typed are dropped first.
     */
    public static String format6to5(String key) {
        // Typed dashes are removed first, so reformatting an already formatted key gives the same
        // result.
        String chars = key.replace("-", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < chars.length(); i++) {
            formatted.append(chars.charAt(i));
            // A dash follows indices 4, 9, 14 and so on, but only below 25, so a full 30-character
            // key gets five dashes and none at the end; characters past 30 run on after the last
            // group.
            if (i % KEY_GROUP_LENGTH == KEY_GROUP_LENGTH - 1 && i < (KEY_GROUPS - 1) * KEY_GROUP_LENGTH) {
                formatted.append('-');
            }
        }
        return formatted.toString();
    }
}
