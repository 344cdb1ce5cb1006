/*
 * Two-step password reset screen: the first panel takes a phone number and an SMS check code, the
 * second takes a new password twice, and the submit step posts the phone, password and code
 * together. Text watchers keep each clear icon and the next and submit buttons matched to what the
 * fields hold. Requesting a code runs GetCheckCodeAsync and starts a 60-second timer whose
 * messages drive handler to relabel the code button. The task's failure branches and onDestroy
 * cancel that shared timer. initView must run before initTextWatcher, because the watchers attach
 * to the EditTexts it looks up.
 */
package com.zenverex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;
import java.util.Timer;

/**
 * 找回密码页面
 *
 */
public class Activity_FindPasswd extends BaseActivity implements View.OnClickListener {
	/** 返回按钮 */
	private TextView tv_back;
	/** 标题 */
	private TextView tv_title;
	/** 第一步 */
	private View view_oneStep;
	/** 第二步 */
	private View view_two_step;
	/** 手机号 */
	private EditText et_loginPhoneNum;
	/** 清空手机号 */
	private ImageView iv_phoneNumClear;
	/** 获取验证码 */
	private TextView tv_getCheckCode;
	/** 验证码 */
	private EditText et_checkCode;
	/** 清空验证码 */
	private ImageView iv_checkCodeClear;
	/** 下一步 */
	private TextView tv_nextStep;
	/** 新密码 */
	private EditText et_newPassword;
	/** 再次输入密码 */
	private EditText et_newPasswordAgain;
	/** 清空输入密码 */
	private ImageView iv_inputPasswordClear;
	/** 清空再次输入密码 */
	private ImageView iv_inputPasswordAgainClear;
	/** 提交 */
	private TextView tv_comit;
	/** handler */
	private Handler handler;
	/** timer */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_passwd);
		initView();
		initTextWatcher();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");

		view_oneStep = (View) findViewById(R.id.findpassword_oneStep);
		et_loginPhoneNum = (EditText) findViewById(R.id.et_loginphonenum);
		tv_getCheckCode = (TextView) findViewById(R.id.tv_getcheckcode);
		tv_getCheckCode.setOnClickListener(this);
		et_checkCode = (EditText) findViewById(R.id.et_checkcode);
		tv_nextStep = (TextView) findViewById(R.id.tv_nextstep);
		tv_nextStep.setOnClickListener(this);
		// Disabled and grayed at start because the watchers only react to later text changes;
		// setNextStepState enables it once both step-one fields hold non-blank text.
		tv_nextStep.setClickable(false);
		tv_nextStep.setBackgroundResource(R.drawable.shape_graysolid);

		iv_phoneNumClear = (ImageView) findViewById(R.id.iv_phonenumclear);
		// Clear icons stay hidden until their field has text, and the matching watcher toggles
		// them from then on.
		iv_phoneNumClear.setVisibility(View.INVISIBLE);
		iv_phoneNumClear.setOnClickListener(this);
		iv_checkCodeClear = (ImageView) findViewById(R.id.iv_checkcodeclear);
		iv_checkCodeClear.setVisibility(View.INVISIBLE);
		iv_checkCodeClear.setOnClickListener(this);

		// The second panel is part of the same layout, so moving to step two only swaps which
		// panel is visible.
		view_two_step = (View) findViewById(R.id.findpassword_twoStep);
		et_newPassword = (EditText) findViewById(R.id.et_inputpassword);
		et_newPasswordAgain = (EditText) findViewById(R.id.et_inputpasswordagain);
		tv_comit = (TextView) findViewById(R.id.tv_comit);
		tv_comit.setOnClickListener(this);
		// Same starting state as the next button; setComitState controls it from the two password
		// watchers.
		tv_comit.setClickable(false);
		tv_comit.setBackgroundResource(R.drawable.shape_graysolid);

		iv_inputPasswordClear = (ImageView) findViewById(R.id.iv_inputpasswordclear);
		iv_inputPasswordClear.setVisibility(View.INVISIBLE);
		iv_inputPasswordClear.setOnClickListener(this);

		iv_inputPasswordAgainClear = (ImageView) findViewById(R.id.iv_inputpasswordagainclear);
		iv_inputPasswordAgainClear.setVisibility(View.INVISIBLE);
		iv_inputPasswordAgainClear.setOnClickListener(this);
	}

	/**
	 * textwatcher
	 */
	private void initTextWatcher() {
		et_loginPhoneNum.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Every edit to either step-one field re-checks the next button, so clearing a
				// field through its icon (setText with an empty string) also disables the button
				// again.
				setNextStepState();
				if (TextUtils.isEmpty(s)) {
					iv_phoneNumClear.setVisibility(View.INVISIBLE);
				} else {
					iv_phoneNumClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_checkCode.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setNextStepState();
				if (TextUtils.isEmpty(s)) {
					iv_checkCodeClear.setVisibility(View.INVISIBLE);
				} else {
					iv_checkCodeClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_newPassword.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The password fields drive the submit button rather than the next button.
				setComitState();
				if (TextUtils.isEmpty(s)) {
					iv_inputPasswordClear.setVisibility(View.INVISIBLE);
				} else {
					iv_inputPasswordClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_newPasswordAgain.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setComitState();
				if (TextUtils.isEmpty(s)) {
					iv_inputPasswordAgainClear.setVisibility(View.INVISIBLE);
				} else {
					iv_inputPasswordAgainClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The handler reads msg.what as seconds left: any positive value locks the code button and
		// shows the count, 0 restores the button and cancels the timer, and a negative value
		// changes nothing. Example: a message with what = 42 shows the 42-second label.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what > 0) {
					tv_getCheckCode.setClickable(false);
					tv_getCheckCode.setText("还剩" + msg.what + "秒");
					tv_getCheckCode.setBackgroundResource(R.drawable.shape_graysolid);
				}
				if (msg.what == 0) {
					tv_getCheckCode.setClickable(true);
					tv_getCheckCode.setBackgroundResource(R.drawable.shape_whitesolid);
					tv_getCheckCode.setText("获取验证码");
					// The timer may already be null if a failed request has reset it, hence the
					// check.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel the countdown so the timer stops posting to the handler once the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phonenumclear:
			et_loginPhoneNum.setText("");
			break;
		case R.id.iv_checkcodeclear:
			et_checkCode.setText("");
			break;
		case R.id.tv_getcheckcode:// 获取验证码
			// A missing number is reported before a malformed one, and no request or timer starts
			// unless both checks pass and the network is available.
			if (TextUtils.isEmpty(et_loginPhoneNum.getText().toString())) {
				Toast.makeText(this, "请填写手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppUtil.checkPhoneNum(et_loginPhoneNum.getText().toString().trim())) {
				Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (AppUtil.isNetworkAvaiable(this)) {
				new GetCheckCodeAsync().execute();
				// The countdown starts at the same time as the request, not after it succeeds, so
				// GetCheckCodeAsync's failure branches have to restore the button label and cancel
				// this timer.
				timer = AppUtil.showCheckCodeTimer(handler, 60);
			} else {
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_nextstep:// 下一步
			AppUtil.colseKeyboard(this, Activity_FindPasswd.this.getCurrentFocus());
			// checkNextStep only validates the input locally; the check code is not sent anywhere
			// until submit, where it travels with the new password.
			if (checkNextStep()) {
				view_oneStep.setVisibility(View.GONE);
				view_two_step.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_inputpasswordclear:// 清空输入密码
			et_newPassword.setText("");
			break;
		case R.id.iv_inputpasswordagainclear:// 清空再次输入密码
			et_newPasswordAgain.setText("");
			break;
		case R.id.tv_comit:// 提交
			if (checkCommit()) {
				if (AppUtil.isNetworkAvaiable(this)) {
					new FindPasswordAsync().execute();
				} else {
					Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_back:// 返回
			AppUtil.colseKeyboard(this, Activity_FindPasswd.this.getCurrentFocus());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查找密码返回内容封装
	 *
	 */
	class FindPasswordAsync extends AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_FindPasswd.this, "", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// The phone number and code are read as entered, without trim. The password is trimmed,
			// as in checkCommit.
			String phoneNum = et_loginPhoneNum.getText().toString();
			String paassword = et_newPassword.getText().toString().trim();
			String checkCode = et_checkCode.getText().toString();
			return UserRequestUtils.findPasswordPost(phoneNum, paassword, checkCode);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// Dismiss the HUD before handling the result so it does not stay up after either
			// outcome.
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}

			// A null map means the request produced no result; otherwise the "error" entry's code
			// decides: 0 closes the screen with a success toast, and any other code shows the
			// returned message and leaves step two open for another try.
			if (result != null) {
				ErrorBean errorBean = (ErrorBean) result.get("error");
				if (errorBean.getErrorCode() == 0) {
					finish();
					Toast.makeText(Activity_FindPasswd.this, "修改成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_FindPasswd.this, errorBean.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_FindPasswd.this, "修改失败!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 获取验证码返回内容封装
	 *
	 */
	class GetCheckCodeAsync extends AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_FindPasswd.this, "", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String phoneNum = et_loginPhoneNum.getText().toString().trim();
			// The existence check comes first, and only an error code of -1 from it leads to the
			// actual code request, whose map is returned unchanged.
			Map<String, Object> result_exit = UserRequestUtils.checkPhoneExitPost(phoneNum);
			if (result_exit != null) {
				ErrorBean error = (ErrorBean) result_exit.get("error");
				if (error.getErrorCode() == -1) {
					return UserRequestUtils.getCheckCodeGet(phoneNum);
				} else {
					// Any other code is rewritten to -1 with an account-missing message, so
					// onPostExecute takes its failure branch. Example: the existence check returns
					// code 0, the result becomes code -1, the button is reset and the toast shows
					// that message.
					error.setErrorCode(-1);
					error.setErrorMessge("账号不存在!");
					result_exit.put("error", error);
					return result_exit;
				}
			} else {
				// A null existence result is passed on as null, which onPostExecute reports as a
				// generic failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}

			if (result != null) {
				ErrorBean errorBean = (ErrorBean) result.get("error");
				// On code 0 the countdown keeps running, and the toast text comes from the request
				// result.
				if (errorBean.getErrorCode() == 0) {
					// 获取验证码成功
					Toast.makeText(Activity_FindPasswd.this, errorBean.getErrorMessge(), Toast.LENGTH_SHORT).show();
				} else {
					// Undo the countdown started in onClick so the user can request a code again
					// at once.
					tv_getCheckCode.setClickable(true);
					tv_getCheckCode.setBackgroundResource(R.drawable.shape_whitesolid);
					tv_getCheckCode.setText("获取验证码");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// 获取验证码失败
					Toast.makeText(Activity_FindPasswd.this, errorBean.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				tv_getCheckCode.setClickable(true);
				tv_getCheckCode.setBackgroundResource(R.drawable.shape_whitesolid);
				tv_getCheckCode.setText("获取验证码");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				Toast.makeText(Activity_FindPasswd.this, "获取失败!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 设置下一步的可点击状态
	 */
	private void setNextStepState() {
		// Only checks that both fields are non-blank; format and length are left to checkNextStep
		// when the button is tapped.
		if (oneStep_isAllWrite()) {
			tv_nextStep.setClickable(true);
			tv_nextStep.setBackgroundResource(R.drawable.selector_press_whitetoblue);
		} else {
			tv_nextStep.setClickable(false);
			tv_nextStep.setBackgroundResource(R.drawable.shape_graysolid);
		}
	}

	/**
	 * 验证下一步的填写正确性
	 */
	private boolean checkNextStep() {
		// The checks run in a fixed order and stop at the first failure, so only one toast shows.
		// Example: a valid number with code " 12 " trims to "12", and since 2 < 4 the four-digit
		// toast is shown.
		if (TextUtils.isEmpty(et_loginPhoneNum.getText().toString().trim())) {
			Toast.makeText(this, "请填写手机号!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_checkCode.getText().toString().trim())) {
			Toast.makeText(this, "请填写验证码!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!AppUtil.checkPhoneNum(et_loginPhoneNum.getText().toString().trim())) {
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_checkCode.getText().toString().trim().length() < 4) {
			Toast.makeText(this, "请输入四位验证码!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 验证提交的填写正确性
	 */
	private boolean checkCommit() {
		// Both passwords are compared after trim, so "abc123 " and "abc123" count as equal, and a
		// 5-character password such as "abc12" is rejected before the repeat field is looked at.
		if (TextUtils.isEmpty(et_newPassword.getText().toString().trim())) {
			Toast.makeText(this, "请填写新密码!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_newPassword.getText().toString().trim().length() < 6) {
			Toast.makeText(this, "密码长度6~16个字符!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_newPasswordAgain.getText().toString().trim())) {
			Toast.makeText(this, "请再次输入新密码!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!et_newPassword.getText().toString().trim().equals(et_newPasswordAgain.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 设置提交的可点击状态
	 */
	private void setComitState() {
		// Works like setNextStepState, applied to the step-two fields.
		if (twoStep_isAllWrite()) {
			tv_comit.setClickable(true);
			tv_comit.setBackgroundResource(R.drawable.selector_press_whitetoblue);
		} else {
			tv_comit.setClickable(false);
			tv_comit.setBackgroundResource(R.drawable.shape_graysolid);
		}
	}

	/**
	 * 查看第一步是否都填写
	 */
	private boolean oneStep_isAllWrite() {
		// True only when both trimmed fields are non-empty, so input made only of whitespace
		// counts as empty.
		return !(TextUtils.isEmpty(et_loginPhoneNum.getText().toString().trim()) || TextUtils.isEmpty(et_checkCode.getText().toString().trim()));
	}

	/**
	 * 查看第二步是否都填写
	 */
	private boolean twoStep_isAllWrite() {
		return !(TextUtils.isEmpty(et_newPassword.getText().toString().trim()) || TextUtils.isEmpty(et_newPasswordAgain.getText().toString().trim()));
	}

}
