// Stand-in for hss01248 DialogUtil's com.hss01248.dialog.ActivityStackManager (not served by Maven).
package com.hss01248.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, newest last; dialogs are shown over the newest one.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }
}
