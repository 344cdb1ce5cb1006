/*
 * Shows the account's phone number, with a button that opens the change-number screen. The number
 * is read in onResume rather than onCreate, so mUserInfo is read again each time the screen comes
 * back to the front.
 */
package com.beltaro.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.ChangePhoneNumActivity;
import com.beltaro.framework.AppBaseActivity;

public class ShowPhoneNumActivity extends AppBaseActivity implements View.OnClickListener{
	
	private TextView tv_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphonenum);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initData();
	}
	
	private void initView(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机号");
		
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
	}
	
	
	private void initData(){
		// mUserInfo comes from the base activity; its account string is shown as given.
		tv_phone_num.setText(mUserInfo.getAccount());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_commit:
			// This screen is not finished, so it stays underneath and re-reads the number when the
			// user comes back.
			Intent intent= new Intent(this,ChangePhoneNumActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_back:
			// Closing the screen returns to whatever screen opened it.
			finish();
			break;
		}
	}
	
}
