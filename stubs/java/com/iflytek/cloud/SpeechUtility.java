// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechUtility (not served by Maven).
// Speech engine: a plain stand-in that only records the set-up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Sets up the speech service with "appid=..." parameters and returns it.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
