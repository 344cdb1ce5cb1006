/*
 * Lets the user edit one personal field (name, ID number, plate number, licence number, backup
 * phone or self-introduction) on one screen chosen by the launching intent. onCreate builds the
 * views, attaches the clear-button watcher, and then configures title, hint, filters and prefilled
 * value for the requested type. Tapping save closes the keyboard, runs checkComit, checks the
 * network and starts ChangeUserInfoAsync. The task posts the new value, and on success writes it
 * back into userInfo, stores it under "userinfo", broadcasts "user_auth_action" and finishes with
 * result code 5. The type field is shared state that every later step switches on.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Calendar;
import java.util.Map;

/** 
 * 修改姓名、身份证、车牌号、驾驶证号、备用电话、自我介绍 
 */
public class Activity_ChangeSimplyInfo extends BaseActivity implements View.OnClickListener {
	
	/***修改姓名 */
	public static final int CHANGENAME = 1;
	
	/***修改身份证 */
	public static final int CHANGEIDENTITYCARD = 2;
	
	/***修改车牌号 */
	public static final int CHANGEBUSNUM = 3;

	/***修改驾驶证号 */
	public static final int CHANGEDRIVELICENSE = 4;
	
	/***修改备用电话 */
	public static final int CHANGESTANDBYPHONENUM = 5;
	
	/***修改自我介绍 */
	public static final int CHANGESELFINTRODUCE = 6;
	
	/**
	 * Set once in initData from the "type" extra; checkComit, doInBackground and onPostExecute all
	 * switch on it, so it must match one of the constants above for any branch to run.
	 */
	private int type;
	
	////////////////// view/////////////////
	
	/***简单信息整块*/
	private LinearLayout ll_simpleInfo;
	
	/***自我介绍整块*/
	private LinearLayout ll_selfIntroduce;
	
	/***取消*/
	private TextView tv_back;
	
	/***标题*/
	private TextView tv_title;
	
	/***保存*/
	private TextView tv_save;
	
	/***输入内容*/
	private EditText et_content;
	
	/***清除输入内容*/
	private ImageView iv_clear;
	
