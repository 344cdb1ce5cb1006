/*
 * Shows one withdrawal record passed as a PaysBean in the "bean" extra, the one a row of
 * WithdrawGroupListAdapter sends. initView reads the bean and fills in the amount, status label,
 * order number, creation time, trade id, pay type and result description. ll_result_desc is made
 * visible only for the "pay_fail" status.
 */
package com.beltaro.wallet.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.WithdrawRecordBean;
import com.beltaro.framework.AppBaseActivity;

public class WithdrawRecordDetailActivity extends AppBaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    @BindView(R.id.tv_create_time_value)
    TextView tv_create_time_value;
    @BindView(R.id.tv_order_num)
    TextView tv_order_num;
    @BindView(R.id.ll_result_desc)
    LinearLayout ll_result_desc;
    @BindView(R.id.tv_result_desc)
    TextView tv_result_desc;
    @BindView(R.id.tv_trade_id)
    TextView tv_trade_id;
    @BindView(R.id.tv_pay_type)
    TextView tv_pay_type;
    private WithdrawRecordBean.PaysBean entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("提现详情");
        // The extra must hold a PaysBean; if it is missing, entity is null and the next line
        // throws.
        entity = (WithdrawRecordBean.PaysBean) getIntent().getSerializableExtra("bean");
        // An order_money of "100.00" is shown as "-100.00", matching the list row.
        tv_money.setText("-" + entity.getOrder_money());
        // Same status codes as the list adapter, but with no else branch: a null or unknown status
        // leaves tv_order_status with its layout text rather than clearing it.
        String orderStatus = entity.getOrder_status();
        if (orderStatus != null && orderStatus.equals("post")) {
            tv_order_status.setText("处理中");
        } else if (orderStatus != null && orderStatus.equals("all_success")) {
            tv_order_status.setText("提现成功");
        } else if (orderStatus != null && orderStatus.equals("pay_fail")) {
            tv_order_status.setText("提现失败");
            ll_result_desc.setVisibility(View.VISIBLE);
        } else if (orderStatus != null && orderStatus.equals("paySuccess_verifyFail")) {
            tv_order_status.setText("提现成功，未验证");
        }
        // The description text is set for every status, while ll_result_desc is shown only in the
        // pay_fail branch above.
        tv_result_desc.setText(entity.getResult_desc());
        tv_order_num.setText(entity.getOrder_num());
        tv_create_time_value.setText(entity.getCreate_time());
        tv_trade_id.setText(entity.getTrade_id());
        tv_pay_type.setText(entity.getPay_type_cn());
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }
}
