/*
 * Base for support-library dialog fragments. onAttach requires the host to implement
 * FragmentContainer and keeps it for refresh callbacks, and onCreate sets the log tag, preferences
 * and current user. onRequestFail shows a toast, logs the message and dismisses any showing HUD.
 */
package com.beltaro.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.beltaro.R;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

public class BaseDialogFragment extends DialogFragment {
    protected SharedPreferencesUtils mSps;
    protected ProgressHUD mProgressHUD;
    protected FragmentContainer fragmentContainer;

    private String tag = "";

    protected UserInfoBean.UserInfo mUserInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other host throws IllegalArgumentException, so fragmentContainer is set
        // for every attached instance.
        if(!(context instanceof FragmentContainer)) {
            throw new IllegalArgumentException("activity must implements interface FragmentContainer");
        }
        fragmentContainer = (FragmentContainer) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        mSps = new SharedPreferencesUtils(getActivity(), "beltaro");
        mUserInfo = UserInfo.getUserInfo();
    }

    /**
     * 请求数据失败
     */
    protected void onRequestFail(String failMsg) {
        ToastUtil.showToast(R.string.common_hint_load_failed);
        LogUtil.e(tag, failMsg);
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * 刷新回调
     */
    public interface FragmentContainer {
        /**
         * Called on the host to signal that its content needs refreshing.
         */
        void refreshNeeded();
    }

}
