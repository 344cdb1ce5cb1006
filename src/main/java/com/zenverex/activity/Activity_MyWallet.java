/*
 * Wallet screen that fetches the user's bank info on a background task when created, and again
 * whenever a child screen returns result code 1. The task stores the response's ErrorBean and
 * BankInfo in fields that onClick reads later, and shows the amount. Tapping the bank card row
 * opens the not-bound or bound screen depending on whether the card name is empty. That tap works
 * only once a fetch has succeeded. The amount detail and trade record rows open their screens
 * directly.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.BankInfo;
import com.zenverex.model.ErrorBean;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;

/**
 * 我的钱包
 */
public class Activity_MyWallet extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_title;
	private RelativeLayout rl_myBankCard;
	private RelativeLayout rl_tradeRecord;
	private TextView tv_money;
	private LinearLayout ll_moneyDetail;
	private BankInfo bankInfo; //银行卡信息对象
	/**
	 * Holds the ErrorBean from the latest response, and is set even when the response reports an
	 * error.
	 */
	private ErrorBean error;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initView();
		initData();
	}
	
	
	/**
	 * 初始化数据，从后台读取银行卡数据
	 */
	private void initData() {
		// This runs after initView because onPostExecute writes into tv_money.
		new getBankInfoAsync().execute();	
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("我的钱包");
		
		tv_money=(TextView) findViewById(R.id.tv_money);
		ll_moneyDetail=(LinearLayout) findViewById(R.id.ll_moneydetail);
		ll_moneyDetail.setOnClickListener(this);
		
		rl_myBankCard=(RelativeLayout) findViewById(R.id.rl_mybankcard);
		rl_myBankCard.setOnClickListener(this);
		
		rl_tradeRecord=(RelativeLayout) findViewById(R.id.rl_traderecode);
		rl_tradeRecord.setOnClickListener(this);
	}

	/**
	 * 点击控件事件：
	 * 金额详情、已绑定银行卡、交易记录，进行点击事件设置
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.ll_moneydetail:	
			Intent intent=new Intent(this,Activity_MoneyDetail.class);
			// bankInfo may still be null if the fetch has not finished or has failed.
			intent.putExtra("bankinfo", bankInfo);
			startActivity(intent);
			break;
		case R.id.rl_mybankcard:
			// bankInfo is set only when the error code is 0, so this toast is shown until a fetch
			// succeeds.
			if(error!=null&&bankInfo!=null){
				// An empty card name means no card is bound. The not-bound screen is started for a
				// result so that a binding can trigger a refresh through onActivityResult.
				if(TextUtils.isEmpty(bankInfo.getCard_name())){
					Intent intent2=new Intent(this,Activity_BankCardNotBund.class);
					this.startActivityForResult(intent2,0);
				}else{
					Intent intent3=new Intent(this,Activity_BankCardBund.class);
					intent3.putExtra("bankinfo", bankInfo);
					startActivity(intent3);
				}
			}else{
				Toast.makeText(this, "未获取到银行卡信息!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.rl_traderecode:
			Intent intent4=new Intent(this,Activity_TradeRecord.class);
			startActivity(intent4);
			break;
		case R.id.tv_back:
			finish();
			break;
		}	
	}
	
	/**
	 * 显示银行卡金额信息
	 * @param bankInfo
	 */
	private void setContent(BankInfo bankInfo){
		if(bankInfo!=null){
			tv_money.setText(bankInfo.getAmount());
		}
	}
	
	/**
	 * 返回结果为1时重新获取银行卡信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses only the result code, so any child screen returning 1 refreshes the bank
		// info.
		switch (resultCode) {
		case 1:
			new getBankInfoAsync().execute();
			break;

		default:
			break;
		}
	}
	
	class getBankInfoAsync extends AsyncTask<Void, Void, Map<String, Object>>{
		ProgressHUD progressHUD;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// userid is stored in sps by the login screen after a successful login.
			String id = sps.getValue("userid", String.class);
			return UserRequestUtils.bankInfoGet(id);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				error = (ErrorBean) result.get("error");
				// On code 0 the new info is stored and shown. Any other code shows the server's
				// message and keeps the previous bankInfo.
				if (error.getErrorCode() == 0) {
					bankInfo = (BankInfo) result.get("bankinfo");
					setContent(bankInfo);
				} else {
					Toast.makeText(Activity_MyWallet.this, error.getErrorMessge(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null map means the request produced no response to parse.
				Toast.makeText(Activity_MyWallet.this, "获取失败...", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}	
}
