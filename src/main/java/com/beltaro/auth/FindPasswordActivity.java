/*
 * Runs a two-step password reset screen: step one takes a phone number and a verification code,
 * and step two takes the new password twice. Text watchers turn each step's button on only while
 * both of its fields are non-blank, and taps then run full validation and a network check before
 * Retrofit requests go out. Asking for a code starts a 60-second countdown whose Handler messages
 * drive the get-code button. mTimer is shared by the click handler, the Handler, the code-result
 * handler and onDestroy, and each of them cancels it and nulls it. The final submit sends step
 * one's phone and code together with the new password.
 */
package com.beltaro.auth;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description: 找回密码页
 */
public class FindPasswordActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Container for step one's inputs; it is hidden and view_two_step is shown only once
     * checkNextStep passes, and the step-one fields keep their text for the final request.
     */
    private View view_one_step;
    private EditText et_login_phone_num;
    private TextView tv_get_check_code;
    private EditText et_check_code;
    private TextView tv_next_step;
    private ImageView iv_phone_num_clear, iv_check_code_clear;
    private View view_two_step;
    private EditText et_new_password;
    private TextView tv_commit;
    private ImageView iv_input_password_clear, iv_input_password_again_clear;
    private EditText et_new_password_again;
    /**
     * Receives countdown ticks where msg.what is the number of seconds left, built in initData
     * before any click can start the timer.
     */
    private Handler mIHandler;
    /**
     * Countdown timer returned by AppUtil.showCheckCodeTimer; null whenever no countdown is
     * running, which is what every cancel site checks.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_passwd);
        // Views must be bound before the watchers and the Handler use these fields, so this order
        // is required.
        initView();
        initTextWatcher();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("");
        tv_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.common_reset_password);
        RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(getResources().getColor(R.color.alpha_100));
        view_one_step = findViewById(R.id.find_password_one_step);
        et_login_phone_num = (EditText) findViewById(R.id.et_login_phone_num);
        tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
        tv_get_check_code.setOnClickListener(this);
        et_check_code = (EditText) findViewById(R.id.et_check_code);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        // setOnClickListener makes a view clickable on Android, so disabling must come after it;
        // the gray background marks the disabled look and is toggled together with clickability in
        // setNextStepState.
        tv_next_step.setClickable(false);
        tv_next_step.setBackgroundResource(R.drawable.shape_graysolid);
        iv_phone_num_clear = (ImageView) findViewById(R.id.iv_phone_num_clear);
        iv_phone_num_clear.setVisibility(View.INVISIBLE);
        iv_phone_num_clear.setOnClickListener(this);
        iv_check_code_clear = (ImageView) findViewById(R.id.iv_checkcodeclear);
        iv_check_code_clear.setVisibility(View.INVISIBLE);
        iv_check_code_clear.setOnClickListener(this);
        view_two_step = findViewById(R.id.find_password_two_step);
        et_new_password = (EditText) findViewById(R.id.et_input_password);
        et_new_password_again = (EditText) findViewById(R.id.et_input_password_again);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_commit.setClickable(false);
        // Submit starts disabled the same way as next, and setCommitState flips both its
        // clickability and its background.
        tv_commit.setBackgroundResource(R.drawable.shape_graysolid);
        iv_input_password_clear = (ImageView) findViewById(R.id.iv_input_password_clear);
        iv_input_password_clear.setVisibility(View.INVISIBLE);
        iv_input_password_clear.setOnClickListener(this);
        iv_input_password_again_clear = (ImageView) findViewById(R.id.iv_input_password_again_clear);
        iv_input_password_again_clear.setVisibility(View.INVISIBLE);
        iv_input_password_again_clear.setOnClickListener(this);
    }

    /**
     * 初始化输入框监听
     */
    private void initTextWatcher() {
        // Every edit, including setText("") from the clear icons, re-evaluates the step-one
        // button, so clearing a field disables next again.
        this.et_login_phone_num.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setNextStepState();
            }

        });
        this.et_check_code.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setNextStepState();
            }

        });
        // Step-two edits re-evaluate the submit button the same way.
        this.et_new_password.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setCommitState();
            }

        });
        this.et_new_password_again.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setCommitState();
            }

        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A Handler created here is bound to the main thread's looper, so the view updates below
        // run on the UI thread even though the timer posts from elsewhere.
        mIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Positive values show the remaining time, e.g. what=42 shows "还剩42秒", and keep
                // the button gray and untappable; negative values change nothing.
                if (msg.what > 0) {
                    tv_get_check_code.setClickable(false);
                    tv_get_check_code.setText("还剩" + (msg.what) + "秒");
                    tv_get_check_code.setBackgroundResource(R.drawable.shape_graysolid);
                }
                // Zero ends the countdown by restoring the orange button and its label.
                if (msg.what == 0) {
                    tv_get_check_code.setClickable(true);
                    tv_get_check_code.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
                    tv_get_check_code.setText(R.string.common_get_check_code);
                    // Cancelling stops further ticks, and nulling tells onDestroy and
                    // handleCheckCodeResult that there is nothing left to stop.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        };
    }

    @Override
    protected void initSystemBar() {
        // android 4.4以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar is made translucent and then tinted, so the tint fills the area
            // behind it; this only runs on API 19 and above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.alpha_black_50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer posts messages to a Handler whose activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_num_clear:
               et_login_phone_num.setText("");
                break;
            case R.id.iv_checkcodeclear:
                et_check_code.setText("");
                break;
            case R.id.tv_get_check_code:
                // The raw text is tested for emptiness and the trimmed text is tested for format,
                // so a spaces-only number reaches the format check and fails there.
                if (TextUtils.isEmpty(et_login_phone_num.getText().toString())) {
                    Toast.makeText(this, R.string.common_hint_write_phone_num, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!AppUtil.checkPhoneNum(et_login_phone_num.getText().toString().trim())) {
                    Toast.makeText(this, R.string.common_hint_phone_code_format_wrong, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (AppUtil.isNetworkAvailable(this)) {
                    // The countdown starts right after the request is queued, without waiting for
                    // a reply; a failed reply resets it in handleCheckCodeResult.
                    getCheckCode();
                    mTimer = AppUtil.showCheckCodeTimer(mIHandler, 60);
                } else {
                    Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_commit:
                // checkCommit shows its own toast on failure, and the network is checked only
                // after the inputs are valid.
                if (checkCommit()) {
                    if (AppUtil.isNetworkAvailable(this)) {
                        findPassword();
                    } else {
                        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_next_step:
                AppUtil.closeKeyboard(this, getCurrentFocus());
                // Moving on only swaps visibility; it does not check the code with the server,
                // which first sees the code in findPassword.
                if (checkNextStep()) {
                    view_one_step.setVisibility(View.GONE);
                    view_two_step.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_input_password_clear:
                et_new_password.setText("");
                break;
            case R.id.iv_input_password_again_clear:
                et_new_password_again.setText("");
                break;
            case R.id.tv_back:
                AppUtil.closeKeyboard(this, getCurrentFocus());
                finish();
                break;
        }
    }

    /**
     * 判断第一步中两个输入框是不是都是完整的
     *
     * @return void
     */
    private void setNextStepState() {
        // Only non-blankness decides whether next is enabled; formats and lengths are checked
        // later in checkNextStep.
        if (oneStep_isAllWrite()) {
            tv_next_step.setClickable(true);
            tv_next_step.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
        } else {
            tv_next_step.setClickable(false);
            tv_next_step.setBackgroundResource(R.drawable.shape_graysolid);
        }
    }

    /**
     * 检查输入数据
     *
     * @return boolean
     */
    private boolean checkNextStep() {
        // Checks run in order and the first failure shows its toast and returns false. Example: a
        // valid phone with code "123" passes the first three checks and fails the length check,
        // since 3 < 4; any code of four or more characters passes.
        boolean b = false;
        if (TextUtils.isEmpty(et_login_phone_num.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_write_phone_num, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_check_code.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_input_check_code, Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkPhoneNum(et_login_phone_num.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_phone_code_format_wrong, Toast.LENGTH_SHORT).show();
        } else if (et_check_code.getText().toString().trim().length() < 4) {
            Toast.makeText(this, R.string.common_hint_input_four_check_code, Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 检查输入数据
     *
     * @return boolean
     */
    private boolean checkCommit() {
        // Example: "abc12" trims to length 5, which is below 6, so the format toast is shown. Both
        // entries are compared after trimming, so " abc123" and "abc123" count as the same and the
        // trimmed value is what gets sent.
        boolean b = false;
        if (TextUtils.isEmpty(et_new_password.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_input_new_pwd, Toast.LENGTH_SHORT).show();
        } else if (et_new_password.getText().toString().trim().length() < 6) {
            Toast.makeText(this, R.string.common_hint_pwd_format, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_new_password_again.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_input_new_pwd_agin, Toast.LENGTH_SHORT).show();
        } else if (!et_new_password.getText().toString().trim().equals(et_new_password_again.getText().toString().trim())) {
            Toast.makeText(this, R.string.common_hint_two_pwd_not_same, Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 判断第二步中两个输入框是不是都是完整的
     *
     * @return void
     */
    private void setCommitState() {
        // As with step one, the button only needs both password fields non-blank.
        if (twoStep_isAllWrite()) {
            tv_commit.setClickable(true);
            tv_commit.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
        } else {
            tv_commit.setClickable(false);
            tv_commit.setBackgroundResource(R.drawable.shape_graysolid);
        }
    }


    /**
     * 判断当前两个输入框是不是都是完整的
     *
     * @return boolean
     */
    private boolean oneStep_isAllWrite() {
        // Trimming makes a spaces-only field count as empty.
        return (!(TextUtils.isEmpty(et_login_phone_num.getText().toString().trim()))
                && !(TextUtils.isEmpty(et_check_code.getText().toString().trim())));
    }

    /**
     * 判断当前两个输入框是不是都是完整的
     *
     * @return boolean
     */
    private boolean twoStep_isAllWrite() {
        return (!(TextUtils.isEmpty(et_new_password.getText().toString().trim()))
                && !(TextUtils.isEmpty(et_new_password_again.getText().toString().trim())));
    }

    private void getCheckCode() {
        // The progress dialog opens before the request is queued; on success handleCheckCodeResult
        // closes it, and failures go to the base class's onRequestFail.
        super.showProgressDialog("");
        String account = et_login_phone_num.getText().toString().trim();
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        Call<BaseCallBean> call = commonApi.getForgetPasswordCheckCode(account);
        call.enqueue(new AppCallBack<BaseCallBean>() {

            @Override
            public void onSuc(Response<BaseCallBean> response) {
                // The body goes straight into the handler, which reads its fields without a null
                // check.
                handleCheckCodeResult(response.body());
            }

            @Override
            public void onFail(String message) {
                FindPasswordActivity.this.onRequestFail(message);
            }
        });
    }

    private void handleCheckCodeResult(BaseCallBean result) {
        super.closeProgressDialog();
        // The server's message is shown for success and failure alike.
        ToastUtil.showToast(result.errorMessge);
        // A non-zero errorCode means the code was not sent, so the button is re-enabled and the
        // countdown stopped at once, letting the user request again before 60 seconds pass.
        if (result.errorCode != 0) {
            tv_get_check_code.setClickable(true);
            tv_get_check_code.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
            tv_get_check_code.setText((R.string.obtain_check_code));
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * The phone number and code come from step one's hidden fields, and all three values are
     * trimmed before they are sent.
     */
    private void findPassword() {
        super.showProgressDialog("");
        String account = et_login_phone_num.getText().toString().trim();
        String password = et_new_password.getText().toString().trim();
        String code = et_check_code.getText().toString().trim();
        IUserApi userApi = RetrofitManager.create(IUserApi.class);
        userApi.findPassword(account, password, code).enqueue(new AppCallBack<BaseCallBean>() {

            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleFindPasswordResult(response.body());
            }

            @Override
            public void onFail(String message) {
                FindPasswordActivity.this.onRequestFail(message);
            }
        });
    }

    /**
     * errorCode 0 counts as success: the screen closes and a success toast is shown; any other
     * code shows the server's message and keeps step two open for another try.
     */
    private void handleFindPasswordResult(BaseCallBean result) {
        super.closeProgressDialog();
        if (result.errorCode == 0) {
            finish();
            ToastUtil.showToast(R.string.common_hint_change_successful);
        } else {
            ToastUtil.showToast(result.errorMessge);
        }
    }
}
