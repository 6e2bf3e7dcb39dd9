/*
 * Holds process-wide static references for the rest of the app: app, the application context, and
 * context, a wrapper of app built for the locale code stored under the locale preference, or the
 * device language if none is stored. Setup runs either from onCreate or, for a host that does not
 * launch this Application, from init. Both set app before rebuilding context and creating
 * notification channels, since those steps read app. The toast helpers read context and do nothing
 * while it is null, so calls made before setup are dropped.
 */
package com.dallezo.androidvideocalling;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.preference.PreferenceManager;

import com.dallezo.androidvideocalling.logic.logging.Logging;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.utils.LocaleOverrideContextWrapper;

import java.util.Locale;

import net.hockeyapp.android.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCallingApp extends Application {

  public static final Logger LOG = LoggerFactory.getLogger(VideoCallingApp.class);
  public static final String PREF_LOCALE = "locale";

  public static final String FLAVOR_NAME_MVP = "sharp";
  public static final String FLAVOR_NAME_JD_CLOUD = "jdcloud";

  @SuppressLint("StaticFieldLeak")
  public static ContextWrapper context;
  public static Context app;

  public static ContextWrapper getContext() {
    return context;
  }

  public static Context getApplication() {
    return app;
  }

  /**
   * The text is looked up through the locale-wrapped context, so string resources follow the
   * chosen locale rather than the device one. The helpers that do not post call Toast directly and
   * so must run on a thread with a Looper, normally the main thread.
   */
  public static void showToast(@StringRes int msg) {
    ContextWrapper context = VideoCallingApp.getContext();
    if (context != null) {
      Toast.makeText(VideoCallingApp.getContext(), context.getResources().getString(msg), Toast.LENGTH_LONG).show();
    }
  }

  public static void showShortToast(@StringRes int msg) {
    ContextWrapper context = VideoCallingApp.getContext();
    if (context != null) {
      Toast.makeText(VideoCallingApp.getContext(), context.getResources().getString(msg), Toast.LENGTH_SHORT).show();
    }
  }
  public static void showToast(String msg) {
    if (VideoCallingApp.getContext() != null) {
      Toast.makeText(VideoCallingApp.getContext(), msg, Toast.LENGTH_LONG).show();
    }
  }

  public static void showShortToast(String msg) {
    if (VideoCallingApp.getContext() != null) {
      Toast.makeText(VideoCallingApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Posts to the main looper so it can be called from any thread; the context is captured at call
   * time, so a later locale change does not affect a toast already queued.
   */
  public static void showToastInUiThread(@StringRes int msg) {
    final Context context = VideoCallingApp.getContext();
    if (context != null ) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, context.getResources().getString(msg), Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  public static void showToastInUiThread(final String msg) {
    final Context context = VideoCallingApp.getContext();
    if (context != null ) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    LOG.debug("onCreate()");

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    app = this;
    onContextConfigurationUpdate(sharedPrefs);
    Constants.loadFromContext(this);

    // initialize logging.
    Logging.startup();
    // create notification channels.
    createNotificationChannels();
  }

  public static void init(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Stores the application context rather than the given one, so an activity or service passed
    // in is not kept in the static field.
    app = context.getApplicationContext();
    onContextConfigurationUpdate(sharedPrefs);
    Constants.loadFromContext(context);
    // initialize logging.
    Logging.startup();
    // create notification channels.
    createNotificationChannels();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rebuilds context after a system configuration change so the stored locale code is applied
    // again.
    onContextConfigurationUpdate(PreferenceManager.getDefaultSharedPreferences(this));
  }

  public static void createNotificationChannels() {
    // Channels exist only from API 26; on older versions nothing is created. Creating a channel
    // whose id already exists does not add a duplicate, so running both onCreate and init does not
    // add extra channels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel generalNotificationChannel = new NotificationChannel(
          app.getString(R.string.general_notification_channel_id),
          app.getString(R.string.general_notification_channel_name),
          NotificationManager.IMPORTANCE_LOW);

      NotificationChannel shareScreenNotificationChannel = new NotificationChannel(
          app.getString(R.string.share_screen_notification_channel_id),
          app.getString(R.string.share_screen_notification_channel_name),
          NotificationManager.IMPORTANCE_LOW);

      NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(generalNotificationChannel);
      notificationManager.createNotificationChannel(shareScreenNotificationChannel);
    }
  }

  public static void onContextConfigurationUpdate(SharedPreferences sharedPrefs) {
    // Example: with no stored locale on a device set to German, getLanguage gives "de" and the
    // wrapper is built for "de".
    String localeCode = sharedPrefs.getString(PREF_LOCALE, Locale.getDefault().getLanguage());
    context = LocaleOverrideContextWrapper.wrap(app, localeCode);
  }

  public static boolean isSdkUsedByConXApp(@NonNull Context context) {
    // The explicit intent names MainActivity inside the package of the given context;
    // resolveActivityInfo returns null when that package declares no such activity, giving false.
    return new Intent(context, MainActivity.class).resolveActivityInfo(context.getPackageManager(), 0) != null ;
  }


}
