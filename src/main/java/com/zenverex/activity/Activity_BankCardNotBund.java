/*
 * Collects a new bank card's holder, number, bank, branch and reserved phone, validates them, asks
 * for confirmation and posts them in the background with the stored user id. The submit click runs
 * checkComit, then a confirm dialog whose confirm button starts AddBankCardAsync if the network is
 * available. On success the activity sets result code 1 and finishes. myWatcher regroups the card
 * number into blocks of four as it is typed, and those spaces are stripped again for the length
 * check and before sending.
 */
package com.zenverex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;

public class Activity_BankCardNotBund extends BaseActivity implements View.OnClickListener{

	private TextView tv_back,tv_title,tv_comit;
	private EditText et_bankCardHoster,et_bankCardNum,et_opendingBank,et_branchBank,et_phoneNum;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bankcardnotbund);
		initView();
	}

	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("钱包");
		tv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的银行卡");
		
		et_bankCardHoster=(EditText) findViewById(R.id.et_bankcardhoster);
		
		et_bankCardNum=(EditText) findViewById(R.id.et_bankcardnum);
		et_bankCardNum.addTextChangedListener(new myWatcher());
		et_opendingBank=(EditText) findViewById(R.id.et_opendingbank);
		
		et_branchBank=(EditText) findViewById(R.id.et_branchbank);
		
		et_phoneNum=(EditText) findViewById(R.id.et_phonenum);
		
		tv_comit=(TextView) findViewById(R.id.tv_commit);
		tv_comit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
		{
			// The keyboard is closed before any toast or dialog appears.
			AppUtil.colseKeyboard(Activity_BankCardNotBund.this, getCurrentFocus());
			
			if(checkComit())
			{
				// Only the no-argument onConfirm acts; the dialog text names the bank and the card
				// number as typed, grouping spaces included.
				AlertUtils.showConfirmDialog(Activity_BankCardNotBund.this, new IDialogClickListener() {
					
					@Override
					public void onConfirm(boolean check) {
						
					}
					@Override
					public void onConfirm() {
						if(AppUtil.isNetworkAvaiable(Activity_BankCardNotBund.this))
						{
							new AddBankCardAsync().execute();
						}
						else
						{
							Toast.makeText(Activity_BankCardNotBund.this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onCancel(boolean check) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				}, "你提交的是"+et_opendingBank.getText().toString()+"储蓄卡"+"\n"+et_bankCardNum.getText().toString(), "");
				
			}
		}
			
			break;
		case R.id.tv_back:
			AppUtil.colseKeyboard(this, getCurrentFocus());
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Checks the fields in screen order and stops at the first problem, showing its toast and
	 * returning false. The card number must hold at least 11 characters once spaces are removed,
	 * and the phone format is judged by AppUtil.checkPhoneNum.
	 */
	private boolean checkComit() {
		boolean result=false;
		if(TextUtils.isEmpty(et_bankCardHoster.getText().toString().trim()))
		{
			Toast.makeText(this, "请填写持卡人!", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(et_bankCardNum.getText().toString().trim()))
		{
			Toast.makeText(this, "请填写储蓄卡号!", Toast.LENGTH_SHORT).show();
		}
		else if(et_bankCardNum.getText().toString().replace(" ", "").length()<11)
		{
			Toast.makeText(this, "银行卡号至少11位!", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(et_opendingBank.getText().toString().trim()))
		{
			Toast.makeText(this, "请填写开户行!", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(et_branchBank.getText().toString().trim()))
		{
			Toast.makeText(this, "请填写开户支行!", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(et_phoneNum.getText().toString().trim()))
		{
			Toast.makeText(this, "请填写预留手机号!", Toast.LENGTH_SHORT).show();
		}
		else if(!AppUtil.checkPhoneNum(et_phoneNum.getText().toString().trim()))
		{
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			result=true;
		}
		return result;
	}
	
	class AddBankCardAsync extends AsyncTask<Void, Void, Map<String, Object>>
	{
		ProgressHUD progressHud;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud=ProgressHUD.show(Activity_BankCardNotBund.this, "提交中...", false, true, null);
		}
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String card_name=et_bankCardHoster.getText().toString().trim();
			// The grouping spaces that myWatcher inserts are taken out, so only the digits are sent.
			String card_num=et_bankCardNum.getText().toString().replace(" ", "");
			String card_bank=et_opendingBank.getText().toString().trim();
			String card_branch=et_branchBank.getText().toString().trim();
			String reserve_phone=et_phoneNum.getText().toString().trim();
			// The user id is read from sps under the key "userid".
			return UserRequestUtils.addBankCardPost(sps.getValue("userid",String.class), card_name, card_num, card_bank, card_branch, reserve_phone);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The progress overlay is closed before any outcome is reported.
			if(progressHud!=null && progressHud.isShowing())
			{
				progressHud.dismiss();
			}
			if(result!=null)
			{
				ErrorBean error=(ErrorBean) result.get("error");
				// Error code 0 means success: result code 1 tells the caller a card was added,
				// then the screen closes.
				if(error.getErrorCode()==0)
				{
					Activity_BankCardNotBund.this.setResult(1);
					Activity_BankCardNotBund.this.finish();
					Toast.makeText(Activity_BankCardNotBund.this, "添加成功!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(Activity_BankCardNotBund.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(Activity_BankCardNotBund.this, "添加失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
      //将卡号每4位用空格分组显示
      class myWatcher implements TextWatcher{
        
    	/**
    	 * Text length before the edit, set in beforeTextChanged.
    	 */
    	int beforeTextLength = 0;  
        int onTextLength = 0;  
        /**
         * Set when an edit needs regrouping; it also stops the regrouping from running again for
         * the setText made inside afterTextChanged.
         */
        boolean isChanged = false;  
        int location = 0;//记录光标的位置
        private char[] tempChar;  
        /**
         * Copy of the new text, cleared before each edit and filled in onTextChanged.
         */
        private StringBuffer buffer = new StringBuffer();  
        /**
         * Spaces in the text before the edit, used to move the cursor past spaces the regrouping
         * adds.
         */
        int konggeNumberB = 0;  
          
        @Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
    		onTextLength = s.length();  
            buffer.append(s.toString());  
            // Skips regrouping when the length did not change, when there are three characters or
            // fewer, or when isChanged is already set. The last case is the nested call caused by
            // setText in afterTextChanged: clearing the flag here makes that nested
            // afterTextChanged do nothing.
            if(onTextLength == beforeTextLength || onTextLength <= 3 || isChanged){  
                isChanged = false;  
                return;  
            }  
            isChanged = true;  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			  beforeTextLength = s.length();  
			  if (buffer.length() > 0) {
			    buffer.delete(0, buffer.length());  
			  }
			  konggeNumberB = 0;
			  for (int i = 0; i < s.length(); i++) {
			    if (s.charAt(i) == ' ')  
			      konggeNumberB++;
			  }
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
			      location = et_bankCardNum.getSelectionEnd();
			      int index = 0;  
			      // Removes every space, leaving bare digits.
			      while (index < buffer.length()) {
			        if (buffer.charAt(index) == ' ') {
			          buffer.deleteCharAt(index);   
			        } else {
			          index++;  
			        }
			      }
			      
			      index = 0;  
			      int konggeNumberC = 0;  
			      while (index < buffer.length()) {
			        // Indexes are tested in the growing buffer, so each insert shifts the rest:
			        // "12345678901" becomes "1234 5678 901". At most four spaces are added, so
			        // digits past the twentieth stay ungrouped.
			        if (index == 4 || index == 9 || index == 14 || index == 19) {  
			          buffer.insert(index, ' ');  
			          konggeNumberC++;  
			        }  
			        index++;  
			      }
			      // When the edit added spaces the cursor moves right by that many: typing a fifth
			      // digit after "1234" gives "1234 5" and moves the cursor from 5 to 6, past the
			      // new digit.
			      if (konggeNumberC > konggeNumberB)
			      {  
			    	  location += (konggeNumberC - konggeNumberB);//按新增空格数调整光标位置
			      }
			      tempChar = new char[buffer.length()];  
			      buffer.getChars(0, buffer.length(), tempChar, 0);  
			      String str = buffer.toString();  
			      // The cursor is clamped to the range 0 to the new length before use.
			      if (location > str.length()) {  
			    	  location = str.length();  
			      }
			      else if (location < 0) {
			    	  location = 0;
			      }
			      // This setText re-enters the watcher; isChanged, still true here, makes that
			      // nested pass return early.
			      et_bankCardNum.setText(str);//将buffer的文本内容赋给edittext  
			      Editable etable = et_bankCardNum.getText();  
			      Selection.setSelection(etable, location);//将edittext里的文本光标重新设置到location位置上  
			      isChanged = false;
			}
		}
    }
}
