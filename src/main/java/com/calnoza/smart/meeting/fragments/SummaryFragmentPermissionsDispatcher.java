/*
 * Runs SummaryFragment.checkPermissions directly when the camera permission is already held.
 * Otherwise it requests the permission with code 9 and, when the result for that code arrives with
 * every permission granted, runs checkPermissions then.
 */
package com.calnoza.smart.meeting.fragments;

import permissions.dispatcher.PermissionUtils;

public final class SummaryFragmentPermissionsDispatcher
{
  public static final String[] PERMISSION_CHECKPERMISSIONS = new String[]{"android.permission.CAMERA"};

  public static final int REQUEST_CHECKPERMISSIONS = 9;

  public static void checkPermissionsWithPermissionCheck(SummaryFragment target)
  {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKPERMISSIONS))
    {
      target.checkPermissions();
    } else
    {
      target.requestPermissions(PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
    }
  }

  public static void onRequestPermissionsResult(SummaryFragment target, int requestCode, int[] grantResults)
  {
    switch (requestCode)
    {
    case REQUEST_CHECKPERMISSIONS:
      // On a denial nothing further happens, because no denial or rationale callback is invoked.
      if (PermissionUtils.verifyPermissions(grantResults))
      {
        target.checkPermissions();
      }
      break;
    }
  }
}
