/*
 * Runs CreateCompanyActivity.checkPermissions only once both storage permissions are granted. If
 * they are already held it calls through at once; otherwise it requests them under code 3 and
 * calls through when the result for that code grants them.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class CreateCompanyActivityPermissionsDispatcher {
  public static final int REQUEST_CHECKPERMISSIONS = 3;

  public static final String[] PERMISSION_CHECKPERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  public static void checkPermissionsWithPermissionCheck(CreateCompanyActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSIONS)) {
      target.checkPermissions();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
    }
  }

  public static void onRequestPermissionsResult(CreateCompanyActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKPERMISSIONS:
      // verifyPermissions must accept every grant result; if it does not, the photo screen stays
      // closed.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkPermissions();
      }
      break;
      default:
      break;
    }
  }
}
