/*
 * Subclass of MyApplication that fills its pref, ottoBus, userDAO, myBackgroundTask and
 * meetingHelp fields while the application is created, calls afterInject, and keeps the instance
 * reachable through a static getter.
 */
package com.calnoza.smart.meeting;

import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;

public final class MyApplication_
    extends MyApplication
{
    /**
     * Null until onCreate runs, so getInstance returns null before the application object is
     * created.
     */
    private static MyApplication INSTANCE_;

    public static MyApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Assigned before init_ so getInstance already returns this application while the fields
        // are filled; super.onCreate runs only after every field is set and afterInject has run.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        this.pref = new MyPref_(this);
        this.ottoBus = OttoBus_.getInstance_(this);
        this.userDAO = UserDAO_.getInstance_(this);
        this.myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        this.meetingHelp = MeetingHelp_.getInstance_(this);
        afterInject();
    }
}
