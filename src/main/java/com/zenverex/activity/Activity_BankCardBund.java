/*
 * Shows the bank card already bound to the account, read from the BankInfo passed as the Intent
 * extra "bankinfo", with the card number masked; the screen only displays data and offers a back
 * button.
 */
package com.zenverex.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenverex.model.BankInfo;
import com.beltaro.R;

public class Activity_BankCardBund extends BaseActivity implements View.OnClickListener{

	private TextView tv_back,tv_title,tv_bankCardHoster,tv_bankCardNum,tv_opendingBank,tv_branchBank,tv_phoneNum,tv_refer;
	
	private BankInfo bankInfo;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bankcardbund);
		initView();
		initData();
	}

	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("钱包");
		tv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的银行卡");
		
		tv_bankCardHoster=(TextView) findViewById(R.id.tv_bankcardhoster);

		tv_bankCardNum=(TextView) findViewById(R.id.tv_bankcardnum);

		tv_opendingBank=(TextView) findViewById(R.id.tv_opendingbank);

		tv_branchBank=(TextView) findViewById(R.id.tv_branchbank);

		tv_phoneNum=(TextView) findViewById(R.id.tv_phonenum);
		tv_refer=(TextView) findViewById(R.id.tv_refer);
		String str="目前不提供银行卡信息更改功能，如需修改，请致电 010-55501234";
		// BufferType.SPANNABLE is what allows getText to be cast to Spannable on the next line.
		tv_refer.setText(str, TextView.BufferType.SPANNABLE);
		Spannable sp=(Spannable) tv_refer.getText();
		// Colours the characters from index 23 up to 36 (exclusive) of the text above blue;
		// changing that text means moving these indexes too.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_1)),23, 36,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void initData() {
		bankInfo=(BankInfo) getIntent().getSerializableExtra("bankinfo");
		// Without the extra the labels keep their layout text.
		if(bankInfo!=null)
		{
			tv_bankCardHoster.setText(bankInfo.getCard_name());
			// Shows only the first and last four digits with eight stars between, whatever the
			// real length: "6222000011112222" becomes "6222********2222".
			tv_bankCardNum.setText(bankInfo.getCard_num().substring(0, 4)+"********"+bankInfo.getCard_num().substring(
				bankInfo.getCard_num().length()-4, bankInfo.getCard_num().length()));
			tv_opendingBank.setText(bankInfo.getCard_bank());
			tv_branchBank.setText(bankInfo.getCard_branch());
			tv_phoneNum.setText(bankInfo.getReserve_phone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			
			finish();
			
			break;

		default:
			break;
		}
	}

}
