/*
 * Shows the driver's cash deposit. It displays the amount from the cached UserInfo and shows
 * either a recharge button or a refund button depending on whether that amount is positive. It
 * also links to the recharge and deposit-record screens. A successful refund request opens a
 * dialog whose confirm button refetches user info. Refetched info is saved in UserInfo, announced
 * with the "user_auth_action" broadcast and redrawn through initViews. The same refetch runs when
 * the screen is opened, or brought back, with FROM set to "RechargeDepositSuccessActivity".
 */
package com.beltaro.wallet.cashdeposit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.androidlib.utils.NoDoubleClickListener;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IMarginPay;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 现金押金
 */
public class CashDepositActivity extends AppBaseActivity {

    /**
     * Intent extra that names the caller; only the value "RechargeDepositSuccessActivity" triggers
     * a refresh from the server.
     */
    public static final String FROM = "INTENT_COME_FROM";
    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_right_item1)
    TextView tv_right_item1;

    @BindView(R.id.btn_recharge)
    Button btn_recharge;

    @BindView(R.id.btn_refund)
    Button btn_refund;

    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_refund_fail_reason)
    TextView tv_refund_fail_reason;

    public static final String TAG = "CashDepositActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);
        ButterKnife.bind(this);
        initVariables();
        initViews(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An existing instance that receives a new intent does not pass through onCreate again, so the
     * same refresh check as in initVariables runs here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra(FROM);
        if("RechargeDepositSuccessActivity".equals(from)){//交押金成功后，更新本页面
            getUserInfo();
        }
    }

    @Override
    protected void initVariables() {
        // Runs before initViews in onCreate. The request is asynchronous, so initViews first shows
        // the cached data and handleResult redraws the screen when the reply arrives.
        String from = getIntent().getStringExtra(FROM);
        if("RechargeDepositSuccessActivity".equals(from)){//交押金成功后，更新本页面
            getUserInfo();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitle();
        UserInfoBean.UserInfo userInfo = UserInfo.getUserInfo();
        if(userInfo!=null){
            // Shows the raw amount string before parsing it, so a non-numeric amount is still
            // displayed even if the parse below throws.
            tv_money.setText(userInfo.getDriver_extend().getMargin_money());
            try {
                // Float.valueOf throws NumberFormatException on text that is not a number and
                // NullPointerException on null. The catch absorbs both and leaves the button
                // visibility as it was.
                Float money = Float.valueOf(userInfo.getDriver_extend().getMargin_money());
                LogUtil.d(TAG, "monty: " + money);

                // Zero or a negative amount shows recharge; any positive amount shows refund. For
                // example, "0.00" parses to 0.0 and shows recharge, while "150" shows refund.
                if(money!=null && money<=0){//为零时，显示充值押金按钮 否则显示退押金按钮
                    btn_recharge.setVisibility(View.VISIBLE);
                    btn_refund.setVisibility(View.GONE);
                }else{
                    btn_recharge.setVisibility(View.GONE);
                    btn_refund.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The refund listener is set in code instead of through @OnClick, and each call to
        // initViews replaces the previous one.
        btn_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //退款
                marginRefund();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked(){
        finish();
    }

    /**
     * One handler serves both the record link and the recharge button, told apart by view id.
     */
    @OnClick({R.id.tv_right_item1, R.id.btn_recharge})
    public void onViewOnClicked(View view) {
        //缴纳押金 或 查看押金记录
        switch (view.getId()){
            case R.id.btn_recharge:
                RechargeDepositActivity.startThisActivity(this);
                break;
            case R.id.tv_right_item1:
                DepositRecordActivity.startThisActivity(this);
                break;
        }
    }

    /**
     * Shows a progress dialog and asks the server to refund the deposit. An errorCode of 0 opens
     * the confirmation dialog and hides any earlier failure reason. Any other code shows the
     * server's message in tv_refund_fail_reason.
     */
    private void marginRefund(){
        super.showProgressDialog(R.string.cashdepositactvity_text1);
        IMarginPay iMarginPay = RetrofitManager.create(IMarginPay.class);
        Call<BaseCallBean> call = iMarginPay.marginRefund();
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                closeProgressDialog();
                BaseCallBean bean = response.body();
                if(bean.errorCode == 0 ){
                    showDialog();
                    tv_refund_fail_reason.setVisibility(View.GONE);
                }else{
                    tv_refund_fail_reason.setVisibility(View.VISIBLE);
                    tv_refund_fail_reason.setText(bean.errorMessge);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Builds the dialog from a custom layout and hides its cancel button, so confirm is its only
     * button.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);
        View v = getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        builder.setView(v);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(R.string.cashdepositactvity_text2);
        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        Button bt_cancel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cancel.setVisibility(View.GONE);
        final AlertDialog dialog = builder.create();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getUserInfo();//请求个人信息，请求成功后，默认已经退款，用户余额同步更新
            }
        });
        dialog.show();
    }

    private void initTitle() {
        tv_title.setText(R.string.cashdepositactvity_title);
        tv_right_item1.setText(R.string.depositrecordactivity_title);
        tv_back.setVisibility(View.VISIBLE);
        tv_right_item1.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a progress dialog that handleResult closes, then fetches the user info and passes the
     * body to handleResult.
     */
    private void getUserInfo() {
        super.showProgressDialog();
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfo();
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

    /**
     * An errorCode of 0 caches the new info, sends the broadcast and redraws the screen. A code of
     * -1 shows the server's message. Any other code only closes the progress dialog.
     */
    private void handleResult(BaseCallBean<UserInfoBean> result) {
        super.closeProgressDialog();
        if(result.errorCode == 0){
            UserInfoBean.UserInfo userInfo = result.data.info;
            UserInfo.setUserInfo(userInfo);
            mContext.sendBroadcast(new Intent("user_auth_action"));
            // initViews does not read its Bundle, so passing null is enough to redraw the amount
            // and buttons.
            initViews(null);
        }else if(result.errorCode == -1){
            ToastUtil.showToast(result.errorMessge);
        }
    }
}
