/*
 * Shows the bound phone number for the account and leads to the screen for changing it.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;

//显示手机号码界面
public class Activity_ShowPhoneNum extends BaseActivity implements View.OnClickListener{
	
	
	private TextView tv_back,tv_title;//返回按钮
	private TextView tv_phoneNum;//电话号码
	private TextView tv_commit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphonenum);
		
		initView();
		
	}
	
	@Override
	protected void onResume() {
		// The number is filled in on every resume rather than once in onCreate, so it is read
		// again when the user returns from the change-number screen.
		super.onResume();
		initData();
	}

	private void initView(){
		tv_back = (TextView)findViewById(R.id.tv_back);
		//设置返回按钮属性
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		
		//设置标题
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("绑定手机号");
		
		tv_phoneNum = (TextView)findViewById(R.id.tv_phonenum);
		
		tv_commit = (TextView)findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
	}
	
	/**
	 * Displays the account name from userInfo, which this screen treats as the phone number.
	 */
	private void initData(){
		//得到用户的手机号码
		tv_phoneNum.setText(userInfo.getAccount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the change screen leaves this one on the stack, so its onResume refreshes the
		// number on return.
		case R.id.tv_commit:
			//跳转到更改手机号界面
			Intent intent = new Intent(this,Activity_ChangePhoneNum.class);
			startActivity(intent);
			break;
			
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
