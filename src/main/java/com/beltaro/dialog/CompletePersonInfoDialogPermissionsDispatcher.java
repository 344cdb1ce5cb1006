/*
 * Starts location for the dialog only once fine-location permission is held, using the
 * PermissionsDispatcher helpers. If the permission is missing, the dialog either shows its
 * rationale or asks the system for it. The dialog must pass its permission result to
 * onRequestPermissionsResult, which starts location when granted and otherwise reports a plain
 * denial or a never-ask denial. The rationale is given a request object that holds the dialog
 * weakly.
 */
package com.beltaro.dialog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CompletePersonInfoDialogPermissionsDispatcher {
  private static final String[] PERMISSION_STARTLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};
  /**
   * Must match the code checked in onRequestPermissionsResult; results carrying any other code
   * fall to default and are ignored.
   */
  private static final int REQUEST_STARTLOCATION = 2;

  private CompletePersonInfoDialogPermissionsDispatcher() {
  }

  static void startLocationWithCheck(CompletePersonInfoDialog target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTLOCATION)) {
      target.startLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
        target.showRationaleForLocation(new StartLocationPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(CompletePersonInfoDialog target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocation();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask message is shown; true means a plain denial.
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

  private static final class StartLocationPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding the dialog; proceed and cancel
     * return quietly once it is gone.
     */
    private final WeakReference<CompletePersonInfoDialog> weakTarget;

    private StartLocationPermissionRequest(CompletePersonInfoDialog target) {
      this.weakTarget = new WeakReference<CompletePersonInfoDialog>(target);
    }

    @Override
    public void proceed() {
      CompletePersonInfoDialog target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(CompletePersonInfoDialogPermissionsDispatcher.PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
    }

    @Override
    public void cancel() {
      CompletePersonInfoDialog target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
