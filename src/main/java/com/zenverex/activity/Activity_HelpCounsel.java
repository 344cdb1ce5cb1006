/*
 * Help page that lists three hotline rows and shows a bundled HTML page in a WebView. Tapping a
 * row opens a confirmation dialog for that row's number, and confirming places the call.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.utils.AlertUtils;
import com.beltaro.R;

/**
 * 帮助咨询页面
 *
 */
public class Activity_HelpCounsel extends BaseActivity implements View.OnClickListener {
	/** 返回按钮 */
	private TextView tv_back;
	/** 标题 */
	private TextView tv_title;
	/** 帮助热线1 */
	private RelativeLayout rl_helpPhone1;
	/** 帮助热线2 */
	private RelativeLayout rl_helpPhone2;
	/** 帮助热线3 */
	private RelativeLayout rl_helpPhone3;
	/** webview */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcounsel);
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("我的");
		tv_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("帮助咨询");
		rl_helpPhone1 = (RelativeLayout) findViewById(R.id.rl_helpphone1);
		rl_helpPhone1.setOnClickListener(this);
		rl_helpPhone2 = (RelativeLayout) findViewById(R.id.rl_helpphone2);
		rl_helpPhone2.setOnClickListener(this);
		rl_helpPhone3 = (RelativeLayout) findViewById(R.id.rl_helpphone3);
		rl_helpPhone3.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.counselweb);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Loads the page from the app's assets folder, so no network is needed to show it.
		webView.loadUrl("file:///android_asset/agreement.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_helpphone1:
			// Each row reads its own number from string resources and passes it to the same
			// dialog.
			showAlertDialog(getResources().getString(R.string.help_phone1));
			break;
		case R.id.rl_helpphone2:
			showAlertDialog(getResources().getString(R.string.help_phone2));
			break;
		case R.id.rl_helpphone3:
			showAlertDialog(getResources().getString(R.string.help_phone3));
			break;
		case R.id.tv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示是否拨打客服电话对话框
	 * 
	 * @param phoneNum
	 */
	private void showAlertDialog(final String phoneNum) {
		// Of the four callbacks only the no-argument onConfirm acts; the cancel and boolean
		// variants do nothing, so dismissing the dialog just closes it.
		AlertUtils.showConfirmDialog(this, new IDialogClickListener() {

			@Override
			public void onConfirm(boolean isDontShowAgain) {
			}

			@Override
			public void onConfirm() {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				// ACTION_CALL dials directly but needs the call permission; if starting it throws
				// SecurityException, ACTION_DIAL opens the dialer with the number filled in, which
				// needs no permission.
				try {
					startActivity(callIntent);
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
				}
			}

			@Override
			public void onCancel(boolean isDontShowAgain) {
			}

			@Override
			public void onCancel() {
			}
		}, "拨打电话:" + phoneNum, "");
	}
}
