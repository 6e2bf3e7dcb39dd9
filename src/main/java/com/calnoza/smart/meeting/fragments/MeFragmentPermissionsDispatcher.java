/*
 * Gates MeFragment.checkPermissions behind the CAMERA runtime permission. When the permission is
 * already granted it calls the method at once. Otherwise it requests the permission under code 5
 * and completes the call from the result, but only when the grant results verify.
 */
package com.calnoza.smart.meeting.fragments;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

public final class MeFragmentPermissionsDispatcher {
    public static final int REQUEST_CHECKPERMISSIONS = 5;

    public static final String[] PERMISSION_CHECKPERMISSIONS = new String[]{Manifest.permission.CAMERA};

    public static void checkPermissionsWithPermissionCheck(MeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKPERMISSIONS)) {
            target.checkPermissions();
        } else {
            target.requestPermissions(PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
        }
    }

    /**
     * Any other request code is ignored, and a denial ends the flow without calling
     * checkPermissions.
     */
    public static void onRequestPermissionsResult(MeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKPERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkPermissions();
                }
                break;
            default:
                break;
        }
    }
}
