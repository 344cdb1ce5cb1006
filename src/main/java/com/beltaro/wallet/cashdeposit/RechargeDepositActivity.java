/*
 * Lets the user top up a deposit with Alipay or WeChat Pay. Tapping a payment row checks its radio
 * button and records the choice in mCurrentRadioButtonId. The recharge button then asks the server
 * for an order for that method. For WeChat, the order fields go to the WeChat SDK through the
 * IWXAPI registered in initVariables and released in onDestroy. For Alipay, PayTask pays the order
 * string on a background thread; on a success status the raw result is posted back, and the
 * server's acceptance opens RechargeDepositSuccessActivity.
 */
package com.beltaro.wallet.cashdeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.PayBean;
import com.beltaro.bean.WeChatPayOrderInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IMarginPay;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeDepositActivity extends AppBaseActivity{

    public static final String TAG = "RechargeDepositActivity";

    /**
     * The same id both creates the IWXAPI and registers it in initVariables.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @BindView(R.id.tv_back) TextView tv_back;
    @BindView(R.id.tv_title) TextView tv_title;

    @BindView(R.id.rl_alipay) RelativeLayout rl_alipay;
    @BindView(R.id.rb_alipay) RadioButton rb_alipay;
    @BindView(R.id.rb_wechat) RadioButton rb_wechat;
    @BindView(R.id.rl_wechat) RelativeLayout rl_wechat;

    @BindView(R.id.btn_recharge) Button btn_recharge;

    /**
     * Created in initVariables, which onCreate runs after binding; onDestroy and gotoWeChatPay
     * both use it.
     */
    private IWXAPI api;
    /**
     * 2 means WeChat Pay. Any value other than 1 sends a recharge down the WeChat path.
     */
    private int mCurrentRadioButtonId = 1;//defaulted 1 is alipay

    public static void startThisActivity(Context context){
        Intent intent = new Intent(context, RechargeDepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_deposit);
        ButterKnife.bind(this);

        initViews(savedInstanceState);
        // Runs after initViews, so the WeChat API exists before any click can reach gotoWeChatPay.
        initVariables();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initVariables.
        api.unregisterApp();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("充值");
    }

    @Override
    protected void initVariables() {
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WECHAT_APP_ID, false);
        boolean regResult = api.registerApp(WECHAT_APP_ID);
        // The registration result is only logged.
        LogUtil.d(TAG, "wechat regResult : " + regResult);
    }

    @OnClick({R.id.btn_recharge, R.id.rl_alipay, R.id.rl_wechat})
    public void onViewOnClicked(View view){
        // Runs for the two payment rows only, so recharge keeps the checked radio button in line
        // with mCurrentRadioButtonId.
        if (view.getId() != R.id.btn_recharge){
            clearRadioButtonStatus();
        }
        // Example: a tap on rl_wechat clears both radios, checks rb_wechat and sets the id to 2. A
        // tap on btn_recharge then calls getWeChatPayOrderInfo.
        switch (view.getId()){
            case R.id.rl_alipay:
                rb_alipay.setChecked(true);
                mCurrentRadioButtonId = 1;
                break;
            case R.id.rl_wechat:
                rb_wechat.setChecked(true);
                mCurrentRadioButtonId = 2;
                break;
            case R.id.btn_recharge:
                if (mCurrentRadioButtonId == 1){//alipay selected
                    getPayOrderInfo();
                } else{ //wechat selected
                    getWeChatPayOrderInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears both buttons so that only the tapped row's button ends up checked.
     */
    private void clearRadioButtonStatus(){
        rb_alipay.setChecked(false);
        rb_wechat.setChecked(false);
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked(){
        finish();
    }

    //RECHARGE DEPOSIT BY WECHAT PAY BEGIN
    private void getWeChatPayOrderInfo(){
        IMarginPay iMarginPay = RetrofitManager.create(IMarginPay.class);
        Call<BaseCallBean<WeChatPayOrderInfoBean>> call = iMarginPay.getPreWeChatPay();
        // On code 0 the order data goes to gotoWeChatPay; any other code shows the server's
        // message. Network failures go to onRequestFail.
        call.enqueue(new AppCallBack<BaseCallBean<WeChatPayOrderInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<WeChatPayOrderInfoBean>> response) {
                BaseCallBean<WeChatPayOrderInfoBean> result = response.body();
                if (result.errorCode == 0){
                    LogUtil.d(TAG, "---getWeChatPayOrderInfo---");
                    gotoWeChatPay(result.data);
                }else{
                    ToastUtil.showToast(result.errorMessge);
                }
            }

            @Override
            public void onFail(String message) {
                RechargeDepositActivity.this.onRequestFail(message);
            }
        });
    }

    /**
     * Copies the server's order fields into a PayReq, with packageValue set to the fixed
     * "Sign=WXPay" used for WeChat app pay. sendReq hands the request to WeChat, and this class
     * does not handle the outcome.
     */
    private void gotoWeChatPay(WeChatPayOrderInfoBean bean){
        PayReq request = new PayReq();
        request.appId = bean.response.appid;
        request.partnerId = bean.response.partnerid;
        request.prepayId = bean.response.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.response.noncestr;
        request.timeStamp = bean.response.timestamp;
        request.sign = bean.response.sign;
        api.sendReq(request);
    }
    //RECHARGE DEPOSIT BY WECHAT PAY END

    //RECHARGE DEPOSIT BY ALIPAY BEGIN
    private void getPayOrderInfo(){
        IMarginPay iMarginPay = RetrofitManager.create(IMarginPay.class);
        Call<BaseCallBean<PayBean>> call = iMarginPay.getMarginPreAlipay();
        call.enqueue(new AppCallBack<BaseCallBean<PayBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<PayBean>> response) {
                if (response.body().errorCode == 0){
                    PayBean payBean = response.body().data;
                    final String orderInfo = payBean.url;
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead
                    // of on the thread that delivers onSuc.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechargeDepositActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            // The result map becomes a JSONObject so resultStatus can be read and
                            // the whole result sent on as one string.
                            JSONObject jsonObject = new JSONObject(result);
                            try {
                                String resultStatus = jsonObject.getString("resultStatus");
                                LogUtil.i(TAG, jsonObject.toString());
                                // Any other status ends here, with only the log line above.
                                if (resultStatus.equals("9000")){
                                    notifyPayResultToServer(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    ToastUtil.showToast(response.body().errorMessge);
                }
            }

            @Override
            public void onFail(String message) {
                RechargeDepositActivity.this.onRequestFail(message);
            }
        });
    }

    /**
     * Posts the Alipay result JSON string to the server. Only a code-0 reply opens
     * RechargeDepositSuccessActivity, and this screen stays open beneath it.
     */
    private void notifyPayResultToServer(String result){
        Call<BaseCallBean> call = RetrofitManager
                .create(IMarginPay.class)
                .notifyPayResult(result);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                BaseCallBean baseCallBean = response.body();
                if (baseCallBean.errorCode == 0){
                    LogUtil.d(TAG, "notify pay result success");
                    Intent intent = new Intent(RechargeDepositActivity.this, RechargeDepositSuccessActivity.class);
                    startActivity(intent);
                } else{
                    ToastUtil.showToast(baseCallBean.errorMessge);
                    LogUtil.d(TAG, "notify pay result fail");
                }
            }

            @Override
            public void onFail(String message) {
                RechargeDepositActivity.this.onRequestFail(message);
            }
        });
    }
    //RECHARGE DEPOSIT BY ALIPAY END
}
