/*
 * Dials a phone number from TransportOrderFragment only once CALL_PHONE is granted. When the
 * permission is missing, the number waits in one static pending request while the fragment asks
 * the system for it. The result passed to onRequestPermissionsResult then either dials the number
 * or shows the never-ask notice, and in both cases clears the waiting slot.
 */
package com.beltaro.transport;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * android权限的封装
 */
final class TransportOrderFragmentPermissionsDispatcher {


    private static final int REQUEST_CALLPHONE = 10;

    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

    /**
     * Holds at most one waiting request, and a second callPhoneWithCheck before the result
     * overwrites it, so only the latest number is dialled.
     */
    private static GrantableRequest PENDING_CALLPHONE;

    private TransportOrderFragmentPermissionsDispatcher() {
    }

    /**
     * 请求权限
     * 1. 首先先判断是否有该权限，有的话直接打开
     * 2. 没有权限的话弹出对话框请求权限
     *
     * @param target  fragment
     * @param phoneNum 电话号码
     */
    static void callPhoneWithCheck(TransportOrderFragment target, String phoneNum) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
            target.callPhone(phoneNum);

        } else {
            PENDING_CALLPHONE = new CallPhonePermissionRequest(target, phoneNum);
            target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }
    }

    /**
     * 权限请求的回调
     */
    static void onRequestPermissionsResult(TransportOrderFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALLPHONE != null) {
                        PENDING_CALLPHONE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                    // Reached when the permission was denied and the system reports no rationale
                    // to show, as happens after the user chose not to be asked again; a plain
                    // denial that still has a rationale shows nothing.
                    target.showNeverAskForCallPhone();
                }
                // Cleared on every result for this request code, granted or not, so a stale number
                // is never dialled by a later result.
                PENDING_CALLPHONE = null;
                break;
            default:
                break;
        }
    }

    /**
     * 弹出权限对话框
     */
    private static final class CallPhonePermissionRequest implements GrantableRequest {
        /**
         * Weak so the waiting request does not keep the fragment alive; once the fragment has been
         * collected, proceed and grant do nothing.
         */
        private final WeakReference<TransportOrderFragment> weakTarget;

        private final String phoneNum;

        private CallPhonePermissionRequest(TransportOrderFragment target, String title) {
            this.weakTarget = new WeakReference<>(target);
            this.phoneNum = title;
        }

        @Override
        public void proceed() {
            TransportOrderFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            TransportOrderFragment target = this.weakTarget.get();
            if (target != null) {
                target.callPhone(this.phoneNum);
            }
        }
    }
}
