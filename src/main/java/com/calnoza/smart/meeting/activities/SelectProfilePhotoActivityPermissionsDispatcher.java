/*
 * Gates SelectProfilePhotoActivity.checkPermissions behind the camera permission. When the
 * permission is already held, the method is called at once. Otherwise the permission is requested
 * with request code 8, and the method is called from onRequestPermissionsResult only when the
 * grant results verify.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class SelectProfilePhotoActivityPermissionsDispatcher {
    /**
     * Ties the permission request to its answer, so it must not clash with the activity's other
     * request codes.
     */
    public static final int REQUEST_CHECKPERMISSIONS = 8;

    public static final String[] PERMISSION_CHECKPERMISSIONS = new String[]{"android.permission.CAMERA"};

    public static void checkPermissionsWithPermissionCheck(SelectProfilePhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSIONS)) {
            target.checkPermissions();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(SelectProfilePhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKPERMISSIONS:
                // A refusal, or any other request code, leaves the activity untouched.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkPermissions();
                }
                break;
            default:
                break;
        }
    }
}
