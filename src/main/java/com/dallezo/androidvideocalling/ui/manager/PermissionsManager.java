/*
 * Requests the app's runtime permissions and, once all are granted, the draw-over-other-apps
 * permission, reporting the result to a Callback. requestAllPermissions checks a locally stored
 * never-ask-again flag for each ungranted permission and, if one is set, sends the user to the
 * app's settings screen instead of asking. onRequestPermissionsResult records those flags, then
 * either asks for the overlay permission or notifies the callback. onActivityResult runs when the
 * user returns from either settings screen and asks again for whatever is still missing. The
 * callback is held weakly and cleared after each result.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallezo.androidvideocalling.R;

import java.lang.ref.WeakReference;

public class PermissionsManager {

  public interface Callback {
    void onAllPermissionsGranted();
    void onSomePermissionsDenied();
  }

  /**
   * Name of the private preferences file holding the never-ask-again flags.
   */
  public static final String SHARED_PREFS_FILE_NAME = "PermissionsManager";
  /**
   * Suffix appended to a permission name to build its flag key.
   */
  public static final String PERMISSION_NEVER_ASK_AGAIN_PREFS_KEY = "permission_never_ask_again";

  public static final int ALL_PERMISSIONS_REQUEST_CODE = 100; // Arbitrary value
  /**
   * Distinct request codes let onActivityResult tell the settings screen and the overlay screen
   * apart from the runtime request.
   */
  public static final int OPEN_SETTINGS_FOR_ALL_PERMISSIONS_REQUEST_CODE = 2345;
  public static final int SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE = 65322;

  public static PermissionsManager instance;

  /**
   * Weak, so this long-lived shared instance does not keep a screen's callback alive; get() may
   * return null.
   */
  public WeakReference<Callback> weakCallback;

  public static final String[] permissions = {
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.KILL_BACKGROUND_PROCESSES
  };

  /**
   * Created lazily on first call and reused afterwards.
   */
  public static PermissionsManager getInstance() {
    if (instance == null)
      instance = new PermissionsManager();
    return instance;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public boolean isAllPermissionsGranted(Context context) {
    // Returns false at the first permission not granted; the overlay permission is not part of
    // this check.
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        return false;
    }
    return true;
  }

  public void requestAllPermissions(Activity activity) {
    requestAllPermissions(activity, null);
  }

  public void requestAllPermissions(Activity activity, Callback callback) {
    // Replaces any earlier callback; the one-argument overload stores null, so results are
    // processed but nobody is notified.
    weakCallback = new WeakReference<>(callback);

    for (String permission : permissions) {
      // Only ungranted permissions have their flag checked, so a stale flag on a granted
      // permission does not block the request.
      if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        // Check if user has denied this permission with "Never ask again" flag
        // We're using our own flag, to check it before requesting permissions on M to avoid
        //  displaying permission prompt (even if it won't be shown to user).
        if (isPermissionNeverAskAgain(activity, permission)) {
          showDialogSettingsForAllPermissions(activity);
          return;
        }
      }
    }

    // The full list is requested, including permissions already granted.
    ActivityCompat.requestPermissions(activity, permissions, ALL_PERMISSIONS_REQUEST_CODE);
  }

  public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    if (requestCode == ALL_PERMISSIONS_REQUEST_CODE) {
      for (int i = 0; i < permissions.length; ++i) {
        // Check if user selected "Deny (and never ask again)"
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          // This call tells you if user ticked "never ask again" on permission request dialog or not.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
            // Flags are only ever set to true in this class, so once set, later requests go to the
            // settings dialog while that permission stays denied.
            setPermissionIsNeverAskAgain(activity, permissions[i], true);
          }
        }
      }

      // The callback is read once; if it has been collected, no notification is sent.
      Callback callback = weakCallback.get();
      if (isAllPermissionsGranted(activity)) {
        // Runtime permissions are granted, the overlay permission is still required
        if (!isDrawOverOtherAppsAllowed(activity)) {
          // No callback method is called in this branch; the outcome is handled later in
          // onActivityResult, which does not notify the callback.
          askDrawOverOtherAppsPermission(activity);
        } else if (callback != null) {
          callback.onAllPermissionsGranted();
        }
      } else if (callback != null){
        callback.onSomePermissionsDenied();
      }

      // Cleared so that a later result with this request code finds no callback.
      weakCallback.clear();
    }
  }

  public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == OPEN_SETTINGS_FOR_ALL_PERMISSIONS_REQUEST_CODE || requestCode == SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE) {
      if (!isAllPermissionsGranted(activity)) {
        // The one-argument overload is used, so this round has no callback.
        requestAllPermissions(activity);
      } else if (!isDrawOverOtherAppsAllowed(activity)) {
        // Re-check the overlay permission after a short delay before asking again
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The delayed check is dropped if the activity is finishing or destroyed by then, so
            // no dialog is shown on a dead screen.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
              if (!isDrawOverOtherAppsAllowed(activity))
                askDrawOverOtherAppsPermission(activity);
            }
          }
        }, 1000);
      }
    }
  }

  public boolean isDrawOverOtherAppsAllowed(Context context) {
    // Before API 23 the overlay permission has no runtime grant, so it counts as allowed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(context);
    }
    return true;
  }

  public void askDrawOverOtherAppsPermission(final Activity activity) {
    new AlertDialog.Builder(activity)
      .setTitle(activity.getString(R.string.android_permission_draw_over_other_apps_dialog_title))
      .setMessage(activity.getString(R.string.android_permission_draw_over_other_apps_dialog_message))
      .setPositiveButton(activity.getString(R.string.android_permission_draw_over_other_apps_dialog_button), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Opens the system overlay settings page for this package; returning from it reaches
          // onActivityResult with SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE.
          Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
          activity.startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE);
        }
      })
      .create().show();
  }


  private void showDialogSettingsForAllPermissions(final Activity activity) {
    new AlertDialog.Builder(activity)
      .setMessage(activity.getString(R.string.permissions_denied_open_settings_message))
      .setPositiveButton(activity.getString(R.string.android_permissions_dialog_open_settings_button), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Opens this app's details page in system settings; returning reaches onActivityResult
          // with OPEN_SETTINGS_FOR_ALL_PERMISSIONS_REQUEST_CODE.
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
          intent.setData(uri);
          activity.startActivityForResult(intent, OPEN_SETTINGS_FOR_ALL_PERMISSIONS_REQUEST_CODE);
        }
      })
      .create()
      .show();
  }

  private boolean isPermissionNeverAskAgain(Context context, String permission) {
    SharedPreferences prefs = getPrefs(context);
    return prefs.getBoolean(getPermissionPrefKey(permission), false);
  }

  private void setPermissionIsNeverAskAgain(Context context, String permission, boolean value) {
    SharedPreferences prefs = getPrefs(context);
    prefs.edit().putBoolean(getPermissionPrefKey(permission), value).apply();
  }

  private SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
  }

  private String getPermissionPrefKey(String permission) {
    // For example CAMERA yields the key "android.permission.CAMERA_permission_never_ask_again".
    return permission + "_" + PERMISSION_NEVER_ASK_AGAIN_PREFS_KEY;
  }

}
