/*
 * Gates getContactInfo on the two contact permissions. getContactInfoWithCheck either runs it at
 * once or asks the system with request code 3, and onRequestPermissionsResult runs it when a
 * code-3 answer passes the grant check.
 */
package com.calnoza.smart.meeting.activities;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScheduleListMeetingActivityPermissionsDispatcher {
  private static final int REQUEST_GETCONTACTINFO = 3;

  private static final String[] PERMISSION_GETCONTACTINFO = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  private ScheduleListMeetingActivityPermissionsDispatcher() {
  }

  static void getContactInfoWithCheck(ScheduleListMeetingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCONTACTINFO)) {
      target.getContactInfo();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);
    }
  }

  static void onRequestPermissionsResult(ScheduleListMeetingActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCONTACTINFO:
      // When the check fails nothing runs, and other request codes are ignored.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getContactInfo();
      }
      break;
      default:
      break;
    }
  }
}
