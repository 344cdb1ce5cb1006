/*
 * Login screen that checks the phone number and password, sends them to the server on a background
 * task, and on success saves the user in sps and opens MainActivity. When sps already holds
 * login_type "1", the screen skips itself and goes straight to the main screen. Each clear icon is
 * shown only while its field has text. When registration returns result code 10 with an account
 * and password, the fields are filled and submitted through the same checks as the login button.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.UserInfo;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;

/**
 * 登录界面
 */
public class Activity_Login extends BaseActivity implements View.OnClickListener {

	//控件
	private EditText et_phoneNum; //手机输入框
	private EditText et_password; //密码输入框
	private ImageView iv_passwordClear; //密码框的清空按钮
	private ImageView iv_phoneNumClear; //手机号框的清空按钮
	private TextView tv_Register; //注册
	private TextView tv_Find_Pass; //找回密码
	private TextView tv_Login; //登录
	private TextView tv_register_hint; //首次登录的注册提示
	private RelativeLayout rl_registerHint; //首次登录的注册提示父布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);

		// initViews must run first because the watchers and initData use the fields it assigns.
		// initData goes last because it may finish the activity at once.
		initViews(); //初始化控件
		initTextWatcher(); //初始化监听事件
		initData();
	}

	/**
	 * 从sp中恢复数据，根据sp中对象数值，进行相应的初始状态设置
	 */
	private void initData() {
		String loginType =sps.getValue("login_type", String.class);
		// "1" is the value LoginAsyncTask stores after a successful login, so a later launch
		// enters the main screen without showing the form.
		if(loginType.equals("1")){
			enterMain();//自动进入主页面
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv_Login = (TextView) findViewById(R.id.tv_login);
		tv_Login.setOnClickListener(this);
		tv_Register = (TextView) findViewById(R.id.bt_register);
		tv_Register.setOnClickListener(this);
		tv_Find_Pass = (TextView) findViewById(R.id.bt_find_passwd);
		tv_Find_Pass.setOnClickListener(this);
		rl_registerHint = (RelativeLayout) findViewById(R.id.rl_registerhint);
		tv_register_hint = (TextView) findViewById(R.id.tv_register2);
		tv_register_hint.setOnClickListener(this);
		
		et_phoneNum = (EditText) findViewById(R.id.et_phonenum);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_phoneNumClear = (ImageView) findViewById(R.id.iv_phonenumclear);
		iv_phoneNumClear.setOnClickListener(this);
		iv_passwordClear = (ImageView) findViewById(R.id.iv_passwordclear);
		iv_passwordClear.setOnClickListener(this);

		// The icons stay hidden until a watcher sees text. Clearing a field with setText("") fires
		// afterTextChanged, which hides the icon again.
		iv_phoneNumClear.setVisibility(View.INVISIBLE); // 默认隐藏
		iv_passwordClear.setVisibility(View.INVISIBLE); // 默认隐藏
	}

	/**
	 * 初始化文本监听事件
	 */
	private void initTextWatcher() {
		et_phoneNum.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// TextUtils.isEmpty checks only for zero length, so a field holding only spaces
				// still shows its clear icon.
				if (TextUtils.isEmpty(s)) {
					iv_phoneNumClear.setVisibility(View.INVISIBLE);
				} else {
					iv_phoneNumClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_password.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (TextUtils.isEmpty(s)) {
					iv_passwordClear.setVisibility(View.INVISIBLE);
				} else {
					iv_passwordClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initValue();
	}

	// 首次打开时显示注册提示
	private void initValue(){
		// The key is empty on the first visit, so the hint appears once and the key is then set.
		// Because this runs in onResume, the hint is hidden on every later return to the screen.
		String openString=sps.getValue("firstopen", String.class);
		if(TextUtils.isEmpty(openString)){
			rl_registerHint.setVisibility(View.VISIBLE);
			sps.setValue("firstopen", "true", String.class);
		}else{
			rl_registerHint.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phonenumclear: //手机号清空
			et_phoneNum.setText("");
			break;
		case R.id.iv_passwordclear: //密码清空
			et_password.setText("");
			break;
		case R.id.tv_login: //登录
			AppUtil.colseKeyboard(this, getCurrentFocus()); //关闭键盘
			// A request starts only when validation and the network check both pass. Each tap
			// creates a new task because an AsyncTask instance can be executed only once.
			if (checkComit()) {
				if (AppUtil.isNetworkAvaiable(this)) {

					new LoginAsyncTask().execute();

				} else {
					Toast.makeText(this, "网络不可用，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.bt_find_passwd: //找回密码
			enterFindPassword();
			break;
		case R.id.bt_register: //注册
			enterRegister();
			break;
		// The first-open hint link leads to the same registration flow as the register button.
		case R.id.tv_register2:
			enterRegister();
			break;
		default:
			break;
		}
	}

	/** 
	 * 进入注册界面
	 */
	private void enterRegister() {
		Intent intent = new Intent(this, Activity_Register.class);
		// The request code is 1, but onActivityResult switches on the result code only.
		startActivityForResult(intent, 1);
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 进入主界面(登录成功)
	 */
	private void enterMain() {
		Intent intent1 = new Intent(this, MainActivity.class);
		startActivity(intent1);
		// Finishing removes login from the back stack, so pressing back on the main screen does
		// not return here.
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
		
	/**
	 * 进入找回密码界面
	 */
	private void enterFindPassword() {
		Intent intent = new Intent(this, Activity_FindPasswd.class);
		// This activity is not finished here, so pressing back from password recovery returns to
		// the login form.
		startActivity(intent);
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);

	}

	/**
	 * 判断手机号和密码是否合法
	 * @return
	 */
	private boolean checkComit() {
		// Checks run in order: empty phone, then empty password, then phone format. Only the first
		// failure shows its toast. For example, a blank phone with a blank password shows only
		// "请输入手机号".
		boolean flag = false;
		if (TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(!AppUtil.checkPhoneNum(et_phoneNum.getText().toString().trim())){
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 注册成功返回后，填入账号密码并自动登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens unless the result code is 10 and both extras are present. The values are
		// then validated and sent exactly as a login tap would.
		switch (resultCode) {
		case 10:
			if(data!=null && data.getStringExtra("account")!=null &&data.getStringExtra("password")!=null){
				et_phoneNum.setText(data.getStringExtra("account"));
				et_password.setText(data.getStringExtra("password"));
				
				AppUtil.colseKeyboard(this, getCurrentFocus());
				if (checkComit()) {
					if (AppUtil.isNetworkAvaiable(this)) {
						new LoginAsyncTask().execute();
					} else {
						Toast.makeText(this, "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
		
	/**
	 * 登录接口AsyncTask
	 */
	class LoginAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
		/**
		 * The HUD is shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressHUD hud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hud = ProgressHUD.show(Activity_Login.this, "登录中...", true, false, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String account = et_phoneNum.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// The map is read for an "error" ErrorBean and, on success, a "userinfo" UserInfo.
			Map<String, Object> result = UserRequestUtils.loginPost(account, password);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if(hud!=null && hud.isShowing()){
				hud.dismiss();
			}
			if (result != null) {
				ErrorBean errorBean = (ErrorBean) result.get("error");
				// Code 0 means success and code -1 shows the server's message. Any other code only
				// dismisses the HUD and leaves the form as it was.
				if (errorBean.getErrorCode() == 0) { 				
					UserInfo userInfoBean = (UserInfo) result.get("userinfo");
					sps.setValue("userid", userInfoBean.getUid(), String.class);
					// initData checks this flag on the next launch to skip the login form.
					sps.setValue("login_type", "1", String.class);
					sps.setObject("userinfo", userInfoBean);
					enterMain();
				} else if (errorBean.getErrorCode() == -1) {
					Toast.makeText(Activity_Login.this, errorBean.getErrorMessge(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_Login.this, "登陆失败，请重新登陆！", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
}
