/*
 * Starts location for a BidSectionFragment only once ACCESS_FINE_LOCATION is granted.
 * startLocationWithCheck calls startLocation at once if the permission is already held; otherwise
 * it has the fragment request it with code 1. The fragment must forward its result to
 * onRequestPermissionsResult, which starts location only for code 1 with every grant verified; a
 * denial does nothing.
 */
package com.beltaro.bid;

import permissions.dispatcher.PermissionUtils;

/**
 * 处理获取地理定位权限
 */
final class BidSectionFragmentPermissionsDispatcher {

    private static final int REQUEST_STARTLOCATION = 1;

    private static final String[] PERMISSION_STARTLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private BidSectionFragmentPermissionsDispatcher() {
    }

    static void startLocationWithCheck(BidSectionFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTLOCATION)) {
            target.startLocation();
        } else {
            target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
        }
    }

    static void onRequestPermissionsResult(BidSectionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocation();
                }
                break;
            default:
                break;
        }
    }
}
