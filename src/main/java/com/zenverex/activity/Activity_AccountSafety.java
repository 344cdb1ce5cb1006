/*
 * Shows the account's phone number and opens the screens for changing it or the password. The
 * number comes from the inherited userInfo in onResume rather than onCreate, so it is read again
 * each time the screen returns to the front.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltaro.R;

/**
 * 我的--帐户安全界面
 */
public class Activity_AccountSafety extends BaseActivity implements View.OnClickListener {
	private TextView tv_back, tv_title,tv_phoneNum;
	private RelativeLayout rl_changePhoneNum, rl_changePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafety);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("我的");
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("帐户安全");
		rl_changePhoneNum = (RelativeLayout) findViewById(R.id.rl_changephonenum);
		rl_changePhoneNum.setOnClickListener(this);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phonenum);
		rl_changePassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
		rl_changePassword.setOnClickListener(this);
	}

	private void initData() {
		// With no user info, the field keeps whatever the layout shows.
		if (userInfo != null) {
			tv_phoneNum.setText(userInfo.getAccount());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_changephonenum:
			Intent showPhoneNum = new Intent(this, Activity_ShowPhoneNum.class);
			startActivity(showPhoneNum);
			break;
		case R.id.rl_changepassword:
			Intent changePassword = new Intent(this, Activity_ChangePassword.class);
			startActivity(changePassword);
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
