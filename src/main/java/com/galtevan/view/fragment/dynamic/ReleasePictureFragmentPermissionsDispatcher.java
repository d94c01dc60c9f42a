/*
 * Runs the runtime permission flow for ReleasePictureFragment around camera and external storage
 * access. needPermissionWithPermissionCheck checks the three permissions and then opens the
 * gallery, takes the rationale path, or asks the system. onRequestPermissionsResult turns the
 * system's answer for request code 11 into a call to needPermission, againPermission or
 * deniedPermission on the fragment.
 */
package com.galtevan.view.fragment.dynamic;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReleasePictureFragmentPermissionsDispatcher {
  private static final int REQUEST_NEEDPERMISSION = 11;

  /**
   * needPermission runs only when all three permissions are granted.
   */
  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ReleasePictureFragmentPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(@NonNull ReleasePictureFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
      // The request object lets whyPermission resume the prompt or treat it as denied.
      target.whyPermission(new ReleasePictureFragmentNeedPermissionPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull ReleasePictureFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermission();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.againPermission();
      } else {
        // A plain denial, where the system can still ask again.
        target.deniedPermission();
      }
      break;
      default:
      break;
    }
  }

  private static final class ReleasePictureFragmentNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * Weakly held so a pending request does not keep a destroyed fragment alive; once the fragment
     * is collected, proceed and cancel do nothing.
     */
    private final WeakReference<ReleasePictureFragment> weakTarget;

    private ReleasePictureFragmentNeedPermissionPermissionRequest(@NonNull ReleasePictureFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ReleasePictureFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      ReleasePictureFragment target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
