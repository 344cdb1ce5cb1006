/*
 * Handles a session taken over by a login on another device. On creation it removes the user's
 * push alias, stops the location service and shows a confirm dialog. Either button clears the
 * stored login info, disables push with this activity as the callback and closes every activity,
 * and only the re-login button then opens the login screen.
 */
package com.beltaro.framework;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.service.LocationService;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.UserInfo;

/**
 * Acts as its own push-disable callback, which only logs the outcome.
 */
public class SessionTimeOutActivity extends AppBaseActivity implements IUmengCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(getApplication()).removeAlias(UserInfo.getUserInfo().getUid(), "BELTARO", new UTrack.ICallBack() {
           @Override
           public void onMessage(boolean b, String s) {
               LogUtil.d("SessionTimeOutActivity","remove alias  b : "+b + "   s = "+s);
           }
        });

        Intent intnet = new Intent(SessionTimeOutActivity.this, LocationService.class);
        stopService(intnet);
        // Only the no-argument onConfirm and onCancel carry actions; their boolean variants are
        // empty.
        AlertUtils.showConfirmDialogNew(this, new IDialogClickListener() {
            @Override
            public void onConfirm(boolean isCheck) {


            }

            @Override
            public void onConfirm() {
                // 清除登录信息，跳转到登录界面
                mSps.clearLoginInfo();
                PushAgent.getInstance(getApplication()).disable(SessionTimeOutActivity.this);
                AppActivityManager.getInstance().popAllActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel(boolean isCheck) {
            }

            @Override
            public void onCancel() {
                mSps.clearLoginInfo();
                PushAgent.getInstance(getApplication()).disable(SessionTimeOutActivity.this);
                AppActivityManager.getInstance().popAllActivity();
            }
        }, "您的账号在其它设备登录，如非本人操作，建议及时修改密码", "重新登录", "退出");
    }

    @Override
    public void onSuccess() {
                  LogUtil.d("SeeionTimeOutActivity","push agent disable success");
    }

    @Override
    public void onFailure(String s, String s1) {
                  LogUtil.d("SeeionTimeOutActivity","push agent disable failure");
    }
}
