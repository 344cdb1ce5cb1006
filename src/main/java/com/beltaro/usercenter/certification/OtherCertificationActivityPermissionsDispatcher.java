/*
 * Starts the camera for the other certification screen once the camera permission is held, asking
 * for it first when needed. startCameraWithCheck runs the camera immediately or saves a pending
 * request, then shows the screen's rationale or calls the system prompt. The screen forwards its
 * result to onRequestPermissionsResult, which grants the saved request when all results are
 * granted and always clears it afterwards.
 */
package com.beltaro.usercenter.certification;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OtherCertificationActivityPermissionsDispatcher {

  /**
   * Differs from the car screen's code 11; each dispatcher reacts only to its own code and ignores
   * any other.
   */
  private static final int REQUEST_STARTCAMERA = 12;

  private static final String[] PERMISSION_STARTCAMERA = new String[] {
      "android.permission.CAMERA" };

  /**
   * Holds at most one pending camera start; a new call made before the result arrives overwrites
   * the earlier one.
   */
  private static GrantableRequest PENDING_STARTCAMERA;

  private OtherCertificationActivityPermissionsDispatcher() {
  }

  static void startCameraWithCheck(OtherCertificationActivity target, Activity activity,
      File file) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      OtherCertificationActivity.startCamera(activity, file);
    } else {
      // Saved first so that both the rationale path and the direct request path resume with this
      // activity and file.
      PENDING_STARTCAMERA = new StartCameraPermissionRequest(target, activity, file);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
        target.showRationalForCamera(PENDING_STARTCAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(OtherCertificationActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTCAMERA != null) {
            PENDING_STARTCAMERA.grant();
          }
        } else {
          // If the system would no longer show a rationale after a denial, the screen is told the
          // user chose never to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
              PERMISSION_STARTCAMERA)) {
            target.showNeverAskCamera();
          }
        }
        // Reset after either outcome so a stale request cannot run on a later result.
        PENDING_STARTCAMERA = null;
        break;
      default:
        break;
    }
  }

  private static final class StartCameraPermissionRequest implements GrantableRequest {

    private final WeakReference<OtherCertificationActivity> weakTarget;

    private final Activity activity;

    private final File file;

    private StartCameraPermissionRequest(OtherCertificationActivity target, Activity activity,
        File file) {
      // Weak reference to the screen; proceed and grant do nothing once it has been collected.
      this.weakTarget = new WeakReference<>(target);
      this.activity = activity;
      this.file = file;
    }

    @Override
    public void proceed() {
      OtherCertificationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      OtherCertificationActivity target = weakTarget.get();
      if (target == null) return;
      OtherCertificationActivity.startCamera(activity, file);
    }
  }
}
