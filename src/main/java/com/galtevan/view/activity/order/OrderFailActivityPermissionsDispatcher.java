/*
 * Routes OrderFailActivity's camera and storage permission check. When all three permissions are
 * held, it calls needPermission directly. Otherwise it either asks the system with request code 8,
 * or first passes a PermissionRequest to whyPermission when a rationale is due. The activity must
 * forward onRequestPermissionsResult here; a full grant leads to needPermission, and a denial
 * leads to againPermission or deniedPermission.
 */
package com.galtevan.view.activity.order;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderFailActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDPERMISSION = 8;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private OrderFailActivityPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(@NonNull OrderFailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.whyPermission(new OrderFailActivityNeedPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull OrderFailActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermission();
      } else {
        // After a denial, a false rationale flag means the system will not prompt again, so the
        // settings path in againPermission is used.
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

  private static final class OrderFailActivityNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so that a pending request does not keep a finished activity alive; once
     * the activity is collected, proceed and cancel do nothing.
     */
    private final WeakReference<OrderFailActivity> weakTarget;

    private OrderFailActivityNeedPermissionPermissionRequest(OrderFailActivity target) {
      this.weakTarget = new WeakReference<OrderFailActivity>(target);
    }

    @Override
    public void proceed() {
      OrderFailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      OrderFailActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
