// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.DialogsMaintainer (not served by Maven).
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the dialogs shown over each activity, so they are closed when it goes away.
 */
public class DialogsMaintainer {

    private static final Map<Activity, List<Dialog>> dialogs = new HashMap<>();

    public static void addWhenShow(Activity activity, Dialog dialog) {
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activity, list);
        }
        list.add(dialog);
    }

    /**
     * When the activity is finishing, closes its dialogs (a window left open would leak).
     */
    public static void onPause(Activity activity) {
        if (!activity.isFinishing()) {
            return;
        }
        List<Dialog> list = dialogs.remove(activity);
        if (list != null) {
            for (Dialog dialog : list) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
