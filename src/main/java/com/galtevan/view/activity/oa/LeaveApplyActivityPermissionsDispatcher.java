/*
 * Runtime-permission helper for the leave screen's photo picking, covering camera and storage
 * access. needPermissionWithPermissionCheck starts the flow, and the activity forwards its
 * permission results back through onRequestPermissionsResult. The outcome is sent to one of the
 * activity's needPermission, whyPermission, deniedPermission or againPermission methods.
 */
package com.galtevan.view.activity.oa;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LeaveApplyActivityPermissionsDispatcher {
	/**
	 * Request code used for every request made here; onRequestPermissionsResult ignores any other
	 * code.
	 */
	private static final int REQUEST_NEEDPERMISSION = 3;

	/**
	 * The gallery opens only when all three permissions are granted.
	 */
	private static final String[] PERMISSION_NEEDPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	private LeaveApplyActivityPermissionsDispatcher() {
	}

	static void needPermissionWithPermissionCheck(LeaveApplyActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
			target.needPermission();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
				target.whyPermission(new LeaveApplyActivityNeedPermissionPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
			}
		}
	}

	static void onRequestPermissionsResult(LeaveApplyActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_NEEDPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.needPermission();
				} else {
					// After a denial, no rationale being offered means the system will not ask
					// again, so againPermission sends the user to settings; otherwise
					// deniedPermission offers a retry.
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
	 * Keeps the activity only through a weak reference, so a pending rationale request does not
	 * hold a closed screen; both methods do nothing once it is gone.
	 */
	private static final class LeaveApplyActivityNeedPermissionPermissionRequest implements PermissionRequest {
		private final WeakReference<LeaveApplyActivity> weakTarget;

		private LeaveApplyActivityNeedPermissionPermissionRequest(LeaveApplyActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			LeaveApplyActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
		}

		@Override
		public void cancel() {
			LeaveApplyActivity target = weakTarget.get();
			if (target == null) return;
			target.deniedPermission();
		}
	}
}
