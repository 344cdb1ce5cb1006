/*
 * Guards startLocation in RegisterStepTwoFragment behind the fine-location permission.
 * startLocationWithCheck calls it directly when the permission is held; otherwise it either hands
 * the fragment a request object for its rationale step or asks the system directly under request
 * code 0. The system's answer reaches onRequestPermissionsResult only if the fragment forwards it:
 * a grant starts location, and a refusal goes to the never-ask or denied handler.
 */
package com.beltaro.auth.register;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class RegisterStepTwoFragmentPermissionsDispatcher {

    private static final int REQUEST_STARTLOCATION = 0;

    private static final String[] PERMISSION_STARTLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private RegisterStepTwoFragmentPermissionsDispatcher() {
    }

    static void startLocationWithCheck(RegisterStepTwoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTLOCATION)) {
            target.startLocation();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
                // The fragment decides whether to proceed or cancel through the request object.
                target.showRationaleForLocation(new StartLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(RegisterStepTwoFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocation();
                } else {
                    // After a refusal, no rationale being offered means the system will not ask
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
        }
    }

    private static final class StartLocationPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending request does not keep a destroyed fragment alive; proceed and cancel
         * do nothing once it is gone.
         */
        private final WeakReference<RegisterStepTwoFragment> weakTarget;

        private StartLocationPermissionRequest(RegisterStepTwoFragment target) {
            this.weakTarget = new WeakReference<RegisterStepTwoFragment>(target);
        }

        @Override
        public void proceed() {
            RegisterStepTwoFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
        }

        @Override
        public void cancel() {
            RegisterStepTwoFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
