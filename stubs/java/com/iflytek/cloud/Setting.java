// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.Setting (not served by Maven).
package com.iflytek.cloud;

public class Setting {

    private static boolean showLog;

    public static void setShowLog(boolean show) {
        // The value is stored only and never read in this stub, unlike the MSC SDK, where it
        // switches the SDK's logging.
        showLog = show;
    }
}
