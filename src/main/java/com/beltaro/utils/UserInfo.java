/*
 * Keeps the signed-in user in a static field, loads it lazily from the "user_info" entry of the
 * "beltaro" preferences, and writes each new value back there.
 */
package com.beltaro.utils;

import com.beltaro.AppApplication;
import com.beltaro.bean.UserInfoBean;

/**
 * 整个工程的用户信息全局类
 */

public class UserInfo {

    private UserInfo() {

    }

    private static UserInfoBean.UserInfo sUserInfo;

    /**
     * 获取用户信息。内存中没有时，从SharedPreferences中读取。
     */
    public static UserInfoBean.UserInfo getUserInfo() {
        // When nothing is stored, getObject returns null and the field stays null, so each call
        // reads preferences again.
        if (null == sUserInfo) {
            SharedPreferencesUtils utils = new SharedPreferencesUtils(
                    AppApplication.sAppContext, "beltaro");
            sUserInfo = utils.getObject("user_info", UserInfoBean.UserInfo.class);
        }
        return sUserInfo;
    }

    public static void setUserInfo(UserInfoBean.UserInfo userInfoBean) {
        sUserInfo = userInfoBean;
        SharedPreferencesUtils utils = new SharedPreferencesUtils(
                AppApplication.sAppContext, "beltaro");
        utils.setObject("user_info", userInfoBean);
    }

    /**
     * Drops only the in-memory copy. The stored entry stays, so the next getUserInfo reloads it
     * unless "user_info" was deleted first.
     */
    public static void clear() {
        sUserInfo = null;
    }

}
