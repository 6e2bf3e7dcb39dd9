/*
 * Checks runtime permissions for ContactsFragment's two guarded actions. Each WithPermissionCheck
 * method runs its action at once when the permissions are held, and otherwise requests them under
 * its own request code. onRequestPermissionsResult matches the code and runs the action only if
 * every permission was granted. The contacts action takes an argument, so it is parked in the
 * static PENDING_GETCONTACTINFO until the result arrives.
 */
package com.calnoza.smart.meeting.fragments;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public final class ContactsFragmentPermissionsDispatcher {
    public static final int REQUEST_GETCONTACTINFO = 2;

    /**
     * Holds at most one waiting contacts request; a new call overwrites it, and the result handler
     * clears it.
     */
    public static GrantableRequest PENDING_GETCONTACTINFO;

    public static void getContactInfoWithPermissionCheck(ContactsFragment target, String shareURL) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETCONTACTINFO)) {
            target.getContactInfo(shareURL);
        } else {

            PENDING_GETCONTACTINFO = new ContactsFragmentGetContactInfoPermissionRequest(target, shareURL);

            target.requestPermissions(PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);

        }
    }

    private static final class ContactsFragmentGetContactInfoPermissionRequest implements GrantableRequest {
        public final String shareURL;

        /**
         * Weak, so the static pending request does not keep a destroyed fragment alive; if the
         * fragment has been collected, proceed and grant do nothing.
         */
        public final WeakReference<ContactsFragment> weakTarget;

        private ContactsFragmentGetContactInfoPermissionRequest(ContactsFragment target, String shareURL) {
            this.weakTarget = new WeakReference<ContactsFragment>(target);
            this.shareURL = shareURL;
        }

        /**
         * Asks again with the same permissions and code, keeping the stored URL for when the
         * result comes back.
         */
        @Override
        public void proceed() {
            final ContactsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GETCONTACTINFO, REQUEST_GETCONTACTINFO);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            final ContactsFragment target = weakTarget.get();
            if (target == null) return;
            target.getContactInfo(shareURL);
        }

    }

    public static final int REQUEST_CHECKPERMISSIONS = 1;

    public final static String[] PERMISSION_CHECKPERMISSIONS = new String[]{"android.permission.CAMERA"};

    public final static String[] PERMISSION_GETCONTACTINFO = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    public static void checkPermissionsWithPermissionCheck(ContactsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKPERMISSIONS)) {
            target.checkPermissions();
        } else {
            // No pending object is needed here, because checkPermissions takes no arguments.
            target.requestPermissions(PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(ContactsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKPERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkPermissions();
                }
                break;
            case REQUEST_GETCONTACTINFO:
                // verifyPermissions requires every entry to be granted; for example, READ granted
                // but WRITE denied skips the action.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_GETCONTACTINFO != null) {
                    PENDING_GETCONTACTINFO.grant();
                }
                // Cleared whether or not the grant ran, so a later result cannot replay an old
                // URL.
                PENDING_GETCONTACTINFO = null;
                break;
            default:
                break;
        }
    }
}
