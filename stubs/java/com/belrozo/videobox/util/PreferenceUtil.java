// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.util.PreferenceUtil (not served by Maven).
package com.belrozo.videobox.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings, kept for the running app.
 */
public class PreferenceUtil {

    private static final Map<String, Boolean> values = new HashMap<>();

    public static boolean readBooleanValue(String key, boolean defaultValue) {
        Boolean value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public static void saveBooleanValue(String key, boolean value) {
        values.put(key, value);
    }
}
