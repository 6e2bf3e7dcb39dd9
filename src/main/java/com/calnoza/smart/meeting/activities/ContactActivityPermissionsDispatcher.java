/*
 * Checks ContactActivity's contacts permissions and calls getContactInfo only when both are held;
 * otherwise it asks for them with request code 0. When the answer comes back, a granted result
 * calls getContactInfo and a refused one calls permissionDenied, which closes the screen.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class ContactActivityPermissionsDispatcher {
  public static final int REQUEST_GETCONTACTINFO = 0;

  public static final String[] PERMISSION_GETCONTACTINFO = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  public static void getContactInfoWithPermissionCheck(ContactActivity target) {
    // Both permissions in the array must already be granted; with only one granted, the request
    // path is taken.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCONTACTINFO)) {
      target.getContactInfo();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);
    }
  }

  /**
   * Only request code 0 is handled here; any other code is ignored, so a result not meant for this
   * dispatcher leaves the activity as it is.
   */
  public static void onRequestPermissionsResult(ContactActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCONTACTINFO:
      // Every entry in grantResults must be granted to load the contacts; otherwise
      // permissionDenied closes the activity.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getContactInfo();
      } else {
        target.permissionDenied();
      }
      break;
      default:
      break;
    }
  }
}
