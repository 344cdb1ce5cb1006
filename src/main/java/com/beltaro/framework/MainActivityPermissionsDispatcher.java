/*
 * Checks runtime permissions before MainActivity starts its location service and routes the
 * system's answer back to the right start method. Each ...WithCheck method starts the service at
 * once when every listed permission is held and otherwise asks for them.
 * MainActivity.onRequestPermissionsResult then hands the grant results here with their request
 * code. The three-permission path can show a rationale first, and its request object repeats the
 * system request if the user proceeds.
 */
package com.beltaro.framework;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  /**
   * Request codes that tie a permission result back to the path that asked for it.
   */
  private static final int REQUEST_STARTDRIVERLOCATION = 3;
  private static final int REQUEST_STARTDRIVERLOCATIONFORXIAOMI = 4;

  private static final String[] PERMISSION_STARTDRIVERLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"};
  private static final String[] PERMISSION_STARTDRIVERLOCATIONFORXIAOMI = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  static void startDriverLocationWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDRIVERLOCATION)) {
      target.startDriverLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDRIVERLOCATION)) {
        target.showRationaleForStartDriverLocation(new StartDriverLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTDRIVERLOCATION, REQUEST_STARTDRIVERLOCATION);
      }
    }
  }

  static void startDriverLocationForXiaomiWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDRIVERLOCATIONFORXIAOMI)) {
      target.startDriverLocationForXiaomi();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTDRIVERLOCATIONFORXIAOMI, REQUEST_STARTDRIVERLOCATIONFORXIAOMI);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTDRIVERLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startDriverLocation();
        } else {

          // A denial with no rationale due is taken as "never ask again", so the never-ask handler
          // runs; any other denial stays silent.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDRIVERLOCATION)) {
            target.showNeverAskForStartDriverLocation();
          }
        }
        break;
      // The narrower path ignores a denial.
      case REQUEST_STARTDRIVERLOCATIONFORXIAOMI:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startDriverLocationForXiaomi();
        }
        break;
      default:
        break;
    }
  }

  private static final class StartDriverLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity alive; proceed
     * does nothing once the activity is collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private StartDriverLocationPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTDRIVERLOCATION, REQUEST_STARTDRIVERLOCATION);
    }

    /**
     * Declining leaves the permissions unrequested and the service unstarted.
     */
    @Override
    public void cancel() {

    }
  }
}
