/*
 * Builds MeetingHelp as one app-wide instance and runs its annotated methods on the proper thread.
 * getInstance_ creates the instance from the application context on first use, and init_ fills
 * every dependency by hand before calling afterInject. The overrides post afterScheduleMeeting,
 * showErrorMessage and afterQueryRoomByNo to the UI thread, and run startMeeting, meetingEnd and
 * joinMeeting on BackgroundExecutor. Calls made inside the base class, such as joinMeeting calling
 * afterQueryRoomByNo, go through these overrides and so also change threads.
 */
package com.calnoza.smart.meeting.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.dao.JoinHistoryDao_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.model.BaseModelJson;
import com.leo.model.Meeting;
import com.leo.model.ScheduleMeeting;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingHelp_ extends MeetingHelp {
    public Context context_;
    /**
     * The single shared instance. It is created on the first getInstance_ call and never reset
     * here.
     */
    public static MeetingHelp_ instance_;

    public MeetingHelp_(Context context) {
        context_ = context;
    }

    public static MeetingHelp_ getInstance_(Context context) {
        if (instance_ == null) {
            // Removes the current OnViewChangedNotifier while the instance is built and restores
            // it afterwards, so construction runs with no notifier in place.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context, so the instance holds no activity; the activity field
            // is set separately through setActivity.
            instance_ = new MeetingHelp_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        pref = new MyPref_(context_);
        clipboardManager = ((ClipboardManager) context_.getSystemService("clipboard"));
        app = MyApplication_.getInstance();
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        joinHistoryDao = JoinHistoryDao_.getInstance_(context_);
        myBackgroundTask = MyBackgroundTask_.getInstance_(context_);
        myRestClient = new MyRestClient_(context_);
        // afterInject runs last because it needs myRestClient and myErrorHandler to be assigned
        // already.
        afterInject();
    }

    @Override
    public void afterScheduleMeeting(final BaseModelJson<Meeting> result, final ScheduleMeeting meeting) {
        // Posted with no id and zero delay, so the base method runs on the main thread even when
        // called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetingHelp_.super.afterScheduleMeeting(result, meeting);
            }
        }, 0L);
    }

    @Override
    public void showErrorMessage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetingHelp_.super.showErrorMessage();
            }
        }, 0L);
    }

    @Override
    public void afterQueryRoomByNo(final BaseModelJson<Meeting> result, final String nickName, final String password, final boolean noVideo, final boolean noAudio, final boolean finish) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeetingHelp_.super.afterQueryRoomByNo(result, nickName, password, noVideo, noAudio, finish);
            }
        }, 0L);
    }

    @Override
    public void startMeeting(final ScheduleMeeting start, final boolean isNotify) {
        // Runs on the shared background pool with no id, no serial key and no delay. Any Throwable
        // is passed to the default uncaught exception handler so it is not lost silently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MeetingHelp_.super.startMeeting(start, isNotify);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void meetingEnd() {
        // Uses the same background dispatch and error handling as startMeeting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MeetingHelp_.super.meetingEnd();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void joinMeeting(final String noOrUid, final String nickName, final String password, final boolean noVideo, final boolean noAudio, final boolean finish) {
        // Uses the same background dispatch and error handling as startMeeting; the base method
        // then posts its result to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MeetingHelp_.super.joinMeeting(noOrUid, nickName, password, noVideo, noAudio, finish);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
