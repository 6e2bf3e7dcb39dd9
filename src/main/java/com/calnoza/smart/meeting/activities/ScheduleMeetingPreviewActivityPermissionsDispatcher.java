/*
 * Runs getContactInfo on ScheduleMeetingPreviewActivity only once both contacts permissions are
 * held. getContactInfoWithPermissionCheck calls it at once when they are granted; otherwise it
 * stores the share URL in a static pending request and asks the system.
 * onRequestPermissionsResult, given the same request code, grants that pending request when every
 * permission was granted and clears it in either case. The pending request holds the activity
 * weakly, so an activity that is already gone is skipped.
 */
package com.calnoza.smart.meeting.activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class for PermissionsDispatcher handler
 */
public final class ScheduleMeetingPreviewActivityPermissionsDispatcher {

    public static final int REQUEST_GETCONTACTINFO = 7;

    /**
     * Static, so only one request waits at a time; a new check replaces any earlier pending one.
     */
    public static GrantableRequest PENDING_GETCONTACTINFO;

    public static final String[] PERMISSION_GETCONTACTINFO = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    public static void getContactInfoWithPermissionCheck(ScheduleMeetingPreviewActivity target, String shareURL) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCONTACTINFO)) {
            target.getContactInfo(shareURL);
        } else {
            PENDING_GETCONTACTINFO = new ScheduleMeetingPreviewActivityGetContactInfoPermissionRequest(target, shareURL);
            ActivityCompat.requestPermissions(target, PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);
        }
    }

    /**
     * Results for other request codes are ignored.
     */
    public static void onRequestPermissionsResult(ScheduleMeetingPreviewActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETCONTACTINFO:
                // verifyPermissions requires every entry to be granted; on any denial the pending
                // action never runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_GETCONTACTINFO != null) {
                        PENDING_GETCONTACTINFO.grant();
                    }
                }
                // Cleared whether granted or not, so a later result cannot replay the stored
                // action.
                PENDING_GETCONTACTINFO = null;
                break;
            default:
                break;
        }
    }

    private static final class ScheduleMeetingPreviewActivityGetContactInfoPermissionRequest implements GrantableRequest {

        /**
         * Weak, so the pending request does not keep the activity alive while the system dialog is
         * open.
         */
        public final WeakReference<ScheduleMeetingPreviewActivity> weakTarget;

        public final String shareURL;

        private ScheduleMeetingPreviewActivityGetContactInfoPermissionRequest(ScheduleMeetingPreviewActivity target, String shareURL) {
            this.weakTarget = new WeakReference<ScheduleMeetingPreviewActivity>(target);
            this.shareURL = shareURL;
        }

        @Override
        public void proceed() {
            // Asks for the same permissions again, unless the activity has already been collected.
            ScheduleMeetingPreviewActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            // Runs the stored action with the saved share URL, unless the activity has already
            // been collected.
            ScheduleMeetingPreviewActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.getContactInfo(shareURL);
        }
    }
}
