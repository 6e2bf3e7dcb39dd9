/*
 * Subclass that builds the single ZoomHelper instance and moves getZak onto a background executor
 * and afterZak onto the UI thread. getInstance_ creates it once from the application context.
 * init_ fills every injected field before calling afterInject, so the REST client has its error
 * handler before first use. A start that needs a token therefore makes its request off the main
 * thread and starts the meeting on it.
 */
package com.calnoza.smart.meeting.util;

import android.content.Context;

import com.calnoza.smart.meeting.dao.JoinHistoryDao_;
import com.calnoza.smart.meeting.dao.UserDao_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;

public final class ZoomHelper_ extends ZoomHelper {

  private Context context_;

  private ZoomHelper_(Context context) {
    context_ = context;
  }

  public static ZoomHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      // Detaches the view notifier while constructing, so this bean is not tied to any view being
      // built at that moment; it is restored right after.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context keeps the long-lived singleton from holding on to an activity.
      instance_ = new ZoomHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static ZoomHelper_ instance_;

  private void init_() {
    pref = new MyPref_(context_);
    myErrorHandler = MyErrorHandler_.getInstance_(context_);
    userDao = UserDao_.getInstance_(context_);
    joinHistoryDao = JoinHistoryDao_.getInstance_(context_);
    context = context_;
    myRestClient = new MyRestClient_(context_);
    // Called last because it uses the REST client and error handler assigned above.
    afterInject();
  }

  @Override
  public void afterZak(final BaseModelJson<String> json, final MeetingService meetingService, final StartMeetingParamsWithoutLogin params, final StartMeetingOptions opts) {
    // Posted to the main thread with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ZoomHelper_.super.afterZak(json, meetingService, params, opts);
      }
    }, 0L);
  }

  @Override
  public void getZak(final MeetingService meetingService, final StartMeetingParamsWithoutLogin params, final StartMeetingOptions opts) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ZoomHelper_.super.getZak(meetingService, params, opts);
        } catch (Throwable e) {
          // Exceptions from the request go to the default uncaught-exception handler instead of
          // being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
