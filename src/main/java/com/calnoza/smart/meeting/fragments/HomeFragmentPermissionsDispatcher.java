/*
 * Guards HomeFragment's camera-capture entry: the target is called directly when camera permission
 * is held, and otherwise through a request, on whose result it is called again.
 */
package com.calnoza.smart.meeting.fragments;

import permissions.dispatcher.PermissionUtils;

public final class HomeFragmentPermissionsDispatcher {
    public static final String[] PERMISSION_CHECKPERMISSIONS = {"android.permission.CAMERA"};
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    public static final int REQUEST_CHECKPERMISSIONS = 4;

    public static void checkPermissionsWithPermissionCheck(HomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKPERMISSIONS)) {
            target.checkPermissions();
        } else {
            // No call is made now; the target runs only if the later result grants the permission.
            target.requestPermissions(PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKPERMISSIONS:
                // A denied result does nothing, so the capture screen stays closed.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkPermissions();
                }
                break;
            default:
                break;
        }
    }
}
