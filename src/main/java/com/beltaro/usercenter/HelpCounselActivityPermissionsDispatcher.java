/*
 * Places a phone call from the help screen only once CALL_PHONE is granted. callPhoneWithCheck
 * either calls HelpCounselActivity.callPhone at once, or stores a pending request and asks for the
 * permission. onRequestPermissionsResult runs the stored call when the permission is granted. When
 * it is denied and no rationale should be shown, it calls showNeverAskForCallPhone instead.
 */
package com.beltaro.usercenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HelpCounselActivityPermissionsDispatcher {
  private static final int REQUEST_CALLPHONE = 14;

  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  /**
   * Holds one pending call at a time; a new request made before the result replaces the earlier
   * phone number, and every result clears it.
   */
  private static GrantableRequest PENDING_CALLPHONE;

  private HelpCounselActivityPermissionsDispatcher() {
  }

  static void callPhoneWithCheck(HelpCounselActivity target, String phoneNum) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(phoneNum);
    } else {
      PENDING_CALLPHONE = new CallPhonePermissionRequest(target, phoneNum);
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }
  }

  static void onRequestPermissionsResult(HelpCounselActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLPHONE != null) {
            PENDING_CALLPHONE.grant();
          }
        } else {
          // A denial with no rationale to show is treated as the user having chosen not to be
          // asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.showNeverAskForCallPhone();
          }
        }
        PENDING_CALLPHONE = null;
        break;
      default:
          break;
    }
  }

  private static final class CallPhonePermissionRequest implements GrantableRequest {
    /**
     * Weak, so a pending call does not keep the activity alive; grant and proceed return quietly
     * if it has been collected.
     */
    private final WeakReference<HelpCounselActivity> weakTarget;

    private final String phoneNum;

    private CallPhonePermissionRequest(HelpCounselActivity target, String phoneNum) {
      this.weakTarget = new WeakReference<HelpCounselActivity>(target);
      this.phoneNum = phoneNum;
    }

    @Override
    public void proceed() {
      HelpCounselActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      HelpCounselActivity target = weakTarget.get();
      if (target == null) return;
      target.callPhone(phoneNum);
    }
  }
}
