/*
 * Runs a two-page driver sign-up screen. Page one takes phone, SMS code and password; page two
 * takes real name, car type, plate and licence numbers. A successful submit logs the driver in and
 * opens the main screen. onCreate binds the views, attaches text watchers that keep the clear
 * icons and the next and submit buttons in step with the fields, then builds the countdown handler
 * and an empty car-type adapter. The step field decides which page is visible and what back does.
 * Network calls run in AsyncTask subclasses whose onPostExecute updates views on the UI thread,
 * sharing the timer, car list, adapter and popup list fields with the click handlers.
 */
package com.zenverex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.CarTypeBean;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.UserInfo;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Serves as the click listener for every button and clear icon, and as the item listener of the
 * car-type list; onClick dispatches on the view id.
 */
public class Activity_Register extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Current page, 1 or 2. The next-step button sets it, and both back paths read it to choose
	 * between leaving the screen and returning to page one.
	 */
	private int step = 1;
	private TextView tv_back, tv_title, tv_registerOneStep, tv_registerProtocol,
			tv_nextStep, tv_getCheckCode, tv_registerTwoStep, tv_carType,
			tv_comit;
	private EditText et_phoneNum, et_password, et_checkCode, et_realName,
			et_busNum, et_driveLicense;
	private ImageView iv_phoneNumClear, iv_passwordClear, iv_checkCodeClear,
			iv_realNameClear, iv_busNumClear, iv_driveLicenseClear;
	private View view_oneStep, view_twoStep;
	private RelativeLayout rl_carType;
	/**
	 * Replaced wholesale by each successful car-type fetch; onItemClick indexes into it by
	 * position.
	 */
	private List<CarTypeBean> carTypeList;// 车型列表
	private ListView lv_carType;
	/**
	 * Recreated each time the picker opens; onItemClick dismisses the newest one.
	 */
	private PopupWindow pw;// 车型选择的弹框
	/**
	 * Id of the picked car type, sent as the car type on submit; it stays null until a list item
	 * is picked.
	 */
	private String carId;
	private Handler handler;
	/**
	 * Countdown timer returned by AppUtil.showCheckCodeTimer; it is set to null whenever it is
	 * cancelled, so later cancel sites skip it.
	 */
	private Timer timer;
	private MyBaseAdapter adapter;
	private String uid;// 一步注册返回的uid
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		// Views must be bound before initTextWatcher attaches listeners to them, and before
		// initData, whose handler writes to tv_getCheckCode.
		initView();
		initTextWatcher();
		initData();
	}

	// 初始化视图
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText("返回");
		tv_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("司机注册");
		view_oneStep = findViewById(R.id.layout_onestep);
		tv_registerOneStep = (TextView) findViewById(R.id.tv_registonestep);
		// The underline drawable under a step title marks the active page; the page switches move
		// it between the two titles.
		tv_registerOneStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, getResources().getDrawable(R.drawable.whiteline1));
		// 一步注册布局中的控件
		et_phoneNum = (EditText) findViewById(R.id.et_phonenum);
		et_checkCode = (EditText) findViewById(R.id.et_checkcode);
		tv_getCheckCode = (TextView) findViewById(R.id.tv_getcheckcode);
		tv_getCheckCode.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_registerProtocol = (TextView) findViewById(R.id.tv_registerprotocol);
		tv_registerProtocol.setOnClickListener(this);
		tv_nextStep = (TextView) findViewById(R.id.tv_nextstep);
		tv_nextStep.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so the disable has to come after it. The
		// button stays grey and inert until all three page-one fields are non-blank.
		tv_nextStep.setClickable(false);
		tv_nextStep.setBackgroundResource(R.drawable.shape_graysolid);
		iv_phoneNumClear = (ImageView) findViewById(R.id.iv_phonenumclear);
		// Clear icons start hidden; the text watchers show each one once its field has text.
		iv_phoneNumClear.setVisibility(View.INVISIBLE);
		iv_phoneNumClear.setOnClickListener(this);
		iv_passwordClear = (ImageView) findViewById(R.id.iv_passwordclear);
		iv_passwordClear.setVisibility(View.INVISIBLE);
		iv_passwordClear.setOnClickListener(this);
		iv_checkCodeClear = (ImageView) findViewById(R.id.iv_checkcodeclear);
		iv_checkCodeClear.setVisibility(View.INVISIBLE);
		iv_checkCodeClear.setOnClickListener(this);
		// 两步注册布局内的控件
		view_twoStep = findViewById(R.id.layout_twostep);
		tv_registerTwoStep = (TextView) findViewById(R.id.tv_registtwostep);
		et_realName = (EditText) findViewById(R.id.et_realname);
		tv_carType = (TextView) findViewById(R.id.et_cartype);
		et_busNum = (EditText) findViewById(R.id.et_busnum);
		et_driveLicense = (EditText) findViewById(R.id.et_drivelicense);
		tv_comit = (TextView) findViewById(R.id.tv_comit);
		tv_comit.setOnClickListener(this);
		// Same order as the next-step button: the listener is attached first, then submit is
		// disabled until every page-two field is filled.
		tv_comit.setClickable(false);
		tv_comit.setBackgroundResource(R.drawable.shape_graysolid);
		iv_realNameClear = (ImageView) findViewById(R.id.iv_realnameclear);
		iv_realNameClear.setVisibility(View.INVISIBLE);
		iv_realNameClear.setOnClickListener(this);
		rl_carType = (RelativeLayout) findViewById(R.id.rl_cartype);
		rl_carType.setOnClickListener(this);
		iv_busNumClear = (ImageView) findViewById(R.id.iv_busnumclear);
		iv_busNumClear.setVisibility(View.INVISIBLE);
		iv_busNumClear.setOnClickListener(this);
		iv_driveLicenseClear = (ImageView) findViewById(R.id.iv_drivelicneseclear);
		iv_driveLicenseClear.setVisibility(View.INVISIBLE);
		iv_driveLicenseClear.setOnClickListener(this);

	}

	// 设置输入框字符变化监听
	private void initTextWatcher() {
		// Each page-one watcher re-checks the next-step button on every edit, then shows the
		// field's clear icon only while the raw text is non-empty. Because that test is untrimmed,
		// a lone space shows the icon but does not enable the button.
		et_phoneNum.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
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
		et_password.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setNextStepState();
				if (TextUtils.isEmpty(s)) {
					iv_passwordClear.setVisibility(View.INVISIBLE);
				} else {
					iv_passwordClear.setVisibility(View.VISIBLE);
				}
			}
		});
		// Page-two fields drive the submit button instead. The car type has no watcher, so
		// onItemClick calls setComitState itself.
		et_realName.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setComitState();
				if (TextUtils.isEmpty(s)) {
					iv_realNameClear.setVisibility(View.INVISIBLE);
				} else {
					iv_realNameClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_busNum.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setComitState();
				if (TextUtils.isEmpty(s)) {
					iv_busNumClear.setVisibility(View.INVISIBLE);
				} else {
					iv_busNumClear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_driveLicense.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				setComitState();
				if (TextUtils.isEmpty(s)) {
					iv_driveLicenseClear.setVisibility(View.INVISIBLE);
				} else {
					iv_driveLicenseClear.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	// 初始化数据
	private void initData() {
		// Created on the UI thread, so its messages run there. msg.what is read as seconds left: a
		// positive value greys the button and shows e.g. 还剩59秒, zero restores the button and
		// cancels the timer, and a negative value changes nothing.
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
					tv_getCheckCode
							.setBackgroundResource(R.drawable.shape_bluesolid);
					tv_getCheckCode.setText("获取验证码");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			};
		};
		// Starts empty so the picker can be bound before the first fetch returns.
		carTypeList = new ArrayList<CarTypeBean>();
		adapter = new MyBaseAdapter(this, carTypeList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops further countdown ticks from reaching the handler once the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phonenumclear:
			// Setting empty text fires the field's watcher, which hides the icon and re-checks the
			// button state.
			et_phoneNum.setText("");
			break;
		case R.id.iv_checkcodeclear:
			et_checkCode.setText("");
			break;
		case R.id.tv_getcheckcode:// 获取验证码
			// When validation fails, a toast explains it and nothing is sent. The countdown starts
			// at once, before the server answers. Since onPostExecute cannot run until this click
			// handler returns, timer is already assigned when a failure path in GetCheckCodeAsync
			// tries to cancel it.
			if (checkGetCheckCode()) {
				if (AppUtil.isNetworkAvaiable(this)) {
					new GetCheckCodeAsync().execute();
					timer = AppUtil.showCheckCodeTimer(handler, 60);// 显示获取验证码的倒计时
				} else {
					Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.rl_cartype:// 车型选择框
			// The keyboard is closed before the popup opens; the network check guards the fetch
			// that opening the popup starts.
			AppUtil.colseKeyboard(this, getCurrentFocus());
			if (AppUtil.isNetworkAvaiable(this)) {
				showCarTypePopWindow();
			} else {
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_nextstep:// 下一步
			AppUtil.colseKeyboard(this, getCurrentFocus());
			// Moving to page two is local only: nothing is sent here, and the page-one fields are
			// read again at submit time.
			if (checkNextStep()) {
				step = 2;
				view_oneStep.setVisibility(View.GONE);
				view_twoStep.setVisibility(View.VISIBLE);
				tv_registerOneStep.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
				tv_registerTwoStep.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						null,
						getResources().getDrawable(R.drawable.whiteline1));
			}
			break;
		case R.id.tv_comit:// 提交注册
			AppUtil.colseKeyboard(this, getCurrentFocus());
			// Submit sends the page-one and page-two values together in one request.
			if (checkComit()) {
				if (AppUtil.isNetworkAvaiable(this)) {
					new MyRegisterTwoStepAsync().execute();
				} else {
					Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.tv_back:// 返回
			// On page one, back asks before leaving; on page two it returns to page one and keeps
			// everything typed.
			if (step == 1) {
				AppUtil.colseKeyboard(this, getCurrentFocus());
				showBackDialog();
			} else if (step == 2) {
				step = 1;
				view_oneStep.setVisibility(View.VISIBLE);
				view_twoStep.setVisibility(View.GONE);
				tv_registerOneStep.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						null,
						getResources().getDrawable(R.drawable.whiteline1));
				tv_registerTwoStep.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			}
			break;
		case R.id.iv_passwordclear:
			et_password.setText("");
			break;
		case R.id.tv_registerprotocol:// 服务协议
			AppUtil.colseKeyboard(this, getCurrentFocus());
			Intent intent = new Intent(
					Activity_Register.this,
					Activity_ServiceProtocol.class);
			startActivity(intent);
			break;
		case R.id.iv_realnameclear:
			et_realName.setText("");
			break;
		case R.id.iv_busnumclear:
			et_busNum.setText("");
			break;
		case R.id.iv_drivelicneseclear:
			et_driveLicense.setText("");
			break;
		default:
			break;
		}
	}

	// 获取验证码前的验证
	private boolean checkGetCheckCode() {
		boolean valid = false;
		// Returns true only for a non-blank trimmed phone that AppUtil.checkPhoneNum accepts;
		// otherwise the matching toast is shown.
		if (TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {
			Toast.makeText(this, "请填写手机号!", Toast.LENGTH_SHORT).show();
		} else if (!AppUtil.checkPhoneNum(et_phoneNum.getText().toString()
				.trim())) {
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	// -------------下一步前的验证-------------
	private boolean checkNextStep() {
		boolean valid = false;
		// Checks phone, then password, then code, and stops at the first problem. The trimmed
		// password needs at least 6 characters and the code at least 4, so a 5-character password
		// shows the password-length toast and the code is not looked at.
		if (TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {
			Toast.makeText(this, "请填写手机号!", Toast.LENGTH_SHORT).show();
		} else if (!AppUtil.checkPhoneNum(et_phoneNum.getText().toString()
				.trim())) {
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			Toast.makeText(this, "请填写密码!", Toast.LENGTH_SHORT).show();
		} else if (et_password.getText().toString().trim().length() < 6) {
			Toast.makeText(this, "密码长度6~16个字符!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_checkCode.getText().toString().trim())) {
			Toast.makeText(this, "请填写验证码!", Toast.LENGTH_SHORT).show();
		} else if (et_checkCode.getText().toString().trim().length() < 4) {
			Toast.makeText(this, "验证码长度为四位!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	// ----------------提交前的验证---------------------
	public boolean checkComit() {
		boolean valid = false;
		// Page-two checks in field order, first failure wins. The car type is tested only for
		// blank text, while plate and licence numbers also go through AppUtil.checkCarNum and
		// AppUtil.checkIdNum.
		if (TextUtils.isEmpty(et_realName.getText().toString().trim())) {
			Toast.makeText(this, "请填写真实姓名!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_carType.getText().toString().trim())) {
			Toast.makeText(this, "请选择车型!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_busNum.getText().toString().trim())) {
			Toast.makeText(this, "请填写车牌号!", Toast.LENGTH_SHORT).show();
		} else if (!AppUtil.checkCarNum(et_busNum.getText().toString().trim())) {
			Toast.makeText(this, "车牌号格式有误!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils
				.isEmpty(et_driveLicense.getText().toString().trim())) {
			Toast.makeText(this, "请填写驾驶证!", Toast.LENGTH_SHORT).show();
		} else if (!AppUtil.checkIdNum(et_driveLicense.getText().toString()
				.trim())) {
			Toast.makeText(this, "驾驶证号格式不正确!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	// ----------------显示车型选择框----------------------
	private void showCarTypePopWindow() {
		// Builds a new full-size focusable popup on each call and binds the current adapter
		// straight away, so a list fetched earlier shows while the fresh fetch runs.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_cartype, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		lv_carType = (ListView) view.findViewById(R.id.lv_cartype);
		lv_carType.setOnItemClickListener(this);
		lv_carType.setAdapter(adapter);
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
		pw.setOutsideTouchable(true);
		// Anchored under the car-type row with a 1-pixel vertical offset.
		pw.showAsDropDown(rl_carType, 0, 1);
		// The fetch starts only after the popup is showing; its result is bound to lv_carType, the
		// list inside this newest popup.
		new GetCarTypeListAsync().execute();
	}

	private void setNextStepState() {
		// Enabled state and background change together: a pressable background when all three
		// page-one fields are non-blank, grey and not clickable otherwise.
		if (oneSetp_isAllWrite()) {
			tv_nextStep.setClickable(true);
			tv_nextStep.setBackgroundResource(R.drawable.selector_press_whitetoblue);
		} else {
			tv_nextStep.setClickable(false);
			tv_nextStep.setBackgroundResource(R.drawable.shape_graysolid);
		}
	}

	private void setComitState() {
		// Same pattern as setNextStepState, driven by twoStep_isAllWrite.
		if (twoStep_isAllWrite()) {
			tv_comit.setClickable(true);
			tv_comit.setBackgroundResource(R.drawable.selector_press_whitetoblue);
		} else {
			tv_comit.setClickable(false);
			tv_comit.setBackgroundResource(R.drawable.shape_graysolid);
		}
	}

	// 一步注册信息是否都填写了
	private boolean oneSetp_isAllWrite() {
		// Tests only that each trimmed field is non-blank; format checks are left to
		// checkNextStep.
		return (!TextUtils.isEmpty(et_phoneNum.getText().toString().trim())
				&& !TextUtils.isEmpty(et_checkCode.getText().toString().trim()) && !TextUtils
					.isEmpty(et_password.getText().toString().trim()));
	}

	// 两步注册信息是否都填写了
	private boolean twoStep_isAllWrite() {
		// The car type counts as filled once its text differs from the prompt 请选择您的车型, unlike
		// checkComit, which tests for blank text.
		return (!TextUtils.isEmpty(et_realName.getText().toString().trim())
				&& !tv_carType.getText().toString().trim()
						.equals("请选择您的车型")
				&& !TextUtils.isEmpty(et_busNum.getText().toString().trim()) && !TextUtils
					.isEmpty(et_driveLicense.getText().toString().trim()));

	}

	// 选择车型列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes carTypeList directly; this works because the adapter shown was built on
		// that same list object. The id is kept for submit and the display value becomes the
		// visible text.
		carId = carTypeList.get(position).getId();
		tv_carType.setText(carTypeList.get(position).getData_value());
		// No watcher covers the car type, so the submit state is re-checked here before the popup
		// closes.
		setComitState();
		pw.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the hardware back key the same two-page handling as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (step == 1) {
				AppUtil.colseKeyboard(this, getCurrentFocus());
				showBackDialog();
			} else if (step == 2) {
				step = 1;
				view_oneStep.setVisibility(View.VISIBLE);
				view_twoStep.setVisibility(View.GONE);
				tv_registerOneStep.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						null,
						getResources().getDrawable(R.drawable.whiteline1));
				tv_registerTwoStep.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			}
		}
		return false;
	}

	private void showBackDialog() {
		// Only the no-argument onConfirm acts: it opens the login screen and finishes this one.
		// Cancelling leaves the user where they were.
		AlertUtils.showConfirmDialog(this, new IDialogClickListener() {
			@Override
			public void onConfirm(boolean flag) {

			}

			@Override
			public void onConfirm() {
				Intent intent = new Intent(Activity_Register.this,
						Activity_Login.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onCancel(boolean flag) {
			}

			@Override
			public void onCancel() {
			}
		}, "确定要放弃注册吗？", "确定");
	}

	// 一步注册
	class MyRegisterOneStepAsync extends
			AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		/**
		 * The progress dialog is created here on the UI thread and dismissed in onPostExecute; the
		 * null and isShowing checks skip a dialog that is already gone.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Register.this,
					"注册中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Reads the page-one fields without trimming and returns the server map as is.
			String account = et_phoneNum.getText().toString();
			String password = et_password.getText().toString();
			String code = et_checkCode.getText().toString();
			return UserRequestUtils.registerOneStepPost(account, password,
					code);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			// A null map is treated as failure. Otherwise the error entry decides: code 0 keeps
			// the returned uid and shows page two, leaving step unchanged, and any other code
			// shows the server message.
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					uid = (String) result.get("uid");
					view_oneStep.setVisibility(View.GONE);
					view_twoStep.setVisibility(View.VISIBLE);
					tv_registerOneStep.setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
					tv_registerTwoStep
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									null,
									getResources().getDrawable(
											R.drawable.whiteline1));
					Toast.makeText(Activity_Register.this, "注册成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_Register.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_Register.this, "注册失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 车型适配器
	class MyBaseAdapter extends BaseAdapter {
		/**
		 * Keeps the list reference it is given; getCount and getView read that list.
		 */
		private List<CarTypeBean> list;
		private Context mContext;

		public MyBaseAdapter(Context mContext, List<CarTypeBean> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CarTypeBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ViewHolder stored in the tag, so findViewById runs
			// only when a row is first inflated. Only the name text is set for each position.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_cartype_lvitem, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_carTypaName = (TextView) convertView
						.findViewById(R.id.tv_cartypename);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_carTypaName.setText(list.get(position).getData_value());
			return convertView;
		}

	}

	// 两步注册
	class MyRegisterTwoStepAsync extends
			AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Register.this,
					"注册中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Phone, password and code are trimmed, the same as in validation and the login call.
			String account = et_phoneNum.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String code = et_checkCode.getText().toString().trim();
			String true_name = et_realName.getText().toString().trim();
			// The id chosen in onItemClick, not the displayed name.
			String car_type = carId;
			String car_num = et_busNum.getText().toString().trim();
			String driver_num = et_driveLicense.getText().toString().trim();
			return UserRequestUtils.registerTwoStepPost(account, password,
					code, true_name, car_type, car_num, driver_num, "0");
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				// Success chains straight into LoginAsyncTask with the same phone and password, so
				// registering and logging in are two separate requests.
				if (error.getErrorCode() == 0) {
					Toast.makeText(Activity_Register.this, "注册成功!",
							Toast.LENGTH_SHORT).show();
					//注册成功后直接登录
					 new LoginAsyncTask().execute();
				} else {
					Toast.makeText(Activity_Register.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_Register.this, "注册失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 登录
	class LoginAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD hud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the other tasks, this dialog is shown with the two boolean arguments swapped.
			hud = ProgressHUD.show(Activity_Register.this, "登录中...", true,
					false, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String account = et_phoneNum.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			Map<String, Object> result = UserRequestUtils.loginPost(account,
					password);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
			if (result != null) {
				ErrorBean errorBean = (ErrorBean) result.get("error");
				// Any non-zero error code shows the server message.
				if (errorBean.getErrorCode() == 0) {
					// On success the user id, a login type of 1 and the whole UserInfo object are
					// written to sps before enterMain is called.
					UserInfo userInfoBean = (UserInfo) result
							.get("userinfo");
					sps.setValue("userid", userInfoBean
							.getUid(), String.class);
					// 登录方式设为1
					sps.setValue("login_type", "1", String.class);
					sps.setObject("userinfo", userInfoBean);
					enterMain();
				} else {
					Toast.makeText(Activity_Register.this,
							errorBean.getErrorMessge(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Registration has already succeeded at this point, so only the login failed and
				// the toast points the user to the login page.
				Toast.makeText(Activity_Register.this, "登陆失败，请到登陆页重新登录！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// ------------------------存放车型列表的控件--------------------
	class ViewHolder {
		/**
		 * Row views found once per inflated row and reused through the row's tag.
		 */
		TextView tv_carTypaName;
		ImageView iv_select;
	}

	interface SetCarText {
		public void setText(String text);
	}

	// 获取车型列表
	class GetCarTypeListAsync extends
			AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Register.this,
					"获取车型中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Car-type fetch; the popup is already visible while it runs.
			return UserRequestUtils.getCarTypeList();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					// Replaces both the list and the adapter rather than refilling the old list,
					// so carTypeList and the bound adapter stay on the same list that onItemClick
					// indexes.
					carTypeList = (List<CarTypeBean>) result
							.get("cartypelist");
					adapter = new MyBaseAdapter(
							Activity_Register.this, carTypeList);
					lv_carType.setAdapter(adapter);
				} else {
					Toast.makeText(Activity_Register.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_Register.this, "获取失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 获取验证码
	class GetCheckCodeAsync extends
			AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Register.this, "",
					false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Two requests in sequence: a phone check first, and the code request only when that
			// check returns error code 0. A non-zero check result is returned so its message is
			// shown, and a null check result becomes null.
			String account = et_phoneNum.getText().toString().trim();
			Map<String, Object> checkResult = UserRequestUtils
					.checkPhoneExitPost(account);
			if (checkResult != null) {
				ErrorBean error = (ErrorBean) checkResult.get("error");
				if (error.getErrorCode() == 0) {
					Map<String, Object> result = UserRequestUtils
							.getCheckCodeGet(account);
					return result;
				} else {
					return checkResult;
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			// Success shows the server message and lets the countdown run. Any failure restores
			// the button to its idle look and cancels the countdown so the user can ask again at
			// once.
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					Toast.makeText(Activity_Register.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_Register.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
					tv_getCheckCode.setClickable(true);
					tv_getCheckCode.setBackgroundResource(R.drawable.shape_bluesolid);
					tv_getCheckCode.setText("获取验证码");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			} else {
				tv_getCheckCode.setClickable(true);
				tv_getCheckCode.setBackgroundResource(R.drawable.shape_bluesolid);
				tv_getCheckCode.setText("获取验证码");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				Toast.makeText(Activity_Register.this, "获取失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void enterMain() {
		// Opens MainActivity and finishes this screen so back does not return to it.
		Intent intent = new Intent(Activity_Register.this,
				MainActivity.class);
		startActivity(intent);
		finish();
		// Called right after startActivity and finish so the slide animation applies to this
		// switch.
		overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
}
