/*
 * Gates StartOrderActivity's camera flow on the camera, read-storage and write-storage
 * permissions, and routes each outcome back into the activity's methods.
 * needPermissionWithPermissionCheck either runs needPermission at once, hands whyPermission a
 * request object when a rationale is due, or requests the permissions under code 13. The activity
 * must forward onRequestPermissionsResult here to complete the flow.
 */
package com.galtevan.view.activity.order;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StartOrderActivityPermissionsDispatcher {

    /**
     * The request code that onRequestPermissionsResult matches to recognise this flow.
     */
    private static final int REQUEST_NEEDPERMISSION = 13;

    private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private StartOrderActivityPermissionsDispatcher() {
    }

    static void needPermissionWithPermissionCheck(StartOrderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
            target.needPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
                target.whyPermission(new StartOrderActivityNeedPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
            }
        }
    }

    /**
     * Ignores every request code except 13. When every permission is granted it runs
     * needPermission. After a denial where no rationale is due any more, as after "don't ask
     * again", it calls againPermission; otherwise it calls deniedPermission.
     */
    static void onRequestPermissionsResult(StartOrderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
                        target.againPermission();
                    } else {
                        target.deniedPermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly so a pending request does not keep a destroyed screen alive.
     * Once the activity has been collected, proceed and cancel do nothing.
     */
    private static final class StartOrderActivityNeedPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<StartOrderActivity> weakTarget;

        private StartOrderActivityNeedPermissionPermissionRequest(StartOrderActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        /**
         * Repeats the same permission request under code 13, so the answer arrives through
         * onRequestPermissionsResult as usual.
         */
        @Override
        public void proceed() {
            StartOrderActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
        }

        @Override
        public void cancel() {
            StartOrderActivity target = weakTarget.get();
            if (target == null) return;
            target.deniedPermission();
        }
    }
}
