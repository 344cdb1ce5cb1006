/*
 * Shows the login form, validates the phone number and password, and sends them with the device id
 * through a Retrofit login call. A successful reply stores login_type as "1", saves the user info
 * and opens the main screen. On the next launch, initData reads that flag and skips the form.
 * Registration can return an account and password through onActivityResult, which fills the fields
 * and runs the same validation and login path. Between the EventBus register in onCreate and the
 * unregister in onDestroy, EventAction messages close the progress dialog and can show a
 * forbidden-account dialog.
 */
package com.beltaro.auth.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.auth.FindPasswordActivity;
import com.beltaro.auth.register.RegisterActivity;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.dialog.CommonDialogFragment;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.MainActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 说明：处理用户登录的类
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Both fields are read trimmed by checkCommit and login, and onActivityResult writes them.
     */
    private EditText et_phone_num, et_password;
    /**
     * Visible only the first time initValue finds no first_open value.
     */
    private RelativeLayout rl_register_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initViews();
        initData();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initSystemBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initData() {
        String type = mSps.getValue("login_type", String.class);
        // "1" is written only by handleResult after errorCode 0, so a user who logged in before
        // goes straight to the main screen.
        if (type.equals("1")) {//已登录过，直接进入主页
            enterMain();
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        TextView tv_register_now = (TextView) findViewById(R.id.bt_register_now);
        tv_register_now.setOnClickListener(this);
        TextView tv_find_pass = (TextView) findViewById(R.id.bt_find_password);
        tv_find_pass.setOnClickListener(this);
        rl_register_hint = (RelativeLayout) findViewById(R.id.rl_register_hint);
        TextView tv_register_hint = (TextView) findViewById(R.id.tv_register2);
        tv_register_hint.setOnClickListener(this);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the hint decision is made again each time the screen returns to
        // the foreground.
        initValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initValue() {
        // The first resume finds first_open empty, shows the hint and stores "true"; every later
        // resume then finds "true" and hides it.
        if (TextUtils.isEmpty(mSps.getValue("first_open", String.class))) {
            rl_register_hint.setVisibility(View.VISIBLE);
            mSps.setValue("first_open", "true", String.class);//用户已经打开过
        } else {
            rl_register_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The keyboard is closed before validation so the toast or progress dialog is not
                // covered.
                AppUtil.closeKeyboard(this, getCurrentFocus());
                if (checkCommit()) {
                    if (AppUtil.isNetworkAvailable(this)) {
                        login();
                    } else {
                        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_find_password:
                enterFindPassword();
                break;
            case R.id.bt_register_now:
                enterRegister();
                break;
            case R.id.tv_register2:
                enterRegister();
                break;
        }
    }

    private void enterRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Starts registration with request code 1 and then finishes this screen.
        startActivityForResult(intent, 1);
        finish();
    }

    private void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void enterFindPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * 校验账号密码等格式
     *
     * @return boolean
     */
    private boolean checkCommit() {
        // Checks run in order and stop at the first failure, so one toast is shown at most; with
        // both fields empty, only the phone-number toast appears.
        boolean flags = false;
        if (TextUtils.isEmpty(et_phone_num.getText().toString().trim())) {
            Toast.makeText(this, R.string.loginactivity_hint_phone_num, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            Toast.makeText(this, R.string.loginactivity_hint_pwd, Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkPhoneNum(et_phone_num.getText().toString().trim())) {
            Toast.makeText(this, R.string.loginactivity_hint_phone_num_format, Toast.LENGTH_SHORT).show();
        } else {
            flags = true;
        }
        return flags;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode; 10 is the code whose extras carry account and
        // password, and other codes are ignored.
        switch (resultCode) {
            case 10:
                // 注册页面返回到登录页面，使用返回的账号密码登录
                if (data != null && data.getStringExtra("account") != null && data.getStringExtra("password") != null) {
                    et_phone_num.setText(data.getStringExtra("account"));
                    et_password.setText(data.getStringExtra("password"));
                    // Same steps as the login button: close the keyboard, validate, check the
                    // network, then request.
                    AppUtil.closeKeyboard(this, getCurrentFocus());
                    if (checkCommit()) {
                        if (AppUtil.isNetworkAvailable(this)) {
                            login();
                        } else {
                            Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }

    }

    /**
     * 发起请求的接口
     */
    private void login() {
        // The dialog stays up until handleResult or an EventBus event closes it.
        super.showProgressDialog(R.string.loginactivity_hint_logining);
        final String account = et_phone_num.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        IUserApi iuserApi = RetrofitManager.create(IUserApi.class);
        // Sends the trimmed account and password together with the device id held by
        // AppApplication.
        Call<BaseCallBean<UserInfoBean>> call = iuserApi.login(account, password, AppApplication.sDeviceId);
        // The call runs asynchronously, and AppCallBack routes the reply to onSuc or onFail.
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });

    }

    private void handleResult(BaseCallBean<UserInfoBean> result) {
        super.closeProgressDialog();
        // errorCode 0 saves the login flag and user info and leaves; -1 shows the server message;
        // any other code only closes the dialog.
        if (result.errorCode == 0) {
            UserInfoBean infoModle = result.data;
            mSps.setValue("login_type", "1", String.class);
            UserInfo.setUserInfo(infoModle.info);
            enterMain();
        } else if (result.errorCode == -1) {
            ToastUtil.showToast(result.errorMessge);
        }
    }

    /**
     * Any EventAction closes the progress dialog, but only the forbidden-login tag also shows a
     * dialog.
     */
    public void onEventMainThread(EventAction actionTag) {
        super.closeProgressDialog();
        if ("e_message_forbidden_login".equals(actionTag.getMessageTag())) {//用户被禁用
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            String showMessage = "您的帐户已被禁用，如有需要请联系  400-0000-000";
            // The dialog is shown through a fragment transaction under the tag
            // forbidden_login_dialog.
            CommonDialogFragment.newInstance(getString(R.string.dialog_title_forbidden_login), showMessage).show(ft, "forbidden_login_dialog");
        }
    }
}
