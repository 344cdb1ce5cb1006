/*
 * Collects a phone number, check code and password for the first registration step and validates
 * them locally. It then sends the phone number and code to the server and, on success, replaces
 * itself with RegisterStepTwoFragment. Text watchers on all three fields enable the next-step
 * button only while none of them is blank after trimming. Each of the two check-code buttons
 * starts a server request plus a countdown Timer; the Timer's Handler relabels tv_get_check_code
 * with the seconds left and blocks both buttons until the count reaches zero.
 * handleCheckCodeResult and onDestroy cancel these timers, and the views are bound in onCreateView
 * and released in onDestroy through mUnbinder.
 */
package com.beltaro.auth.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.RegisterBean;
import com.beltaro.framework.AppBaseFragment;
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

public class RegisterStepOneFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = "RegisterStepOneFragment";
    /**
     * Holds the ButterKnife bindings made in onCreateView; onDestroy uses it once to clear the
     * view fields.
     */
    private Unbinder mUnbinder;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.et_check_code)
    EditText et_check_code;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.tv_get_check_code)
    TextView tv_get_check_code;
    @BindView(R.id.tv_next_step)
    TextView tv_next_step;
    @BindView(R.id.tv_yuyin_message)
    TextView tv_yuyin_message;
    @BindView(R.id.tv_register_protocol)
    TextView tv_register_protocol;
    
    @BindView(R.id.ll_yuyin_message)
    LinearLayout ll_yuyin_message;

    /**
     * Countdown started by tv_get_check_code and driven by mIHandler. It is set to null after
     * cancelling, so later cancel checks skip it and a new countdown can replace it.
     */
    private Timer mTimer;

    /**
     * Countdown started by tv_yuyin_message and driven by mYuyinHandler. It is kept apart from
     * mTimer so each handler cancels only its own timer.
     */
    private Timer  mYuyinTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_register_one_step, container, false);
        // Binding has to come before initView, which uses the bound views to attach listeners.
        mUnbinder = ButterKnife.bind(this,view);
        initView();
        initData();
        return view;
    }

    private void initView(){
        tv_next_step.setOnClickListener(this);
        tv_get_check_code.setOnClickListener(this);
        tv_yuyin_message.setOnClickListener(this);
        tv_register_protocol.setOnClickListener(this);

        // Each of the three watchers rechecks all three fields, so the button state always follows
        // the latest text in every field.
        et_phone_num.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setNextStepState();
            }
        });
        et_check_code.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setNextStepState();
            }
        });
        et_password.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setNextStepState();
            }
        });
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                //获取验证码
                if(checkGetCheckCode()) {
                    getCheckCode();
                    // The countdown starts as soon as the request is queued, without waiting for
                    // the reply. If the reply carries a nonzero errorCode, handleCheckCodeResult
                    // cancels the countdown and re-enables the buttons.
                    mTimer = AppUtil.showCheckCodeTimer(mIHandler,60);
                }
                break;
            case R.id.tv_next_step:
                //注册进入第二步
                if(checkNextStep()){
                    // entity is final so the callback can hand it to step two. It also carries the
                    // password, which the step-one request does not send.
                    final RegisterBean entity = new RegisterBean();
                    entity.setPhoneNum(et_phone_num.getText().toString().trim());
                    entity.setPassword(et_password.getText().toString().trim());
                    entity.setCheckCode(et_check_code.getText().toString().trim());
                    IUserApi userApi = RetrofitManager.create(IUserApi.class);
                    Call<BaseCallBean> call = userApi.getRegisterOneStep(entity.getPhoneNum(), entity.getCheckCode());
                    call.enqueue(new AppCallBack<BaseCallBean>() {

                        @Override
                        public void onSuc(Response<BaseCallBean> response) {
                            BaseCallBean result = response.body();
                            // verifyTestAccount returns false for every bean, so only errorCode 0
                            // moves on. Any nonzero code shows the server message and keeps the
                            // user on this step.
                            if (result.errorCode != 0 && !verifyTestAccount(entity)) {//验证码不正确
                                ToastUtil.showToast(result.errorMessge);
                            } else {
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.content, RegisterStepTwoFragment.getInstance(entity));
                                // The back stack entry lets Back pop step two and return to this
                                // fragment.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            onRequestFail(msg);
                        }
                    });
                }
                break;
            case R.id.tv_yuyin_message:
                //获取语音验证码
                if(checkGetCheckCode()){
                    // Unlike the tv_get_check_code path, this countdown starts before the request
                    // is queued and no progress dialog is shown. handleCheckCodeResult still calls
                    // closeProgressDialog on the reply.
                    mYuyinTimer=AppUtil.showCheckCodeTimer(mYuyinHandler,60);
                    String phoneNum = et_phone_num.getText().toString().trim();
                    ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
                    Call<BaseCallBean> call=commonApi.getRegisterYuYinCheckCode(phoneNum);
                    call.enqueue(new AppCallBack<BaseCallBean>() {
                        @Override
                        public void onSuc(Response<BaseCallBean> response) {
                            handleCheckCodeResult(response.body());
                        }

                        @Override
                        public void onFail(String msg) {
                            onRequestFail(msg);
                        }
                    });

                }
                break;
            case R.id.tv_register_protocol:
                //服务协议页面
                AppUtil.closeKeyboard(getActivity(),getActivity().getCurrentFocus());
                Intent intent = new Intent(getActivity(), ServiceProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds the view fields, then cancels both countdowns so their timers stop once the
        // fragment is destroyed.
        super.onDestroy();
        if(mUnbinder != null){
            mUnbinder.unbind();
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer =null;
        }
        if(mYuyinTimer !=null){
            mYuyinTimer.cancel();
            mYuyinTimer=null;
        }

    }

    @Override
    public void checkNetworkStatus(boolean isConnect) {

    }


    /**
     * True only when all three trimmed fields are non-empty; for example, a password of three
     * spaces counts as empty.
     */
    private boolean oneStepIsAllWrite(){
        return !TextUtils.isEmpty(et_phone_num.getText().toString().trim())
                && !TextUtils.isEmpty(et_check_code.getText().toString().trim())
                && !TextUtils.isEmpty(et_password.getText().toString().trim());
    }

    /**
     * Changes both clickability and background so the button looks disabled whenever it is. Each
     * text watcher calls this.
     */
    private void setNextStepState(){
        if(oneStepIsAllWrite()){
            tv_next_step.setClickable(true);
            tv_next_step.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
        }else{
            tv_next_step.setClickable(false);
            tv_next_step.setBackgroundResource(R.drawable.shape_graysolid);
        }
    }

    /**
     * Toasts on the first failing rule, checking for an empty number first and then the
     * AppUtil.checkPhoneNum format. It returns true only when both checks pass.
     */
    private boolean checkGetCheckCode(){
        boolean isValidate =false;
       if(TextUtils.isEmpty(et_phone_num.getText().toString().trim())){
           Toast.makeText(getActivity(),R.string.common_hint_write_phone_num, Toast.LENGTH_SHORT).show();
       }else if(!AppUtil.checkPhoneNum(et_phone_num.getText().toString().trim())){
           Toast.makeText(getActivity(), R.string.common_hint_phone_code_format_wrong, Toast.LENGTH_SHORT).show();
       }else {
           isValidate =true;
       }
       return isValidate;
    }

    /**
     * Shows the progress dialog that handleCheckCodeResult closes when a reply arrives; failures
     * go through onRequestFail instead.
     */
    private void getCheckCode(){
        super.showProgressDialog();
        String phoneNum = et_phone_num.getText().toString().trim();
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        Call<BaseCallBean> call=commonApi.getRegisterCheckCode(phoneNum);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleCheckCodeResult(response.body());
            }

            @Override
            public void onFail(String msg) {
                onRequestFail(msg);
            }
        });
    }


    /**
     * 处理验证码请求返回结果
     */
    private void handleCheckCodeResult(BaseCallBean result){
        // Closes the dialog and toasts the server message whether the request succeeded or not. On
        // a nonzero errorCode it restores both buttons and cancels both countdowns so the user can
        // retry at once. On errorCode 0 the running countdown keeps going.
        super.closeProgressDialog();
        ToastUtil.showToast(result.errorMessge);
        if(result.errorCode != 0){
            tv_get_check_code.setClickable(true);
            tv_yuyin_message.setClickable(true);
            tv_get_check_code.setBackgroundResource(R.drawable.shape_bluesolid);
            tv_get_check_code.setText(R.string.obtain_check_code);
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if(mYuyinTimer != null){
                mYuyinTimer.cancel();
                mYuyinTimer = null;
            }
        }
    }

    /**
     * Checks, in order: phone empty, phone format, password empty, password under 6 characters,
     * code empty, code under 4 characters, and toasts only the first failure. For example, a valid
     * phone with password "abc12" and code "1234" stops at the password-length toast.
     */
    private boolean checkNextStep(){
        boolean isValidate =false;
        if(TextUtils.isEmpty(et_phone_num.getText().toString().trim())){
            Toast.makeText(getActivity(),R.string.common_hint_write_phone_num, Toast.LENGTH_SHORT).show();
        }else if(!AppUtil.checkPhoneNum(et_phone_num.getText().toString().trim())){
            Toast.makeText(getActivity(), R.string.common_hint_phone_code_format_wrong, Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(et_password.getText().toString().trim())){
            Toast.makeText(getActivity(),R.string.common_hint_input_pwd, Toast.LENGTH_SHORT).show();
        }else if(et_password.getText().toString().trim().length() <6){
            Toast.makeText(getActivity(),R.string.common_hint_pwd_format, Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(et_check_code.getText().toString().trim())){
            Toast.makeText(getActivity(),R.string.common_hint_input_check_code, Toast.LENGTH_SHORT).show();
        }else if(et_check_code.getText().toString().trim().length() <4){
            Toast.makeText(getActivity(), R.string.common_hint_check_code_length, Toast.LENGTH_SHORT).show();
        }else {
            isValidate =true;
        }
        return isValidate;
    }

    /**
     * Receives ticks from mTimer and reads msg.what as the seconds left. A positive value shows
     * the count and blocks both buttons. Zero shows ll_yuyin_message, re-enables both buttons and
     * cancels mTimer.
     */
    private Handler mIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                tv_get_check_code.setClickable(false);
                tv_get_check_code.setText("还剩" + msg.what + "秒");
                tv_get_check_code.setBackgroundResource(R.drawable.shape_graysolid);
                tv_yuyin_message.setClickable(false);
            }
            if (msg.what == 0) {
                // The shown code changes this layout's visibility only here, when the
                // tv_get_check_code countdown reaches zero.
                ll_yuyin_message.setVisibility(View.VISIBLE);
                tv_yuyin_message.setClickable(true);
                tv_get_check_code.setClickable(true);
                tv_get_check_code.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
                tv_get_check_code.setText(R.string.common_get_check_code);
                if(mTimer != null){
                    mTimer.cancel();
                    mTimer =null;
                }
            }
        }
    };


    /**
     * Handles mYuyinTimer ticks the same way, also writing the count on tv_get_check_code, but it
     * leaves ll_yuyin_message's visibility unchanged.
     */
    private Handler mYuyinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                tv_yuyin_message.setClickable(false);
                tv_get_check_code.setClickable(false);
                tv_get_check_code.setText("还剩" + msg.what + "秒");
                tv_get_check_code.setBackgroundResource(R.drawable.shape_graysolid);
            }
            if (msg.what == 0) {
                tv_yuyin_message.setClickable(true);
                tv_get_check_code.setClickable(true);
                tv_get_check_code.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
                tv_get_check_code.setText(R.string.common_get_check_code);
                if(mYuyinTimer != null){
                    mYuyinTimer.cancel();
                    mYuyinTimer =null;
                }
            }
        }
    };



    /**
     * 验证测试账号
     */
    public static boolean verifyTestAccount(RegisterBean registerBean){
        // Returns false for every bean, so the test-account branch in onClick never lets a nonzero
        // errorCode through.
        return false;
    }


}
