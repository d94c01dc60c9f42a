/*
 * Runtime-permission routing for OnLineReportFragment over the read and write external storage
 * permissions, built on PermissionsDispatcher helpers. needPermissionWithPermissionCheck calls the
 * fragment's needPermission at once when both are held, otherwise goes through whyPermission or
 * requests them directly under request code 6. The fragment forwards results to
 * onRequestPermissionsResult, which chooses needPermission, againPermission or deniedPermission.
 */
package com.galtevan.view.fragment;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OnLineReportFragmentPermissionsDispatcher {
    private static final int REQUEST_NEEDPERMISSION = 6;
    private static final String[] PERMISSION_NEEDPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private OnLineReportFragmentPermissionsDispatcher() {
    }

    static void needPermissionWithPermissionCheck(OnLineReportFragment target) {

        //先检查申请权限，如果已经存在就直接调用打开相册，否则申请权限，并判断是否显示解释说明
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_NEEDPERMISSION)) {
            target.needPermission();
        } else {
            // When a rationale is due, the fragment gets a PermissionRequest whose proceed
            // re-requests the permissions.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,PERMISSION_NEEDPERMISSION)) {
                target.whyPermission(new OnLineReportFragmentNeedPermissionPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(OnLineReportFragment target, int requestCode, int[] grantResults) {

        //检查申请权限的结果，如果都允许了，就调用needPermission打开相册
        switch (requestCode) {
            case REQUEST_NEEDPERMISSION:
                // Every grant result must be granted before the album opens.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needPermission();
                } else {
                    // A denial that no longer allows a rationale is handled as permanent and leads
                    // to the settings prompt; otherwise the softer retry dialog is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,PERMISSION_NEEDPERMISSION)) {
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

    private static final class OnLineReportFragmentNeedPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference so that a pending request does not keep the fragment alive; proceed and
         * cancel do nothing once it is gone.
         */
        private final WeakReference<OnLineReportFragment> weakTarget;

        private OnLineReportFragmentNeedPermissionPermissionRequest(OnLineReportFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {

            //解释说明之后继续申请权限
            OnLineReportFragment target = this.weakTarget.get();
            if (target == null) return;
            target.requestPermissions(OnLineReportFragmentPermissionsDispatcher.PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
        }

        @Override
        public void cancel() {
            OnLineReportFragment target = this.weakTarget.get();
            if (target == null) return;
            target.deniedPermission();
        }
    }
}
