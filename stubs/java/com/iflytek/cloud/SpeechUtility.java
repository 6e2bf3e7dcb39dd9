// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechUtility (not served by Maven).
// Speech engine: a plain stand-in; its set-up keeps nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /**
     * Sets up the speech service with "appid=..." parameters and returns it.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
