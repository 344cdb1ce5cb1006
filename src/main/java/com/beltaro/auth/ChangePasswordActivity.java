/*
 * Lets the signed-in user change their password. Each of the three input fields has a clear icon
 * that shows only while the field has text, and the back item closes the keyboard and finishes.
 * The submit item runs local validation, checks the network, then sends the old and new password
 * for the current account. The result arrives asynchronously through AppCallBack: an errorCode of
 * 0 shows a success toast and finishes, and any other code shows the server message. The progress
 * dialog opened in changePassword is closed in handleChangePasswordResult.
 */
package com.beltaro.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import retrofit2.Response;

/**
 * 修改密码Activity
 */
public class ChangePasswordActivity extends AppBaseActivity implements View.OnClickListener{

	//当前密码
	private EditText et_current_password;
	/**
	 * Clear icon for the current password field; it is hidden while the field is empty, and
	 * tapping it empties the field.
	 */
	private ImageView iv_clear_current_password;
	//新密码
	private EditText et_new_password;
	private ImageView iv_clear_new_password;
	//再次确认新密码
	private EditText et_new_password_again;
	private ImageView iv_clear_new_password_again;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		
		// Order matters: initView binds the fields before initTextWatcher and initData use them,
		// and without it those fields are still null.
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
		tv_title.setText("修改密码");
		//提交
		TextView tv_right = findViewById(R.id.tv_right_item1);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setOnClickListener(this);
		
		//内容区域
		//当前密码
		et_current_password = findViewById(R.id.et_currentpassword);
		iv_clear_current_password = findViewById(R.id.iv_currentpasswordclear);
		iv_clear_current_password.setOnClickListener(this);
		//新密码
		et_new_password = findViewById(R.id.et_inputnewpassword);
		iv_clear_new_password = findViewById(R.id.iv_inputnewpasswordclear);
		iv_clear_new_password.setOnClickListener(this);
		//再次确认新密码
		et_new_password_again = findViewById(R.id.et_inputnewpasswordagain);
		iv_clear_new_password_again = findViewById(R.id.iv_inputnewpasswordagainclear);
		iv_clear_new_password_again.setOnClickListener(this);
	}
	
	/**
	 * 初始化TextWatcher
	 */
	private void initTextWatcher(){
		//当前密码
		et_current_password.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
				// INVISIBLE keeps the icon's space in the layout, so showing and hiding it does
				// not shift the field.
				if(TextUtils.isEmpty(s.toString())){
					//Text为空
					iv_clear_current_password.setVisibility(View.INVISIBLE);
				}else{
					//Text不为空
					iv_clear_current_password.setVisibility(View.VISIBLE);
				}
			}
		});
		//新密码
		et_new_password.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
				if(TextUtils.isEmpty(s.toString())){
					//Text为空
					iv_clear_new_password.setVisibility(View.INVISIBLE);
				}else{
					//Text不为空
					iv_clear_new_password.setVisibility(View.VISIBLE);
				}
			}
		});
		//再次确认新密码
		et_new_password_again.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
				if(TextUtils.isEmpty(s.toString())){
					//Text为空
					iv_clear_new_password_again.setVisibility(View.INVISIBLE);
				}else{
					//Text不为空
					iv_clear_new_password_again.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Watchers fire only on a text change, so the icons start hidden here to match the empty
		// fields.
		iv_clear_current_password.setVisibility(View.INVISIBLE);
		iv_clear_new_password.setVisibility(View.INVISIBLE);
		iv_clear_new_password_again.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//当前密码清除
		case R.id.iv_currentpasswordclear:
			// Setting empty text triggers this field's watcher, which then hides the icon.
			et_current_password.setText("");
			break;
		//新密码清除
		case R.id.iv_inputnewpasswordclear:
			et_new_password.setText("");
			break;
		//再次确认新密码清除
		case R.id.iv_inputnewpasswordagainclear:
			et_new_password_again.setText("");
			break;
			
		//返回
		case R.id.tv_back:
			// Hides the soft keyboard for the focused view before the screen closes.
			AppUtil.closeKeyboard(ChangePasswordActivity.this, getCurrentFocus());
			finish();
			break;
			
		//提交
		case R.id.tv_right_item1:
			AppUtil.closeKeyboard(ChangePasswordActivity.this, getCurrentFocus());
			// Validation runs before the network check, so an invalid form shows its own message
			// even when offline.
			if(checkCommit()){
    			//需校验网络
    			if(AppUtil.isNetworkAvailable(this)){
    				//提交
        			changePassword();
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
		// Checks run in order and stop at the first failure, each showing its own toast. All
		// fields are trimmed first, so a field holding only spaces counts as empty. Example: a new
		// password "abc12" fails the length check (5 < 6) before the two new entries are compared.
		boolean isValid = false;
		
		if (TextUtils.isEmpty(et_current_password.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, "当前密码不能为空!", Toast.LENGTH_SHORT).show();
		}else {
			if (TextUtils.isEmpty(et_new_password.getText().toString().trim())) {
				Toast.makeText(ChangePasswordActivity.this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(et_new_password_again.getText().toString().trim())) {
				Toast.makeText(ChangePasswordActivity.this, "再次输入新密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if (et_new_password.getText().toString().trim().length()<6) {
				Toast.makeText(ChangePasswordActivity.this, "密码为6-16位数字、字母或符号!", Toast.LENGTH_SHORT).show();
			}else if(!et_new_password.getText().toString().trim().equals(et_new_password_again.getText().toString().trim())){
				Toast.makeText(ChangePasswordActivity.this, "两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
			}else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword(){
	    // The dialog opened here is closed in handleChangePasswordResult on a successful response;
	    // the failure path goes to onRequestFail.
	    super.showProgressDialog(R.string.common_hint_changing);

        String old_password = et_current_password.getText().toString().trim();
        String new_password = et_new_password.getText().toString().trim();

		IUserApi userApi = RetrofitManager.create(IUserApi.class);
		// The account comes from the stored UserInfo, not from the form; the request is
		// asynchronous and enqueue returns at once.
		userApi.changeUserPassword(UserInfo.getUserInfo().getAccount(), old_password, new_password)
                .enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        handleChangePasswordResult(response.body());
                    }

                    @Override
                    public void onFail(String message) {
                        ChangePasswordActivity.this.onRequestFail(message);
                    }
                });
	}
	/**
	 * 处理修改密码获取结果
	 */
	private void handleChangePasswordResult(BaseCallBean result) {
		super.closeProgressDialog();

		// An errorCode of 0 means success; any other value shows the server's errorMessge text and
		// keeps the screen open.
		if(0 == result.errorCode){
            //修改成功
            ToastUtil.showToast(R.string.common_hint_change_successful);
			finish();
		} else {
            ToastUtil.showToast(result.errorMessge);
        }
	}
}
