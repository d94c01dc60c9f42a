/*
 * Runs the location permission flow for OrderOnGoingDetailsActivity, asking for fine and coarse
 * location under request code 9. needPermissionWithPermissionCheck calls needPermission at once
 * when both are held, hands a rationale request to whyNeedPermission when Android says one should
 * be shown, and otherwise asks the system directly. The activity must pass its results to
 * onRequestPermissionsResult, which then calls needPermission, againPermission or
 * deniedPermission.
 */
package com.galtevan.view.activity.order;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderOnGoingDetailsActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDPERMISSION = 9;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private OrderOnGoingDetailsActivityPermissionsDispatcher() {
  }

  static void needPermissionWithPermissionCheck(OrderOnGoingDetailsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
        target.whyNeedPermission(new OrderOnGoingDetailsActivityNeedPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(OrderOnGoingDetailsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      // verifyPermissions needs every result granted; after a denial, againPermission runs when
      // Android no longer wants a rationale shown, which follows a choice not to be asked again,
      // and deniedPermission runs otherwise.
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

  private static final class OrderOnGoingDetailsActivityNeedPermissionPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly so a pending rationale prompt does not keep a destroyed activity
     * alive; proceed and cancel do nothing once it is gone.
     */
    private final WeakReference<OrderOnGoingDetailsActivity> weakTarget;

    private OrderOnGoingDetailsActivityNeedPermissionPermissionRequest(OrderOnGoingDetailsActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      OrderOnGoingDetailsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }

    @Override
    public void cancel() {
      OrderOnGoingDetailsActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedPermission();
    }
  }
}
