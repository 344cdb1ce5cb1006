/*
 * Shows the wallet home: the balance, whether a bank card is bound, and entries to trade records,
 * card details and withdrawal. Each onResume asks the bank-card API for a BankInfoBean. On a zero
 * error code the result is kept in mBankInfo and written to the views; otherwise the server
 * message is toasted. The card and withdraw taps both depend on that stored result and pass it on
 * as the "bean" extra. A guide overlay pointing at the withdraw entry is shown while a stored flag
 * says it has not been dismissed.
 */
package com.beltaro.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.usercenter.traderecord.TradeRecordActivity;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.wallet.bank.BankcardInfoActivity;
import com.beltaro.wallet.bank.BindBankcardActivity;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletActivity extends AppBaseActivity {
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_trade_recode)
    LinearLayout ll_trade_recode;
    @BindView(R.id.ll_bank_card)
    LinearLayout ll_bank_card;
    @BindView(R.id.tv_driver_card_status)
    TextView tv_driver_card_status;
    @BindView(R.id.tv_account_detail)
    TextView tv_account_detail;
    @BindView(R.id.ll_withdraw)
    LinearLayout ll_withdraw;
    @BindView(R.id.ll_account_info)
    LinearLayout ll_account_info;

    /**
     * Last successful server result; null until the first request succeeds, and a later failed
     * request leaves the previous value in place.
     */
    private BankInfoBean mBankInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Fetching on every resume, not only in onCreate, refreshes the balance and card status
        // after returning from the binding or withdraw screens.
        initData();
        super.onResume();
    }

    private void initData() {
        getBankInfo();
    }

    @OnClick(R.id.ll_bank_card)
    public void onBackCardOnClicked() {
        if (mBankInfo != null) {
            Intent intent;
            // Bound state is judged here by an empty card name, while setContent and
            // AccountMoneyDetailActivity use card_status equal to "binded".
            if (TextUtils.isEmpty(mBankInfo.info.getCard_name())) {
                //未绑定进入绑定页面
                intent = new Intent(this, BindBankcardActivity.class);
                startActivity(intent);
            } else {
                //已绑定进入已绑定详情页面
                intent = new Intent(this, BankcardInfoActivity.class);
                intent.putExtra("bean", mBankInfo);
                startActivity(intent);
            }
        } else {
            // Reached while no successful response has been stored, for example when the request
            // is still pending or has failed.
            Toast.makeText(this, "未获取到银行卡信息!", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    @OnClick(R.id.ll_withdraw)
    public void onWithdrawOnClicked() {
        // Unlike the card entry, this tap is ignored without a message until bank data has
        // arrived.
        if (mBankInfo != null) {
            Intent i = new Intent(this, AccountMoneyDetailActivity.class);
            i.putExtra("bean", mBankInfo);
            startActivity(i);
        }
    }

    @OnClick(R.id.ll_trade_recode)
    public void onTradeRecodeOnClicked() {
        Intent intent = new Intent(this, TradeRecordActivity.class);
        startActivity(intent);
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.mywalletactivity_title);

        //引导
        if (!GuideViewStatus.getInstance(AppApplication.sAppContext).getMyWalletActivity()) {
            // Posting to the view delays showGuideView until the view has been laid out, so the
            // overlay can measure the target's position and size.
            ll_withdraw.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView(ll_withdraw);
                }
            });

        }
    }

    private void getBankInfo() {
        IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
        Call<BaseCallBean<BankInfoBean>> call = bankCardApi.getBankInfo();
        // The callbacks arrive later through AppCallBack; onSuc passes the parsed body on, and
        // onFail hands the message to onRequestFail from the base activity.
        call.enqueue(new AppCallBack<BaseCallBean<BankInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<BankInfoBean>> response) {
                handleGetBankInfo(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    private void handleGetBankInfo(BaseCallBean<BankInfoBean> result) {
        // Error code 0 marks success; mBankInfo is updated only then, so the click handlers never
        // see a failed result.
        if (result.errorCode == 0) {
            mBankInfo = result.data;
            setContent(result.data);
        } else {
            Toast.makeText(this, result.errorMessge, Toast.LENGTH_SHORT).show();
        }
    }

    private void setContent(BankInfoBean bankInfo) {
        if (bankInfo != null) {
            tv_amount.setText(bankInfo.info.getAmount());
            // Any status other than "binded", including null, shows the unbound label; the bound
            // case clears the text.
            if ("binded".equals(bankInfo.info.getCard_status())) {
                tv_driver_card_status.setText("");
            } else {
                tv_driver_card_status.setText("未绑定");
            }
        }
    }

    /**
     * Builds a highlight around view with an image component attached and shows it over this
     * activity; auto-dismiss is on, and the dismiss callback stores the flag that initView checks,
     * so later visits skip the guide.
     */
    public void showGuideView(View view) {
        //引导页1
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setMyWalletActivity(true, true);
                    }
                }).setOutsideTouchable(false);
        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(2);
        component.setFitPosition(16);
        component.setOffsetX(20);
        component.setOffsetY(-10);
        component.setImageResourceId(R.mipmap.guide_view_wallet);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(this);
    }
}
