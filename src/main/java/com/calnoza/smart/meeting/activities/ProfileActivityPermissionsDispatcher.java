/*
 * Decides whether ProfileActivity's photo-picking step can run now or must wait for a runtime
 * request for storage read and write. It resumes that step from the request result only when every
 * permission was granted.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class ProfileActivityPermissionsDispatcher {

    public static final int REQUEST_CHECKPERMISSIONS = 6;

    public static final String[] PERMISSION_CHECKPERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    public static void checkPermissionsWithPermissionCheck(ProfileActivity target) {
        // Both permissions are already held, so the picker opens at once.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSIONS)) {
            target.checkPermissions();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(ProfileActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKPERMISSIONS:
                // Any denial ends here with nothing opened.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkPermissions();
                }
                break;
        }
    }
}
