/*
 * Gates OrderCompleteActivity.needPermission behind the camera, read-storage and write-storage
 * permissions. needPermissionWithPermissionCheck either runs the action at once or starts a system
 * request under code 7. The activity is expected to pass its permission result callback on to
 * onRequestPermissionsResult here, which picks one of needPermission, againPermission or
 * deniedPermission. When Android asks for a rationale first, the activity's whyPermission gets a
 * PermissionRequest. Calling proceed on it repeats the system request, and calling cancel reports
 * a denial.
 */
package com.galtevan.view.activity.order;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderCompleteActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDPERMISSION = 7;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private OrderCompleteActivityPermissionsDispatcher() {
  }

  /**
   * Runs needPermission immediately only when all three permissions are already held. Otherwise it
   * gives whyPermission a request object if a rationale should be shown, or asks the system
   * directly.
   */
  static void needPermissionWithPermissionCheck(@NonNull OrderCompleteActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.whyPermission(new OrderCompleteActivityNeedPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  /**
   * Ignores every request code except 7. If all results are granted it calls needPermission. On
   * denial it calls againPermission when no rationale would be shown any more, and
   * deniedPermission otherwise.
   */
  static void onRequestPermissionsResult(@NonNull OrderCompleteActivity target, int requestCode,
      @NonNull int[] grantResults) {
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
   * Holds the activity weakly, so a rationale left pending does not keep a finished activity
   * alive. proceed and cancel return silently once the activity has been collected.
   */
  private static final class OrderCompleteActivityNeedPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<OrderCompleteActivity> weakTarget;

    private OrderCompleteActivityNeedPermissionPermissionRequest(OrderCompleteActivity target) {
      this.weakTarget = new WeakReference<OrderCompleteActivity>(target);
    }

    @Override
    public void proceed() {
      OrderCompleteActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      OrderCompleteActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
