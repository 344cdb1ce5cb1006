/*
 * Runs the fine-location permission flow for SignActivity: it starts location if the permission is
 * held, and otherwise shows the rationale or requests it. The result is then routed to the start,
 * denied or never-ask handler. Request code 8 ties each request to its result.
 */
package com.beltaro.transport;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SignActivityPermissionsDispatcher {
  private static final int REQUEST_STARTLOCATION = 8;

  private static final String[] PERMISSION_STARTLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private SignActivityPermissionsDispatcher() {
  }

  /**
   * Called from onResume, so the check repeats on each resume.
   */
  static void startLocationWithCheck(SignActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATION)) {
      target.startLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
        target.showRationaleForLocation(new StartLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(SignActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLOCATION:
        // verifyPermissions needs every grant result to be granted. A refusal after which the
        // system would no longer show a rationale is treated as never ask again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocation();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a pending request does not keep it alive; proceed and cancel both
   * do nothing once it has been collected.
   */
  private static final class StartLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<SignActivity> weakTarget;

    private StartLocationPermissionRequest(SignActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SignActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
    }

    @Override
    public void cancel() {
      SignActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
