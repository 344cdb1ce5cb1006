/*
 * Shows the second step of unbinding a bank card. It requests an SMS code, counts the send button
 * down for 60 seconds and submits the entered code to unbind the card. Both requests go through
 * Retrofit. Their callbacks hand the result to handleUnbindResult, show a toast, or pass failures
 * to the inherited onRequestFail. The countdown Timer is kept in mTimer so onDestroy can cancel
 * it. A successful unbind opens the wallet screen.
 */
package com.beltaro.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.ToastUtil;
import com.beltaro.wallet.MyWalletActivity;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 解绑银行卡  短信验证
 */
public class UnBindBankcardStep2Fragment extends BaseStepFragment implements View.OnClickListener{

    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.et_check_code)
    EditText et_check_code;
    /**
     * Holds the most recent countdown timer; each press of the send button replaces it with a new
     * one.
     */
    private Timer mTimer;

    public static UnBindBankcardStep2Fragment getInstance(){
        UnBindBankcardStep2Fragment fragment = new UnBindBankcardStep2Fragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_unbind_bankcard_step2,container,false);
        mUnbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.fragment_unbind_bankcard_step1_title));
        return view;
    }

    @Override
    protected void attachNextButton(Button btn_next) {
        btn_next.setText("提交");
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An empty code is caught here, before any request is made, so empty input only shows a
        // toast.
        String checkCode = et_check_code.getText().toString();
        if(TextUtils.isEmpty(checkCode)){
            Toast.makeText(getActivity(),"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
        Call<BaseCallBean> callBack = bankCardApi.unbindBackCard(checkCode);
        callBack.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleUnbindResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Sends the code request first and then starts the countdown whatever the request's outcome,
     * so the button stays blocked for the full countdown even if sending fails.
     */
    @OnClick(R.id.btn_send_code)
    public void onSendCodeOnClicked() {
        IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
        Call<BaseCallBean> unbindCheckCode = bankCardApi.unbindCheckCode();
        unbindCheckCode.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                // On success the server's message is shown as is, whatever its errorCode.
                ToastUtil.showToast(response.body().errorMessge);
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
        btn_send_code.setClickable(false);
        mTimer = new Timer();
        // Ticks at once and then every second. Each tick above zero posts the current value and
        // then decrements times. The UI shows 60, 59 and so on down to 1. When 1 is shown, the UI
        // thread cancels the timer and restores the "get code" label. Any tick that runs before
        // the cancel takes effect finds times at zero or below and does nothing.
        mTimer.schedule(new TimerTask() {
             int times = 60;
             @Override
             public void run() {
                if(times > 0 ){
                   // Copies times into a final local so the posted Runnable shows this tick's
                   // value, unaffected by the times-- that follows.
                   final int current = times;
                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           btn_send_code.setText( current + "秒");
                           if(current == 1){
                               mTimer.cancel();
                               btn_send_code.setText("获取验证码");
                               btn_send_code.setClickable(true);
                           }
                       }
                   });
                    }
                   times--;
             }
         },0,1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * An errorCode of 0 shows the success text and starts MyWalletActivity. Any other code shows
     * the server's errorMessge instead. A toast is shown in both cases.
     */
    private void handleUnbindResult(BaseCallBean result) {
        String errorString;
        if(result.errorCode == 0){
            errorString = "成功解除绑定";
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(intent);
        }else{
            errorString = result.errorMessge;
        }
        ToastUtil.showToast(errorString);
    }
}
