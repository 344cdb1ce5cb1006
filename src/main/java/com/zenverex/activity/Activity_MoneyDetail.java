/*
 * Shows the amount from a BankInfo passed as the serializable extra "bankinfo", with a back button
 * that finishes the screen.
 */
package com.zenverex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenverex.model.BankInfo;
import com.beltaro.R;

/**
 * 金额详情
 */
public class Activity_MoneyDetail extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_money;
	private BankInfo bankInfo;
	private TextView tv_tixian;
	private TextView tv_dongjie;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneydetail);
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("金额详情");
		
		tv_money=(TextView) findViewById(R.id.tv_money);
		
		tv_tixian=(TextView) findViewById(R.id.tv_tixian);
		tv_dongjie=(TextView) findViewById(R.id.tv_dongjie);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Activity_MyWallet passes its bankInfo field, which is still null until its fetch
		// succeeds. In that case tv_money keeps the layout's text.
		bankInfo=(BankInfo) getIntent().getSerializableExtra("bankinfo");
		if(bankInfo!=null){
			tv_money.setText(bankInfo.getAmount());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so tv_back is the only case handled.
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		}
		
	}

}