	/***输入自我介绍内容*/
	private EditText et_selfIntroduce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookups in initView depend on this layout, so it must be set before initView runs.
		setContentView(R.layout.activity_changesimplyinfo);
		initView();
		// The watcher needs et_content and iv_clear, so it must follow initView; initData runs
		// last so prefilled text already triggers the watcher and shows the clear icon.
		initTextWatcher();
		initData();
	}
	
	/** 
	 * 初始化view
	 */
	private void initView(){
		ll_simpleInfo = (LinearLayout) findViewById(R.id.ll_simpleinfo);
		ll_selfIntroduce = (LinearLayout) findViewById(R.id.ll_selfintroduce);
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("取消");
		// Passing all nulls removes the default back arrow, so the bar shows only the text "取消".
		tv_back.setCompoundDrawables(null, null, null, null);
		tv_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_save = (TextView) findViewById(R.id.tv_right_item1);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText("保存");
		tv_save.setOnClickListener(this);
		
		et_content = (EditText) findViewById(R.id.et_content);
		
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		// Starts hidden; the watcher reveals it once et_content has text.
		iv_clear.setVisibility(View.INVISIBLE);
		iv_clear.setOnClickListener(this);
		
		et_selfIntroduce = (EditText) findViewById(R.id.et_selfintroduce);
	}
	
	/** 
	 * 输入监听器
	 */
	private void initTextWatcher(){
		et_content.addTextChangedListener(new MyTextWatcher(){
			
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// TextUtils.isEmpty covers both null and zero length, so clearing the field by any
				// means hides the icon again.
				if (TextUtils.isEmpty(s)) {
					iv_clear.setVisibility(View.INVISIBLE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 根据修改类型初始化界面和已有的用户信息
	 */
	private void initData() {
		// A missing extra falls back to CHANGENAME, so a bare launch opens the name editor.
		type = getIntent().getIntExtra("type", CHANGENAME);
		switch (type) {
		case CHANGENAME:
			tv_title.setText("修改姓名");
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			// setFilters replaces any existing filters, so each case installs only its own length
			// limit.
			InputFilter[] nameFilters = { new InputFilter.LengthFilter(10) };// 最大长度
			et_content.setFilters(nameFilters);
			et_content.setHint("姓名");
			if (!TextUtils.isEmpty(userInfo.getTrue_name()))
				et_content.setText(userInfo.getTrue_name());
			
			ll_simpleInfo.setVisibility(View.VISIBLE);
			ll_selfIntroduce.setVisibility(View.GONE);
			break;
		case CHANGEIDENTITYCARD:
			tv_title.setText("填写身份证");
			// The listener limits typed characters to digits and x/X; because it reports
			// TYPE_CLASS_TEXT, the keyboard stays a text keyboard so the letter can be entered.
			et_content.setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0', 'x', 'X' };
					return numberChars;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT;
				}
			});
			et_content.setHint("身份证号");

			InputFilter[] cardFilters = { new InputFilter.LengthFilter(18) };// 最大长度
			et_content.setFilters(cardFilters);
			if (!TextUtils.isEmpty(userInfo.getId_num()))
				et_content.setText(userInfo.getId_num());
			
			ll_simpleInfo.setVisibility(View.VISIBLE);
			ll_selfIntroduce.setVisibility(View.GONE);
			break;
		case CHANGEBUSNUM:
			tv_title.setText("车牌号");
			et_content.setHint("车牌号");
			
			ll_simpleInfo.setVisibility(View.VISIBLE);
			ll_selfIntroduce.setVisibility(View.GONE);
			break;
		case CHANGEDRIVELICENSE:
			tv_title.setText("驾驶证号");
			et_content.setHint("驾驶证号");
			
			ll_simpleInfo.setVisibility(View.VISIBLE);
			ll_selfIntroduce.setVisibility(View.GONE);
			break;
		case CHANGESTANDBYPHONENUM:
			tv_title.setText("备用电话");
			// Setting a key listener also applies its getInputType, so the listener set next
			// replaces this phone class with TYPE_CLASS_NUMBER.
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			et_content.setKeyListener(new NumberKeyListener() {
				
				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0' };
					return numberChars;
				}
				
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}
			});
			et_content.setHint("备用电话");
			
			InputFilter[] phoneFilters = { new InputFilter.LengthFilter(12) };// 最大长度
			et_content.setFilters(phoneFilters);
			if (!TextUtils.isEmpty(userInfo.getAlternate_phone()))
				et_content.setText(userInfo.getAlternate_phone());
			
			ll_simpleInfo.setVisibility(View.VISIBLE);
			ll_selfIntroduce.setVisibility(View.GONE);
			break;
		case CHANGESELFINTRODUCE:
			tv_title.setText("自我介绍");
			
			// The self-introduction uses its own EditText in a separate block, so et_content keeps
			// no limit in this case.
			InputFilter[] introduceFilters = { new InputFilter.LengthFilter(500) };// 最大长度
			et_selfIntroduce.setFilters(introduceFilters);
			if (!TextUtils.isEmpty(userInfo.getCurriculum_vitae()))
				et_selfIntroduce.setText(userInfo.getCurriculum_vitae());
			
			ll_simpleInfo.setVisibility(View.GONE);
			ll_selfIntroduce.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// iv_clear only empties et_content; the watcher then hides the icon.
		switch (v.getId()) {
		case R.id.iv_clear:
			et_content.setText("");
			break;
		case R.id.tv_back:
			AppUtil.colseKeyboard(Activity_ChangeSimplyInfo.this, Activity_ChangeSimplyInfo.this.getCurrentFocus());
			Activity_ChangeSimplyInfo.this.finish();
			break;
		case R.id.tv_right_item1:
			AppUtil.colseKeyboard(Activity_ChangeSimplyInfo.this, Activity_ChangeSimplyInfo.this.getCurrentFocus());
			// Validation runs before the network check, so invalid input shows its own message
			// even when offline.
			if (checkComit()) {
				if (AppUtil.isNetworkAvaiable(Activity_ChangeSimplyInfo.this)){
					new ChangeUserInfoAsync().execute();
				} else {
					Toast.makeText(Activity_ChangeSimplyInfo.this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	/** 
	 * 检查提交的信息
	 * @return true：可以提交  false：不能提交
	 */
	private boolean checkComit(){
		// Each failing check returns false right away after its toast; types with no case here,
		// such as plate and licence, fall through to true.
		boolean isOk = false;
		switch (type) {
		case CHANGEIDENTITYCARD:
			if (TextUtils.isEmpty(et_content.getText().toString().trim())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容不能为空!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			if (!AppUtil.checkIdNum(et_content.getText().toString().trim())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "身份证格式不正确!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			// If the stored ID number is null, equals returns false, so any valid entry counts as
			// a change.
			if (et_content.getText().toString().trim().equals(userInfo.getId_num())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容无修改!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			break;
		case CHANGENAME:
			if (TextUtils.isEmpty(et_content.getText().toString().trim())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容不能为空!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			if (et_content.getText().toString().trim().equals(userInfo.getTrue_name())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容无修改!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			break;
		case CHANGESELFINTRODUCE:
			// Self-introduction reads et_selfIntroduce, not et_content, matching the block that
			// initData made visible.
			if (TextUtils.isEmpty(et_selfIntroduce.getText().toString().trim())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容不能为空!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			if (et_selfIntroduce.getText().toString().trim().equals(userInfo.getCurriculum_vitae())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容无修改!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			break;
		case CHANGESTANDBYPHONENUM:
			if (TextUtils.isEmpty(et_content.getText().toString().trim())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容不能为空!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			if (et_content.getText().toString().trim().equals(userInfo.getAlternate_phone())){
				Toast.makeText(Activity_ChangeSimplyInfo.this, "内容无修改!", Toast.LENGTH_SHORT).show();
				return isOk;
			}
			break;
		}
		isOk = true;
		return isOk;
	}
	
	/** 
	 * 计算年龄
	 */
	private String getAge(String idNum){
		// For a 15-digit number, characters 6 and 7 are a two-digit year YY and the result is
		// current year minus (1900 + YY) plus one; for other lengths, characters 6 to 9 are a
		// four-digit year and the result is current year minus that year plus one, so a year ten
		// years back gives "11". Non-digits there make Integer.valueOf throw, and fewer than 8 or
		// 10 characters make substring throw.
		Calendar c = Calendar.getInstance();
		int current_year = c.get(Calendar.YEAR);
		String strYear = "";
		if (idNum.length() == 15){
			strYear = (current_year - 2000 + 101 - Integer.valueOf(idNum.substring(6, 8))) + "";
		}else{
			strYear = (current_year - 2000 + 2001 - Integer.valueOf(idNum.substring(6, 10))) + "";
		}
		return strYear;
	}
	
	/**
	 * 联网提交用户信息修改
	 * 
	 */
	class ChangeUserInfoAsync extends AsyncTask<Void, Void, Map<String, Object>> {
		
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog with the message "修改中..."; it is dismissed in onPostExecute.
			progressHud = ProgressHUD.show(Activity_ChangeSimplyInfo.this, "修改中...", false, true, null);
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> map = null;
			// The second argument selects the field on the server: 1 name, 3 ID number, 4 backup
			// phone, 5 self-introduction. Only the ID case sends an age; the rest pass null. A
			// type with no case leaves map null.
			switch (type) {
			case CHANGENAME:
				String name = et_content.getText().toString().trim();
				map = UserRequestUtils.changeUserInfoPost(sps
						.getValue("userid", String.class), 1, name, null, -1);
				break;
			case CHANGEIDENTITYCARD:
				String id_num = et_content.getText().toString().trim();
				String age = getAge(id_num);
				map = UserRequestUtils.changeUserInfoPost(
						sps.getValue("userid", String.class), 3, id_num, age, -1);
				break;
			case CHANGESTANDBYPHONENUM:
				String phoneNum = et_content.getText().toString().trim();
				map = UserRequestUtils.changeUserInfoPost(
						sps.getValue("userid", String.class), 4, phoneNum, null, -1);
				break;
			case CHANGESELFINTRODUCE:
				String introduce = et_selfIntroduce.getText().toString().trim();
				map = UserRequestUtils.changeUserInfoPost(
						sps.getValue("userid", String.class), 5, introduce, null, -1);
				break;
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// Dismiss first so the dialog never outlives any outcome, including a null result.
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				// A non-null map is expected to carry an ErrorBean under "error"; code 0 means the
				// server accepted the change.
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					// The text is read again from the views instead of from what was sent, so the
					// saved value is whatever the field holds when the task finishes.
					switch (type) {
					case CHANGENAME:
						userInfo.setTrue_name(et_content.getText().toString().trim());
						break;
					case CHANGEIDENTITYCARD:
						String id_num = et_content.getText().toString().trim();
						userInfo.setId_num(id_num);
						// The age is recomputed with the same getAge rule as the request, so the
						// stored age matches the one sent.
						String age = getAge(id_num);
						userInfo.setAge(age);
						break;
					case CHANGESTANDBYPHONENUM:
						String phoneNum = et_content.getText().toString().trim(); 
						userInfo.setAlternate_phone(phoneNum);
						break;
					case CHANGESELFINTRODUCE:
						String introduce = et_selfIntroduce.getText().toString().trim();
						userInfo.setCurriculum_vitae(introduce);
						break;
					}
					// Persisting before broadcasting means receivers of "user_auth_action" can
					// reload the updated userinfo.
					sps.setObject("userinfo", userInfo);
					sendBroadcast(new Intent("user_auth_action"));//发广播实时更新用户信息
					
					Toast.makeText(Activity_ChangeSimplyInfo.this, "修改成功!", Toast.LENGTH_SHORT).show();
					// Result code 5 tells the caller that a field changed; the screen closes only
					// on success, so the user can retry after an error.
					Activity_ChangeSimplyInfo.this.setResult(5);
					Activity_ChangeSimplyInfo.this.finish();
				}else{
					// Shows the server's own message and leaves the input in place for correction.
					Toast.makeText(Activity_ChangeSimplyInfo.this, error.getErrorMessge(),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				// A null map covers both a failed request and a type that sent no request.
				Toast.makeText(Activity_ChangeSimplyInfo.this, "修改失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
