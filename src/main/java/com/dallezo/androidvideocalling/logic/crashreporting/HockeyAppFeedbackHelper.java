/*
 * Static helpers over the default shared preferences and HockeyApp's stored feedback identity. The
 * rating popup countdown is drawn at random by generateCallsCountToShowRatingPopup, stored by
 * setCallsCountToShowRatingPopup and read back by getCallsCountToShowRatingPopupCached. The
 * feedback URL and the cached name and email are the values SendFeedbackTask takes.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dallezo.androidvideocalling.R;

import net.hockeyapp.android.utils.PrefsUtil;

import java.util.Random;

/**
 * Rating popup countdown and the HockeyApp feedback settings.
 */
public class HockeyAppFeedbackHelper {
    private static final String PREF_CALLS_COUNT_TO_SHOW_RATING_POPUP = "callsCountToShowRatingPopup";
    private static final int MIN_CALLS_TO_SHOW_RATING_POPUP = 3;
    private static final int MAX_CALLS_TO_SHOW_RATING_POPUP = 10;

    /**
     * -1 when no countdown is stored.
     */
    public static int getCallsCountToShowRatingPopupCached(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_CALLS_COUNT_TO_SHOW_RATING_POPUP, -1);
    }

    public static void setCallsCountToShowRatingPopup(Context context, int count) {
        // apply() writes to disk in the background, but reads in the same process see the new
        // value immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_CALLS_COUNT_TO_SHOW_RATING_POPUP, count).apply();
    }

    public static int generateCallsCountToShowRatingPopup() {
        // nextInt(8) returns 0 to 7, so the result lies between 3 and 10, both ends included.
        return MIN_CALLS_TO_SHOW_RATING_POPUP
                + new Random().nextInt(MAX_CALLS_TO_SHOW_RATING_POPUP - MIN_CALLS_TO_SHOW_RATING_POPUP + 1);
    }

    /**
     * Name the user last gave in HockeyApp's feedback form, or "" (SendFeedbackTask takes no null).
     */
    public static String getUsernameCached(Context context) {
        return getNameEmailPart(context, 0);
    }

    public static String getEmailCached(Context context) {
        return getNameEmailPart(context, 1);
    }

    public static String getFeedbackUrl(Context context) {
        // A system property hockeyapp.baseUrl, when set, replaces the default base; the app id and
        // "/feedback/" are appended to whichever base is used.
        return System.getProperty("hockeyapp.baseUrl", HockeyAppApi.HOCKEYAPP_BASE_URL) + context.getString(R.string.hockeyapp_app_id) + "/feedback/";
    }

    private static String getNameEmailPart(Context context, int index) {
        String nameEmail = PrefsUtil.getInstance().getNameEmailFromPrefs(context);
        if (nameEmail == null) {
            return "";
        }
        // The stored value holds the name and the email separated by '|'; index 0 is the name and
        // index 1 the email. Because split drops trailing empty strings, "x|" gives just ["x"], so
        // the email comes back as "".
        String[] parts = nameEmail.split("\\|");
        return parts.length > index ? parts[index] : "";
    }
}
