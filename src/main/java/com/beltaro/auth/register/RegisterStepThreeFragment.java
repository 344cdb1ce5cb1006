/*
 * Runs a short countdown, then logs in with the phone number and password carried in the
 * RegisterBean argument and opens MainActivity on success. getInstance stores the bean under
 * "entity". initData reads the bean back and starts a timer with a count of 2, whose Handler
 * updates tv_time and calls login when the count reaches zero. The host activity must implement
 * IBackHandled; onStart registers this fragment with it, and onBackPressed returns true.
 */
package com.beltaro.auth.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.RegisterBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.framework.MainActivity;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.UserInfo;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterStepThreeFragment extends AppBaseFragment{

    protected Unbinder mUnbinder;
    @BindView(R.id.tv_time)
    TextView tv_time;

    private RegisterBean mRegisterBean;

    private Timer mTimer;

    /**
     * Host activity cast in onCreate; it stays null until then, so onStart relies on onCreate
     * having run first.
     */
    private IBackHandled mBackHandled;

    /**
     * Puts the bean into the fragment arguments so initData can read it back, including after the
     * fragment is recreated.
     */
    public static RegisterStepThreeFragment getInstance(RegisterBean entity){
        RegisterStepThreeFragment fragment =new RegisterStepThreeFragment();
        Bundle bundle =new Bundle();
        bundle.putSerializable("entity",entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException right away when the host does not implement IBackHandled,
        // rather than failing at its first use in onStart.
        if (!(getActivity() instanceof IBackHandled)) {
            throw new ClassCastException("activity must implement IBackHandled interface");
        }
        mBackHandled = (IBackHandled) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_three_step, container, false);
        mUnbinder = ButterKnife.bind(this,view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBackHandled.setSelectedFragment(this);
    }


    private void initView(){

    }

    private void initData(){
        mRegisterBean =(RegisterBean) getArguments().getSerializable("entity");
        // mRegisterBean must be read before the timer starts, because the zero tick calls login,
        // which reads it.
        mTimer = AppUtil.showCheckCodeTimer(mHandler,2);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimer != null){
            mTimer.cancel();
            mTimer =null;
        }
    }

    @Override
    public void checkNetworkStatus(boolean isConnect) {

    }

    /**
     * A msg.what above 0 is written to tv_time followed by a space; 0 starts the login.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what > 0 ){
                tv_time.setText(msg.what +" ");
            }

            if(msg.what == 0){
                login();
            }
        }
    };

    private void login() {
        // handleLoginResult dismisses this HUD when a reply arrives; failures go through
        // onRequestFail instead.
        mProgressHUD = ProgressHUD.show(mContext, getString(R.string.progress_hint_login_ing), true, false, null);
        final String account = mRegisterBean.getPhoneNum();
        String password =mRegisterBean.getPassword();
        IUserApi iuserApi = RetrofitManager.create(IUserApi.class);
        // Sends AppApplication.sDeviceId along with the stored phone number and password.
        Call<BaseCallBean<UserInfoBean>> call = iuserApi.login(account, password, AppApplication.sDeviceId);
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                handleLoginResult(response.body());
            }

            @Override
            public void onFail(String msg) {
                onRequestFail(msg);
            }
        });
    }

    private void handleLoginResult(BaseCallBean<UserInfoBean> result){
        // Dismisses the HUD before branching, so it closes on success, on an error code and on a
        // null body alike.
        if(mProgressHUD != null && mProgressHUD.isShowing()){
            mProgressHUD.dismiss();
        }
        if(result!= null) {
            // errorCode 0 records login_type "1", stores the user info, and opens the main screen.
            // Any other code shows the server message.
            if (result.errorCode == 0) {
                UserInfoBean infoModle = result.data;
                mSps.setValue("login_type", "1", String.class);
                UserInfo.setUserInfo(infoModle.info);
                enterMain();
            } else {
                Toast.makeText(mContext, result.errorMessge, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getActivity(), R.string.common_hint_load_failed, Toast.LENGTH_SHORT).show();
        }
    }



    //进入首页
    private void enterMain() {
        // Finishes the host activity before starting MainActivity, so Back from the main screen
        // does not return to registration.
        getActivity().finish();
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onBackPressed() {
        return true;
    }
}
