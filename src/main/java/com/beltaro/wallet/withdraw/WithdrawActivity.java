/*
 * Lets the user withdraw money to a bank card. onCreate reads a BankInfoBean from the "bean"
 * extra, and initView fills the bank name, the card's last five characters and the withdrawable
 * amount from it. The withdraw button calls onWithdrawOnClick, which checks that the card is bound
 * and an amount was typed, then sends the amount through IBankCardApi.driverExpense. A zero
 * errorCode opens WithdrawRecordActivity.
 */
package com.beltaro.wallet.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.androidlib.utils.NoDoubleClickListener;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.ToastUtil;

import retrofit2.Response;

public class WithdrawActivity extends AppBaseActivity {
    @BindView(R.id.tv_bank_name)
    TextView tv_bank_name;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_can_withdraw_money)
    TextView tv_can_withdraw_money;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bankcard_tail_num)
    TextView tv_bankcard_tail_num;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.btn_withdraw)
    Button btn_withdraw;
    /**
     * Set once from the intent in onCreate, and read by initView and onWithdrawOnClick, which both
     * use its info directly, so the extra must be present.
     */
    private BankInfoBean mBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        // Must run before initView, which reads mBankInfo.
        mBankInfo = (BankInfoBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    public void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.activity_withdraw_text3);
        tv_bank_name.setText(mBankInfo.info.getCard_bank());
        String card_num = mBankInfo.info.getCard_num();
        // Keeps the last five characters: a 19-character number gives substring(14, 19). The
        // number must be at least five characters long, or substring throws.
        String bankcard_tail_num = card_num.substring(card_num.length() - 5, card_num.length());
        tv_bankcard_tail_num.setText(getString(R.string.activity_withdraw_text1,bankcard_tail_num));
        tv_can_withdraw_money.setText(getString(R.string.activity_withdraw_text4, mBankInfo.info.getWithdraw_money()));
        // Wired by hand rather than through the binding class, through a NoDoubleClickListener
        // that forwards to onWithdrawOnClick.
        btn_withdraw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onWithdrawOnClick();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    public void onWithdrawOnClick() {
        // Only a card_status of exactly "binded" lets the request go ahead; a null status also
        // fails, since the literal is the receiver of equals.
        if (!"binded".equals(mBankInfo.info.getCard_status())) {
            Toast.makeText(this, "请先绑定银行卡", Toast.LENGTH_LONG).show();
        } else {
            String strMoney = et_amount.getText().toString();
            // Only emptiness is checked here; the text is sent to the server as typed.
            if (TextUtils.isEmpty(strMoney)) {
                Toast.makeText(this, R.string.activity_withdraw_text5, Toast.LENGTH_SHORT).show();
            } else {
                // onSuc closes this dialog itself; the failure path calls only onRequestFail.
                super.showProgressDialog();
                IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
                bankCardApi.driverExpense(strMoney).enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        closeProgressDialog();
                        BaseCallBean result = response.body();
                        // errorCode 0 means success. Any other code shows the server's
                        // errorMessge. On success this screen stays open beneath the record list.
                        if (result.errorCode == 0) {
                            Toast.makeText(WithdrawActivity.this, "提现处理已提交", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(WithdrawActivity.this, WithdrawRecordActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(result.errorMessge);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        onRequestFail(message);
                    }
                });
            }
        }
    }
}
