/*
 * Base activity that wires shared per-screen plumbing. onCreate logs, pushes the activity onto the
 * app's activity stack, notifies the push agent, tints the translucent status bar on KitKat and
 * above, and opens the "beltaro" preferences. It also loads the current user and registers two
 * receivers: one refreshes mUserInfo on "user_auth_action", and one passes connectivity changes to
 * networkStatusChange. onDestroy unregisters both and pops the activity, so the two methods must
 * stay paired. It also supplies slide transitions, analytics resume and pause calls, a shared
 * progress HUD and a failure handler.
 */
package com.beltaro.framework;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.beltaro.R;
import com.beltaro.androidlib.activity.BaseActivity;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

public class AppBaseActivity extends BaseActivity {
	protected SharedPreferencesUtils mSps;
	protected ProgressHUD mProgressHUD;

	/**
	 * Simple class name used as the log tag; it is empty until onCreate sets it.
	 */
	private String tag = "";

	// 用户权限更新广播
	private UserAuthReceiver mUserAuthReceiver;
	protected UserInfoBean.UserInfo mUserInfo;

	/**
	 * Field initializer, so it refers to this activity from construction on.
	 */
	protected Context mContext = this;

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getClass().getSimpleName();
		LogUtil.d(tag, "onCreate()");

		// 添加Activity到堆栈
		AppActivityManager.getInstance().pushActivity(this);

		PushAgent.getInstance(this).onAppStart();

		// Translucent status flags and tinting apply only from KitKat upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			initSystemBar();
		}

		mSps = new SharedPreferencesUtils(getApplicationContext(), "beltaro");
		mUserInfo = UserInfo.getUserInfo();
		IntentFilter intentFilter = new IntentFilter("user_auth_action");
		mUserAuthReceiver = new UserAuthReceiver();
		// Registered here and unregistered in onDestroy; dropping either side leaves the receiver
		// registration unbalanced.
		registerReceiver(mUserAuthReceiver, intentFilter);

		// 注册网络连接监听
		initNetworkReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the onPause call below.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * android4.4以上需要以下修改
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建标题栏管理器
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.app_primary_color);
		}
	}

	/**
	 * The status bar is translucent (initSystemBar), so the screen's root keeps its content below
	 * it, as SystemBarTint expects.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
	}

	/**
	 * Ignores the broadcast's extras and recomputes availability through AppUtil on every
	 * connectivity change.
	 */
	BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean networkFlags = AppUtil.isNetworkAvailable(AppBaseActivity.this);
			networkStatusChange(networkFlags);
		}
	};

	private void initNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, intentFilter);
	}

	// 网络状态改变
	protected void networkStatusChange(boolean available) {

	}

	/**
	 * The new screen slides in from the right, the reverse of the transition applied in finish.
	 */
	protected void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUserAuthReceiver != null)
			unregisterReceiver(mUserAuthReceiver);
		if (mConnectionReceiver != null)
			unregisterReceiver(mConnectionReceiver);
		// Removes this activity from the stack pushed in onCreate.
		AppActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
	}

	/**
	 * 请求数据失败
	 */
	protected void onRequestFail(String failMsg) {
		ToastUtil.showToast(R.string.common_hint_load_failed);
		LogUtil.e(tag, failMsg);
		// Closes any spinner left open by the failed request.
		closeProgressDialog();
	}

	private class UserAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the cached user whenever a user-auth broadcast arrives.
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
		// Each call replaces the mProgressHUD reference, so closeProgressDialog dismisses only the
		// most recent HUD.
		mProgressHUD = ProgressHUD.show(this, message, true, true, null);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog (int resId){
		String message = getString(resId);
		mProgressHUD = ProgressHUD.show(this, message, true, true, null);
	}

	/**
	 *  隐藏进度条
	 */
	protected void closeProgressDialog (){
		// Covers both a HUD that was never shown and one already dismissed.
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}
}
