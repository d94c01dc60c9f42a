/*
 * Runs the permission check for the camera and storage permissions that GetCodeActivity needs
 * before opening the gallery, and routes each outcome to the activity's handlers.
 * needPermissionWithPermissionCheck does one of three things: it calls needPermission, hands a
 * PermissionRequest to whyPermission, or asks the system directly. The system's answer returns
 * through onRequestPermissionsResult, which the activity must forward from its own override.
 * Request code 2 links the request to its result.
 */
package com.galtevan.view.activity.order;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GetCodeActivityPermissionsDispatcher {
    /**
     * All three permissions must be granted before needPermission runs.
     */
    private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Results that arrive with any other request code fall to the default branch and are ignored.
     */
    private static final int REQUEST_NEEDPERMISSION = 2;

    private GetCodeActivityPermissionsDispatcher() {
    }

    static void needPermissionWithPermissionCheck(@NonNull GetCodeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
            target.needPermission();
        } else {
            // When the system suggests showing a rationale, the activity decides whether to
            // proceed, through the request object passed to whyPermission.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
                target.whyPermission(new GetCodeActivityNeedPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull GetCodeActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDPERMISSION:
                // Success requires every entry in grantResults to be granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needPermission();
                } else {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so the activity is sent to againPermission to direct the user to
                    // settings.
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
     * Holds the activity only weakly so a pending request does not keep a destroyed activity
     * alive; proceed and cancel do nothing once it has been collected.
     */
    private static final class GetCodeActivityNeedPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<GetCodeActivity> weakTarget;

        private GetCodeActivityNeedPermissionPermissionRequest(GetCodeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GetCodeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
        }

        @Override
        public void cancel() {
            GetCodeActivity target = weakTarget.get();
            if (target == null) return;
            target.deniedPermission();
        }
    }
}
