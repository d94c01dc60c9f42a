/*
 * Decides for AuthenticationActivity whether to open the gallery, show a rationale or request
 * camera and storage permissions, and sends the system's answer back to it.
 * needPermissionWithPermissionCheck calls needPermission directly when all three permissions are
 * held. It passes a request object to whyPermission when a rationale is due, and otherwise asks
 * the system with request code 0. onRequestPermissionsResult maps that code's results to
 * needPermission, againPermission or deniedPermission.
 */
package com.galtevan.view.activity.login;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AuthenticationActivityPermissionsDispatcher {

  private static final int REQUEST_NEEDPERMISSION = 0;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private AuthenticationActivityPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(AuthenticationActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
      target.whyPermission(new AuthenticationActivityNeedPermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }
  }

  static void onRequestPermissionsResult(AuthenticationActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermission();
      } else {
        // After a denial, no rationale usually means the user chose not to be asked again, so
        // againPermission offers the settings page; otherwise the dialog is just dismissed.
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
   * Holds the activity weakly so a pending rationale request does not keep a destroyed activity
   * alive; both methods do nothing once it has been collected.
   */
  private static final class AuthenticationActivityNeedPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<AuthenticationActivity> weakTarget;

    private AuthenticationActivityNeedPermissionPermissionRequest(AuthenticationActivity target) {
      this.weakTarget = new WeakReference<AuthenticationActivity>(target);
    }

    @Override
    public void proceed() {
      AuthenticationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      AuthenticationActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
