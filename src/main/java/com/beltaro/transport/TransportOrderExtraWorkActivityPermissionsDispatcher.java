/*
 * Runs callPhone on the activity only once CALL_PHONE is held, requesting the permission first
 * when needed. callPhoneWithCheck either calls straight through or stores the number in a pending
 * request and asks the system with request code 9. onRequestPermissionsResult, forwarded from the
 * activity, then grants the pending request or shows the never-ask message, and clears it either
 * way.
 */
package com.beltaro.transport;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TransportOrderExtraWorkActivityPermissionsDispatcher {
  private static final int REQUEST_CALLPHONE = 9;

  private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

  /**
   * Static, so one pending request is shared by all activity instances; a newer request replaces
   * an unanswered older one.
   */
  private static GrantableRequest PENDING_CALLPHONE;

  private TransportOrderExtraWorkActivityPermissionsDispatcher() {
  }

  static void callPhoneWithCheck(@NonNull TransportOrderExtraWorkActivity target, String phoneNum) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(phoneNum);
    } else {
      PENDING_CALLPHONE = new CallPhonePermissionRequest(target, phoneNum);
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }
  }

  static void onRequestPermissionsResult(@NonNull TransportOrderExtraWorkActivity target,
                                         int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        // Only a grant runs the call. A denial with no rationale to show is treated as "never ask
        // again" and reported to the user.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLPHONE != null) PENDING_CALLPHONE.grant();
        } else {
          boolean shouldShowRequestPermissionRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE);
          if (!shouldShowRequestPermissionRationale) {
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
    private final String phoneNum;

    /**
     * Held weakly because the request sits in a static field; if the activity has been collected,
     * proceed and grant do nothing.
     */
    private final WeakReference<TransportOrderExtraWorkActivity> weakTarget;

    private CallPhonePermissionRequest(TransportOrderExtraWorkActivity target, String phoneNum) {
      this.weakTarget = new WeakReference<TransportOrderExtraWorkActivity>(target);
      this.phoneNum = phoneNum;
    }

    @Override
    public void proceed() {
      TransportOrderExtraWorkActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      TransportOrderExtraWorkActivity target = weakTarget.get();
      if (target == null) return;
      target.callPhone(phoneNum);
    }
  }
}
