/*
 * Card details screen: reads a BankInfoBean from the "bean" intent extra and hosts step fragments
 * in R.id.content. It starts with the first unbind step built from that bean. As the step
 * container, it lends the fragments its shared next button and lets them change the header title.
 */
package com.beltaro.wallet.bank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.framework.AppBaseActivity;

public class BankcardInfoActivity extends AppBaseActivity implements BaseStepFragment.FragmentContainer {
    public static final String TAG = "BankcardInfoActivity";

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_next)
    Button btn_next;

    private BankInfoBean mBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_card_info);
        ButterKnife.bind(this);

        mBankInfo = (BankInfoBean) getIntent().getSerializableExtra("bean");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On recreation the fragment manager restores the hosted fragment, so the first step is
        // added only on a fresh start. Otherwise the transaction commits with nothing in it.
        if (savedInstanceState == null) {
            ft.add(R.id.content, UnBindBankcardStep1Fragment.getInstance(mBankInfo));
        }
        ft.commit();
        initView();
    }

    private void initView() {
        tv_title.setText("我的银行卡");
        tv_back.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    @Override
    public Button getNextButton() {
        return btn_next;
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
