/*
 * Shows the balance screen for the wallet data that MyWalletActivity passes in under the "bean"
 * extra, and routes its header and button taps. onCreate binds the views, reads the extra once and
 * fills the two amount fields; nothing fetches again, so the figures stay as they were at launch.
 * The withdraw tap sends the same object on to WithdrawActivity when the card status is "binded",
 * and otherwise opens the binding screen.
 */
package com.beltaro.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.wallet.bank.BindBankcardActivity;
import com.beltaro.wallet.withdraw.WithdrawActivity;
import com.beltaro.wallet.withdraw.WithdrawRecordActivity;

public class AccountMoneyDetailActivity extends AppBaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_withdraw_money)
    TextView tv_withdraw_money;
    @BindView(R.id.tv_frozen_money)
    TextView tv_frozen_money;
    @BindView(R.id.btn_withdraw)
    Button btn_withdraw;
    @BindView(R.id.tv_right_item1)
    TextView tv_withdraw_record;

    /**
     * Null when the activity was started without the "bean" extra; each use checks for that.
     */
    private BankInfoBean mBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_money_detail);
        // Binding must follow setContentView and come before initView, or the fields initView
        // touches are still null.
        ButterKnife.bind(this);
        mBankInfo = (BankInfoBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        tv_title.setText("余额");
        // The generic right-hand header slot tv_right_item1 is reused as the withdrawal-records
        // link, so it is made visible and relabelled here.
        tv_withdraw_record.setVisibility(View.VISIBLE);
        tv_withdraw_record.setText("提现记录");
        tv_back.setVisibility(View.VISIBLE);
        // Without data the two amounts keep whatever text the layout gives them.
        if (mBankInfo != null) {
            tv_frozen_money.setText(mBankInfo.info.getFrozen_money());
            tv_withdraw_money.setText(mBankInfo.info.getWithdraw_money());
        }
    }

    @OnClick(R.id.btn_withdraw)
    public void onWithdrawOnClick() {
        // With no data the tap does nothing at all, not even a message.
        if (mBankInfo != null) {
            Intent i;
            //已绑定跳提现页面，未绑定跳绑定页面
            if ("binded".equals(mBankInfo.info.getCard_status())) {
                i = new Intent(this, WithdrawActivity.class);
                i.putExtra("bean", mBankInfo);
            } else {
                i = new Intent(this, BindBankcardActivity.class);
            }
            startActivity(i);
        }
    }

    @OnClick(R.id.tv_right_item1)
    public void onWithdrawRecordOnClick() {
        Intent i = new Intent(this, WithdrawRecordActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

}
