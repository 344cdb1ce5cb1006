/*
 * Fragment counterpart of the base activity. onCreate takes the host activity as mContext, opens
 * the "beltaro" preferences, loads the current user and registers a user-auth receiver on the
 * host. onDestroy unregisters it there. Subclasses must implement checkNetworkStatus, and they
 * share the progress HUD and failure handling.
 */
package com.beltaro.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.beltaro.R;
import com.beltaro.androidlib.fragment.BaseFragment;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

public abstract class AppBaseFragment extends BaseFragment {

	protected Context mContext;
	protected SharedPreferencesUtils mSps;
	protected ProgressHUD mProgressHUD;


	private String tag = "";

	// 用户权限更新广播
	private UserAuthReceiver mUserAuthReceiver;
	protected UserInfoBean.UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getClass().getSimpleName();
		LogUtil.d(tag, "onCreate()");

		// mContext stays null until onCreate runs.
		mContext = getActivity();
		mSps = new SharedPreferencesUtils(getActivity(), "beltaro");
		mUserInfo = UserInfo.getUserInfo();
		IntentFilter intentFilter = new IntentFilter("user_auth_action");
		mUserAuthReceiver = new UserAuthReceiver();
		// The receiver is registered on the host activity, so onDestroy must unregister it through
		// getActivity while still attached.
		getActivity().registerReceiver(mUserAuthReceiver, intentFilter);
	}

	/**
	 * Abstract, so each subclass must supply its handling of a network-availability change.
	 */
	public abstract void checkNetworkStatus(boolean available);

	protected void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(tag, "onDestroy()");
		if (mUserAuthReceiver != null) {
			getActivity().unregisterReceiver(mUserAuthReceiver);
		}
	}

	/**
	 * 请求数据失败
	 */
	protected void onRequestFail(String failMsg) {
		ToastUtil.showToast(R.string.common_hint_load_failed);
		LogUtil.e(tag, failMsg);
		closeProgressDialog();
	}


	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean onBackPressed() {
		return false;
	}

	private class UserAuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the cached user after a user-auth broadcast.
			mUserInfo = UserInfo.getUserInfo();
		}
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog (){
		showProgressDialog(R.string.common_hint_loading);

	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog (String message){
		// Uses getContext for the HUD, while mContext holds the activity taken in onCreate.
		mProgressHUD = ProgressHUD.show(getContext(), message, true, true, null);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog (int resId){
		String message = getString(resId);
		mProgressHUD = ProgressHUD.show(getContext(), message, true, true, null);
	}

	/**
	 *  隐藏进度条
	 */
	protected void closeProgressDialog (){
		// Safe to call when nothing was shown, because of the null and isShowing checks.
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}
}
