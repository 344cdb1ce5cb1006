/*
 * Lets the signed-in user move their account to a new phone number in two steps: request a
 * verification code for the number typed in, then submit the number with the code. Requesting a
 * code starts a countdown Timer whose ticks reach mIHandler, which disables and relabels the code
 * button until the count reaches 0. The timer is cancelled at zero, on a failed code request and
 * in onDestroy. A successful change stores the new number as the account in UserInfo, sends the
 * user_auth_action broadcast and finishes. The back item asks for confirmation before leaving.
 */
package com.beltaro.auth;

import android.content.Intent;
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

import com.beltaro.R;
import com.beltaro.androidlib.utils.Utils;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePhoneNumActivity extends AppBaseActivity implements View.OnClickListener{

	//手机号
	private EditText et_phone_num;
	/**
	 * Clear icon for the phone field, shown only while the field has text.
	 */
	private ImageView iv_clear_phone_num;
	//验证码
	private EditText et_check_code;
	private ImageView iv_clear_check_code;
	//获取验证码
	private TextView tv_get_check_code;
	
	/**
	 * Created in onCreate, so it processes messages on the main thread's Looper and can update the
	 * code button from countdown ticks.
	 */
	private Handler mIHandler;
	/**
	 * The live countdown timer, or null when no countdown is running; every path that cancels it
	 * also sets it to null.
	 */
	private Timer mTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenum);

		// initView binds the views that the next two calls use, so it must run first.
		initView();
		initTextWatcher();
		initData();
	}
	
	/**
	 * 初始化View
	 */
	@SuppressWarnings("ConstantConditions")
	private void initView(){
		//顶部区域
		//返回
		TextView tv_back = findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		//标题
		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText("更换手机号");
		//提交
		TextView tv_right = findViewById(R.id.tv_right_item1);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setOnClickListener(this);
		
		//内容
		//手机号
		et_phone_num = findViewById(R.id.et_login_phone_num);
		iv_clear_phone_num = findViewById(R.id.iv_phone_num_clear);
		iv_clear_phone_num.setOnClickListener(this);
		//验证码
		et_check_code = findViewById(R.id.et_check_code);
		iv_clear_check_code = findViewById(R.id.iv_checkcodeclear);
		iv_clear_check_code.setOnClickListener(this);
		//获取验证码
		tv_get_check_code = findViewById(R.id.tv_get_check_code);
		tv_get_check_code.setOnClickListener(this);
	}
	
	/**
	 * 初始化TextWatcher
	 */
	private void initTextWatcher(){
		//手机号
		et_phone_num.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
				if(TextUtils.isEmpty(s.toString())){
					//Text为空
					iv_clear_phone_num.setVisibility(View.INVISIBLE);
				}else{
					//Text不为空
					iv_clear_phone_num.setVisibility(View.VISIBLE);
				}
			}
		});
		//验证码
		et_check_code.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
				if(TextUtils.isEmpty(s.toString())){
					//Text为空
					iv_clear_check_code.setVisibility(View.INVISIBLE);
				}else{
					//Text不为空
					iv_clear_check_code.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		iv_clear_phone_num.setVisibility(View.INVISIBLE);
		iv_clear_check_code.setVisibility(View.INVISIBLE);
		mIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The what field carries the seconds left. A positive value disables the button
				// and shows the count, e.g. what = 42 puts 42 seconds in the label. A value of 0
				// restores the clickable blue button and stops the timer.
				if(msg.what > 0){
					tv_get_check_code.setClickable(false);
					tv_get_check_code.setText("还剩" + msg.what + "秒");
					tv_get_check_code.setBackgroundResource(R.drawable.shape_graysolid);
				}
				if(msg.what == 0){
					//重新设置按钮文字
					tv_get_check_code.setClickable(true);
					tv_get_check_code.setBackgroundResource(R.drawable.shape_bluesolid);
					tv_get_check_code.setText("获取验证码");
					// mTimer may already be null here if a failed code request or onDestroy
					// cleared it.
					if(mTimer != null){
						mTimer.cancel();
						mTimer = null;
					}
				}
			}
		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the timer from posting further ticks to a handler whose views
		// belong to a finished Activity.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//手机号清除
		case R.id.iv_phone_num_clear:
			et_phone_num.setText("");
			break;
		//验证码清除
		case R.id.iv_checkcodeclear:
			et_check_code.setText("");
			break;
			
		//获取验证码
		case R.id.tv_get_check_code:
			//校验
			String phoneNum1 = et_phone_num.getText().toString().trim();
			// These checks mirror checkCommit, with an added rule that the number must differ from
			// the current account.
			if(TextUtils.isEmpty(phoneNum1)){
				Toast.makeText(this, "请填写手机号!", Toast.LENGTH_SHORT).show();
			}else if(!Utils.checkPhoneNum(phoneNum1)){
				Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
			}else if(phoneNum1.equals(UserInfo.getUserInfo().getAccount())){
				Toast.makeText(this, "请输入新的手机号!", Toast.LENGTH_SHORT).show();
			}else{
				//校验网络
				if(AppUtil.isNetworkAvailable(this)){
					//获取验证码
					getCheckCode();
					//发送请求后开启计时
					mTimer = AppUtil.showCheckCodeTimer(mIHandler, 60);
				}else{
					Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		//返回
		case R.id.tv_back:
			//确认对话框
			AlertUtils.showConfirmDialog(ChangePhoneNumActivity.this,
					new IDialogClickListener() {
						
						@Override
						public void onConfirm() {
							finish();
						}
						
						@Override
						public void onCancel() {
							
						}

						@Override
						public void onConfirm(boolean check) {
							
						}

						@Override
						public void onCancel(boolean check) {
							
						}
					}, "确定放弃此操作吗?", "确定");
			break;
			
		//提交
		case R.id.tv_right_item1:
			AppUtil.closeKeyboard(ChangePhoneNumActivity.this, getCurrentFocus());
			if(checkCommit()){
    			//需校验网络
    			if(AppUtil.isNetworkAvailable(this)){
    				//提交
        			changePhone();
    			}else{
    				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
    			}
    		}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 提交前的校验
	 */
	private boolean checkCommit(){
		// Stops at the first failing rule, each with its own toast. The code must have at least 4
		// characters after trimming: for example "123" fails and "12345" passes this check.
		boolean isValid = false;
		
		if (TextUtils.isEmpty(et_phone_num.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
		}else if(!Utils.checkPhoneNum(et_phone_num.getText().toString().trim())){
			Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_check_code.getText().toString().trim())) {
			Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
			}else if (et_check_code.getText().toString().trim().length()<4) {
				Toast.makeText(this, "验证码长度为4位!", Toast.LENGTH_SHORT).show();
			}else{
				isValid = true;
			}
		
		return isValid;
	}
	
	/**
	 * 更换手机号
	 */
	private void changePhone() {
		super.showProgressDialog(R.string.common_hint_changing);

		// Declared final because the anonymous callback reads phoneNum later to save it as the new
		// account.
		final String phoneNum = et_phone_num.getText().toString().trim();
		String code = et_check_code.getText().toString().trim();

        IUserApi userApi = RetrofitManager.create(IUserApi.class);
        // Sends the currently stored account, the new number and the code; the result comes back
        // asynchronously.
        Call<BaseCallBean> call = userApi.changeUserPhone(UserInfo.getUserInfo().getAccount(), phoneNum, code);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleChangePhoneResult(response.body(), phoneNum);
            }

            @Override
            public void onFail(String message) {
                ChangePhoneNumActivity.this.onRequestFail(message);
            }
        });
	}
	/**
	 * 处理更换手机号获取结果
	 */
	private void handleChangePhoneResult(BaseCallBean result, String phoneNum) {
		super.closeProgressDialog();

		// On success the new number replaces the account in the stored UserInfo before the
		// broadcast, so receivers that read UserInfo see the new value.
		if(0 == result.errorCode){
            //更换手机号成功
            ToastUtil.showToast(R.string.common_hint_change_successful);

            UserInfoBean.UserInfo userInfo = UserInfo.getUserInfo();
            userInfo.setAccount(phoneNum);
            UserInfo.setUserInfo(userInfo);

            //通知手机号改变
            sendBroadcast(new Intent("user_auth_action"));
            finish();
        } else {
            ToastUtil.showToast(result.errorMessge);
        }
	}
	
	/**
	 * 获取验证码
	 */
	private void getCheckCode(){
		// Shows the same changing-hint progress dialog as changePhone; handleCheckCodeResult
		// closes it.
		super.showProgressDialog(R.string.common_hint_changing);

		String account = et_phone_num.getText().toString().trim();

        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        Call<BaseCallBean> call = commonApi.getChangePhoneCheckCode(account);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleCheckCodeResult(response.body());
            }

            @Override
            public void onFail(String message) {
                ChangePhoneNumActivity.this.onRequestFail(message);
            }
        });
	}
	/**
	 * 处理获取验证码结果
	 */
	private void handleCheckCodeResult(BaseCallBean result) {
		super.closeProgressDialog();
        // The server's errorMessge is shown for both outcomes, success included.
        Toast.makeText(this, result.errorMessge, Toast.LENGTH_SHORT).show();

		// A non-zero errorCode resets the button and stops the countdown started in onClick, so a
		// new code can be requested at once.
		if(0 != result.errorCode){
            //获取验证码失败
            tv_get_check_code.setClickable(true);
            tv_get_check_code.setBackgroundResource(R.drawable.shape_bluesolid);
            tv_get_check_code.setText(R.string.obtain_check_code);
            //停止计时
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        }
	}
}
