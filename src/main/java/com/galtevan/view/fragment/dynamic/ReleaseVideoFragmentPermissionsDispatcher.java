/*
 * Checks for ReleaseVideoFragment whether the camera, storage-read and audio permissions are held,
 * and sends it straight to needPermission or into the system request flow. The system's answer
 * comes back through onRequestPermissionsResult and is routed to needPermission, deniedPermission
 * or againPermission.
 */
package com.galtevan.view.fragment.dynamic;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReleaseVideoFragmentPermissionsDispatcher {

  /**
   * Ties the requestPermissions call to the matching case in onRequestPermissionsResult.
   */
  private static final int REQUEST_NEEDPERMISSION = 12;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private ReleaseVideoFragmentPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(@NonNull ReleaseVideoFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      // If the system wants a rationale, the fragment gets a request object to proceed or cancel.
      // Otherwise permissions are requested directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.whyPermission(new ReleaseVideoFragmentNeedPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ReleaseVideoFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
        // Every requested permission must be granted before the picker opens.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needPermission();
        } else {
          // No rationale after a denial means the system will not prompt again, so the fragment
          // offers its settings page instead.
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

  private static final class ReleaseVideoFragmentNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * Holds the fragment weakly so a pending request does not keep it alive; proceed and cancel do
     * nothing once it is gone.
     */
    private final WeakReference<ReleaseVideoFragment> weakTarget;

    private ReleaseVideoFragmentNeedPermissionPermissionRequest(@NonNull ReleaseVideoFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ReleaseVideoFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      ReleaseVideoFragment target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
