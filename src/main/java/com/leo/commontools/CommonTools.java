/*
 * Stateless helpers for screens: blank and e-mail checks on text fields, reading an asset as text,
 * random file names, screen and status bar heights, an installed-package check and dp-to-pixel
 * conversion.
 */
package com.leo.commontools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small checks and measurements shared by the screens.
 */
public class CommonTools {

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean checkEditTextIsEmpty(EditText editText) {
        // EditText is a TextView, so both checks share one rule.
        return checkTextViewIsEmpty(editText);
    }

    public static boolean checkTextViewIsEmpty(TextView textView) {
        // trim drops spaces, tabs and line breaks, so a field holding only whitespace counts as
        // empty.
        return textView.getText() == null || textView.getText().toString().trim().isEmpty();
    }

    /**
     * True when the field holds a well-formed e-mail address.
     */
    public static boolean checkEmail(EditText editText) {
        // The text is trimmed before matching, so leading or trailing spaces do not fail the
        // check.
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * The whole text of a file under assets, read as UTF-8; null when it cannot be read.
     */
    public static String getAssetsForJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1; decoding once at the end keeps a
            // multibyte character split across chunks intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file or read error gives null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * A random GUID without dashes, used as a unique file name.
     */
    public static String getGuidRandom() {
        // A UUID string is 36 characters with four dashes, so the result is 32 hex digits.
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height of the display area reported by getMetrics, in pixels.
        return dm.heightPixels;
    }

    /**
     * The system status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looked up by resource name in the android package; an id of 0 means the dimension was
        // not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the WeChat app is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * dp to pixels, rounded.
     */
    public static int pxFromDp(Context context, int dp) {
        // At density 3.0, 5 dp gives 15 px; at 1.5, 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
