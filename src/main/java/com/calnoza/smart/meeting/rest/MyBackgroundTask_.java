/*
 * Turns MyBackgroundTask into one shared instance for the whole process and moves each overridden
 * call onto the thread it needs. getInstance_ builds the object once from the application context,
 * and init_ fills every inherited dependency before afterInject runs. UI-facing calls go to the
 * main thread through UiThreadExecutor, while user, room and WeChat-share work runs on
 * BackgroundExecutor. Each override delegates to the same superclass method with unchanged
 * arguments.
 */
package com.calnoza.smart.meeting.rest;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.tencent.tauth.IUiListener;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBackgroundTask_
        extends MyBackgroundTask {

    /**
     * Stays null until the first getInstance_ call, then is reused by every later call, since
     * nothing here resets it.
     */
    public static MyBackgroundTask_ instance_;

    public Context context_;

    public MyBackgroundTask_(Context context) {
        context_ = context;
    }

    public static MyBackgroundTask_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached while the instance is built and
            // restored straight after, so creating this object is not tied to a view being set up
            // by the caller.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's, so an Activity passed on
            // the first call is not held by the shared instance.
            instance_ = new MyBackgroundTask_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        pre = new MyPref_(context_);
        app = MyApplication_.getInstance();
        myErrorHandler = MyErrorHandler_.getInstance_(context_);
        ottoBus = OttoBus_.getInstance_(context_);
        userDAO = UserDAO_.getInstance_(context_);
        meetingHelp = MeetingHelp_.getInstance_(context_);
        context = context_;
        myRestClient = new MyRestClient_(context);
        // afterInject comes last so it can rely on every field assigned above, including the REST
        // client built from the stored context.
        afterInject();
    }

    @Override
    public void notifyUI(final String json) {
        // On the main thread the superclass runs inline. From any other thread the call is queued
        // on the main thread with zero delay, so it returns before the JSON is processed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyUI(json);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyBackgroundTask_.super.notifyUI(json);
                }
            }, 0L);
        }
    }

    @Override
    public void shareToQQ(final Activity context, final IUiListener listener, final String url, final String title, final String content, final String imgUrl, final boolean isLocalUrl) {
        // Always posted to the main thread, even when called from it, so the QQ share starts only
        // after the current main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyBackgroundTask_.super.shareToQQ(context, listener, url, title, content, imgUrl, isLocalUrl);
            }
        }, 0L);
    }

    @Override
    public void showToast(final int msgId) {
        // The string resource id is passed through unchanged, and the toast is shown from the main
        // thread whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyBackgroundTask_.super.showToast(msgId);
            }
        }, 0L);
    }

    @Override
    public void getUserInfo() {
        // Runs on a background worker, not the caller's thread. Any Throwable from the superclass
        // goes to the default uncaught exception handler together with that worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyBackgroundTask_.super.getUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getRooms() {
        // Same background pattern as getUserInfo, so callers return at once and room results
        // arrive later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyBackgroundTask_.super.getRooms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void createWxShare(final int scene, final String webUrl, final String title, final String description, final String imgUrl, final boolean isLocalUrl, final String path) {
        // Share preparation, such as handling the image URL, happens off the caller's thread. All
        // seven arguments are final so the background task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyBackgroundTask_.super.createWxShare(scene, webUrl, title, description, imgUrl, isLocalUrl, path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
