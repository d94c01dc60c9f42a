/*
 * Routes the fragment's storage-permission request through PermissionsDispatcher helpers. The
 * check method either calls needPermission directly, hands a rationale request to whyPermission,
 * or asks the system. onRequestPermissionsResult later maps the grant results for the same request
 * code onto needPermission, againPermission or deniedPermission.
 */
package com.galtevan.view.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OnLineInsuredFragmentPermissionsDispatcher {

    /**
     * Request code linking requestPermissions to the result callback. Results with any other code
     * are ignored.
     */
    private static final int REQUEST_NEEDPERMISSION = 5;

    private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private OnLineInsuredFragmentPermissionsDispatcher() {
    }

    static void needPermissionWithPermissionCheck(OnLineInsuredFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDPERMISSION)) {
            target.needPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
                target.whyPermission(new OnLineInsuredFragmentNeedPermissionPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(OnLineInsuredFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needPermission();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so the settings route is taken. A true flag means a plain denial.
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
     * Holds the fragment weakly so that a pending rationale does not keep it alive. If the
     * fragment has been collected, proceed and cancel do nothing.
     */
    private static final class OnLineInsuredFragmentNeedPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<OnLineInsuredFragment> weakTarget;

        private OnLineInsuredFragmentNeedPermissionPermissionRequest(OnLineInsuredFragment target) {
            this.weakTarget = new WeakReference<OnLineInsuredFragment>(target);
        }

        @Override
        public void proceed() {
            OnLineInsuredFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
        }

        @Override
        public void cancel() {
            OnLineInsuredFragment target = weakTarget.get();
            if (target == null) return;
            target.deniedPermission();
        }
    }
}
