/*
 * Drives FeedbackActivity's runtime request for camera and external storage read/write
 * permissions. needPermissionWithPermissionCheck goes straight to needPermission when all three
 * are held. If a rationale applies, it passes a PermissionRequest to whyPermission; otherwise it
 * asks the system directly. The activity forwards the system's answer here, and
 * onRequestPermissionsResult routes it to needPermission, againPermission or deniedPermission.
 */
package com.galtevan.view.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedbackActivityPermissionsDispatcher {
  /**
   * Ties the system callback back to this flow; other request codes fall to the default case and
   * do nothing.
   */
  private static final int REQUEST_NEEDPERMISSION = 1;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FeedbackActivityPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(FeedbackActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.whyPermission(new FeedbackActivityNeedPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(FeedbackActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      // All results must be granted. When the rationale check is false after a denial, the denial
      // is treated as final, and againPermission offers the settings page.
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

  private static final class FeedbackActivityNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so that a pending request does not keep a destroyed activity alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<FeedbackActivity> weakTarget;

    private FeedbackActivityNeedPermissionPermissionRequest(FeedbackActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      FeedbackActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      FeedbackActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
