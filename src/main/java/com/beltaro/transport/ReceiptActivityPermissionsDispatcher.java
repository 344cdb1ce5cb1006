/*
 * Checks runtime permissions for ReceiptActivity before running its storage-gated popup and its
 * camera-gated capture. Each WithCheck method runs the action at once if the permission is held,
 * and otherwise asks the system with its own request code. ReceiptActivity forwards the answer to
 * onRequestPermissionsResult, which matches the code and reruns the action. For the camera, the
 * call's arguments wait in a static pending request between the ask and the answer, and any answer
 * clears it.
 */
package com.beltaro.transport;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ReceiptActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWPOPWINDOWFORPORTRAIT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Request codes that let onRequestPermissionsResult tell the storage ask apart from the camera
   * ask.
   */
  private static final int REQUEST_SHOWPOPWINDOWFORPORTRAIT = 6;

  private ReceiptActivityPermissionsDispatcher() {
  }

  static void showPopWindowForPortraitWithCheck(ReceiptActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPOPWINDOWFORPORTRAIT)) {
      target.showPopWindowForPortrait();
    } else {
      // There is no rationale step for storage; the system prompt is shown directly.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPOPWINDOWFORPORTRAIT, REQUEST_SHOWPOPWINDOWFORPORTRAIT);
    }
  }

  private static final String[] PERMISSION_STARTCAMERA = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_STARTCAMERA = 7;

  /**
   * Holds the camera call's arguments while the prompt is open; it is static, and each new ask
   * replaces it.
   */
  private static GrantableRequest PENDING_STARTCAMERA;

  static void startCameraWithCheck(ReceiptActivity target, Activity activity, File file) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      target.startCamera(activity, file);
    } else {
      PENDING_STARTCAMERA = new StartCameraPermissionRequest(target, activity, file);
      // When the system says a rationale is due, the activity's rationale hook gets the pending
      // request and decides whether to proceed.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
        target.showRationalForCamera(PENDING_STARTCAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(ReceiptActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPOPWINDOWFORPORTRAIT:
      // verifyPermissions needs every entry granted; a denied storage ask is dropped with no
      // callback.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showPopWindowForPortrait();
      }
      break;
      case REQUEST_STARTCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_STARTCAMERA != null) {
          PENDING_STARTCAMERA.grant();
        }
      } else {
        // A denial after which no rationale is due any more is treated as never-ask-again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
          target.showNeverAskCamera();
        }
      }
      // Cleared whatever the outcome, so a later answer cannot replay an old camera call.
      PENDING_STARTCAMERA = null;
      break;
      default:
      break;
    }
  }

  private static final class StartCameraPermissionRequest implements GrantableRequest {
    /**
     * Weak, so the pending request does not keep the activity alive; once it is gone, proceed and
     * grant return without doing anything.
     */
    private final WeakReference<ReceiptActivity> weakTarget;

    private final Activity activity;

    private final File file;

    private StartCameraPermissionRequest(ReceiptActivity target, Activity activity, File file) {
      this.weakTarget = new WeakReference<>(target);
      this.activity = activity;
      this.file = file;
    }

    @Override
    public void proceed() {
      ReceiptActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      ReceiptActivity target = weakTarget.get();
      if (target == null) return;
      target.startCamera(activity, file);
    }
  }
}
