/*
 * Drives the storage-permission flow for UserActivity. needWithPermissionCheck either calls need
 * directly, passes a request object to why, or asks the system. onRequestPermissionsResult maps
 * the system's answer back to need, again or denied. Both the read and write external-storage
 * permissions are asked for together under request code 14, which only the result handler matches.
 */
package com.galtevan.view.activity.user;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserActivityPermissionsDispatcher {
  private static final String[] PERMISSION_NEED = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_NEED = 14;

  private UserActivityPermissionsDispatcher() {
  }

  /**
   * Checked in this order: if both permissions are held, need runs; else, if a rationale is due,
   * why runs; else the system prompt is raised.
   */
  static void needWithPermissionCheck(@NonNull UserActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
      target.need();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
        target.why(new UserActivityNeedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull UserActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.need();
      } else {
        // After a refusal, "no rationale due" means the system will not prompt again, so again
        // sends the user to settings. Otherwise denied offers a retry.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
          target.again();
        } else {
          target.denied();
        }
      }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a pending request does not keep it alive. proceed and cancel do
   * nothing once it has been collected.
   */
  private static final class UserActivityNeedPermissionRequest implements PermissionRequest {
    private final WeakReference<UserActivity> weakTarget;

    private UserActivityNeedPermissionRequest(UserActivity target) {
      this.weakTarget = new WeakReference<UserActivity>(target);
    }

    @Override
    public void proceed() {
      UserActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
    }

    @Override
    public void cancel() {
      UserActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
