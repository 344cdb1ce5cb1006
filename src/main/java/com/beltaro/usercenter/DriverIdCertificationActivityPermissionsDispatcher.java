/*
 * Starts the camera for the driver ID certification screen only once the CAMERA permission is
 * held. startCameraWithCheck either calls DriverIdCertificationActivity.startCamera at once, or
 * stores a pending request in a static field and asks the system for the permission. The activity
 * forwards its permission results to onRequestPermissionsResult, which runs that pending request
 * when every result is granted. The static slot holds one request at a time, so a second request
 * made before the result arrives replaces the first.
 */
package com.beltaro.usercenter;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DriverIdCertificationActivityPermissionsDispatcher {
  /**
   * Request code that ties the system's permission result back to this camera request;
   * onRequestPermissionsResult ignores any other code.
   */
  private static final int REQUEST_STARTCAMERA = 13;

  private static final String[] PERMISSION_STARTCAMERA = new String[] {"android.permission.CAMERA"};

  /**
   * Shared by startCameraWithCheck and onRequestPermissionsResult, and cleared after every camera
   * result, whether granted or not.
   */
  private static GrantableRequest PENDING_STARTCAMERA;

  private DriverIdCertificationActivityPermissionsDispatcher() {
  }

  static void startCameraWithCheck(DriverIdCertificationActivity target, Activity activity, File file) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      DriverIdCertificationActivity.startCamera(activity, file);
    } else {
      // Keeps the target, activity and file so the camera can be started later from the result
      // callback.
      PENDING_STARTCAMERA = new StartCameraPermissionRequest(target, activity, file);
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }
  }

  static void onRequestPermissionsResult(DriverIdCertificationActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
        // A denial, or a result with no stored request, only clears the slot and never starts the
        // camera.
        if (PermissionUtils.verifyPermissions(grantResults) && PENDING_STARTCAMERA != null) {
          PENDING_STARTCAMERA.grant();
        }
        PENDING_STARTCAMERA = null;
        break;
      default:
          break;
    }
  }

  private static final class StartCameraPermissionRequest implements GrantableRequest {
    /**
     * Weak, so the pending request does not keep the activity alive while the permission dialog is
     * open.
     */
    private final WeakReference<DriverIdCertificationActivity> weakTarget;

    private final Activity activity;

    private final File file;

    private StartCameraPermissionRequest(DriverIdCertificationActivity target, Activity activity, File file) {
      this.weakTarget = new WeakReference<DriverIdCertificationActivity>(target);
      this.activity = activity;
      this.file = file;
    }

    @Override
    public void proceed() {
      DriverIdCertificationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      // Stops if the target has been collected; otherwise starts the camera with the stored
      // activity and file.
      DriverIdCertificationActivity target = weakTarget.get();
      if (target == null) return;
      DriverIdCertificationActivity.startCamera(activity, file);
    }
  }
}
