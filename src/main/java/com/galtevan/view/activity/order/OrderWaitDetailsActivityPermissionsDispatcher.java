/*
 * Gates OrderWaitDetailsActivity's location work behind fine and coarse location permissions using
 * PermissionsDispatcher helpers. needPermissionWithPermissionCheck calls needPermission at once if
 * the permissions are held. Otherwise it asks whyNeedPermission first when a rationale should be
 * shown, or requests them directly. The activity must forward its permission results to
 * onRequestPermissionsResult, so that a result under REQUEST_NEEDPERMISSION reaches
 * needPermission, againPermission or deniedPermission.
 */
package com.galtevan.view.activity.order;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderWaitDetailsActivityPermissionsDispatcher {

  private static final int REQUEST_NEEDPERMISSION = 10;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private OrderWaitDetailsActivityPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(OrderWaitDetailsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        // The request object lets the activity resume the system prompt through proceed or give up
        // through cancel.
        target.whyNeedPermission(new OrderWaitDetailsActivityNeedPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(OrderWaitDetailsActivity target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needPermission();
        } else {
          // No rationale after a denial usually means the user chose not to be asked again, which
          // goes to againPermission. Otherwise the denial goes to deniedPermission.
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

  private static final class OrderWaitDetailsActivityNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a finished activity alive. Both callbacks
     * do nothing once the activity has been collected.
     */
    private final WeakReference<OrderWaitDetailsActivity> weakTarget;

    private OrderWaitDetailsActivityNeedPermissionPermissionRequest(OrderWaitDetailsActivity target) {
      this.weakTarget = new WeakReference<OrderWaitDetailsActivity>(target);
    }

    @Override
    public void proceed() {
      OrderWaitDetailsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      OrderWaitDetailsActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
