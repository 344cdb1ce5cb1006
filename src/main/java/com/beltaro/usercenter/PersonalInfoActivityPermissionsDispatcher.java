/*
 * Runs two actions of PersonalInfoActivity only after runtime permissions are in place. Each
 * ...WithCheck method runs its action at once if the permission is held, otherwise it asks the
 * system. The activity must forward its permission results to onRequestPermissionsResult, which
 * matches the request code and runs the action when it was granted. The camera path keeps a
 * pending request in a static field so that a rationale dialog or the later result can resume it.
 * That field is cleared after every camera result, whether granted or denied.
 */
package com.beltaro.usercenter;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalInfoActivityPermissionsDispatcher {
    /**
     * Request codes 15 and 16 are how onRequestPermissionsResult tells the two flows apart, so
     * they must not clash with other request codes the activity forwards here.
     */
    private static final int REQUEST_SHOWPOPWINDOWFORPORTRAIT = 15;

    private static final String[] PERMISSION_SHOWPOPWINDOWFORPORTRAIT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTCAMERA = 16;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * Holds at most one outstanding camera request; a second startCameraWithCheck before the
     * result arrives replaces the first.
     */
    private static GrantableRequest PENDING_STARTCAMERA;

    private PersonalInfoActivityPermissionsDispatcher() {
    }

    static void showPopWindowForPortraitWithCheck(PersonalInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPOPWINDOWFORPORTRAIT)) {
            target.showPopWindowForPortrait();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWPOPWINDOWFORPORTRAIT, REQUEST_SHOWPOPWINDOWFORPORTRAIT);
        }
    }

    static void startCameraWithCheck(PersonalInfoActivity target, Activity activity, File file) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            PersonalInfoActivity.startCamera(activity, file);
        } else {
            // Stored before asking, so both the rationale branch and the eventual result can reach
            // it.
            PENDING_STARTCAMERA = new StartCameraPermissionRequest(target, activity, file);
            // When a rationale is due, the activity shows it and decides through proceed or cancel
            // on the pending request, instead of the system dialog opening straight away.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                target.showRationalForCamera(PENDING_STARTCAMERA);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(PersonalInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWPOPWINDOWFORPORTRAIT:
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
                    // After a denial, a false rationale answer means the system will not ask
                    // again, so the activity is told through showNeverAskCamera.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                        target.showNeverAskCamera();
                    }
                }
                PENDING_STARTCAMERA = null;
                break;
        }
    }

    private static final class StartCameraPermissionRequest implements GrantableRequest {
        /**
         * The target is held weakly, so grant and proceed do nothing once it has been collected;
         * the activity and file are held strongly.
         */
        private final WeakReference<PersonalInfoActivity> weakTarget;

		private final Activity activity;

		private final File file;

        private StartCameraPermissionRequest(PersonalInfoActivity target, Activity activity, File file) {
            this.weakTarget = new WeakReference<PersonalInfoActivity>(target);
			this.activity = activity;
			this.file = file;
        }

        @Override
        public void proceed() {
            PersonalInfoActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as a direct request, so the answer flows back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }

        /**
         * Cancelling the rationale does nothing here; PENDING_STARTCAMERA stays set until the next
         * camera result clears it.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            PersonalInfoActivity target = weakTarget.get();
            if (target == null) return;
            // startCamera is static and uses the stored activity and file; the weak target only
            // serves as a liveness check.
            PersonalInfoActivity.startCamera(activity, file);
        }
    }
}
