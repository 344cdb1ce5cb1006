/*
 * Shows the details of one trade record. onCreate reads a TradeRecordBean.Entity from the intent
 * extra "tradeBean", binds the title bar and views, then asks ICommonApi for the record's detail
 * by its id. On success, handleResult hides the loading UI and fillData writes the fields and
 * shows or hides sections by trade_type and by the transport timestamps. initViews must run before
 * loadTradeRecordDetail, because both callbacks use ll_loading and the bound TextViews.
 */
package com.beltaro.usercenter.traderecord;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TradeRecordBean;
import com.beltaro.bean.TradeRecordDetailBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;

import java.text.DecimalFormat;

import retrofit2.Response;

/**
 * 收入记录详情
 */

public class TradeRecordDetailActivity extends AppBaseActivity {


    private TextView tv_status;//状态
    private TextView tv_money;//金额
    private TextView tv_total_income;//订单收入
    private TextView tv_trade_id;//交易id
    private TextView tv_capacity_order;//运力订单
    private TextView tv_d_service_charge;//平台管理费
    private TextView tv_trade_money;//交易金额
    private TextView tv_name;//交易对象
    private TextView tv_bid_id;//竞价id
    private TextView tv_line_name;//线路名称
    private TextView tv_income_time;//收入时间
    private TextView tv_create_value;//交易创建时间
    private TextView tv_pay_type;//支付方式
    private TextView tv_pay_reason;//扣款原因
    /**
     * Always two decimals, so 12.5 shows as "12.50" and 3 as "3.00"; used for both the fee amount
     * and its percentage.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private LinearLayout ll_pay_reason;//扣款原因
    private LinearLayout ll_base_info;//基础详情
    private LinearLayout ll_transport_detail;//运力详情
    private LinearLayout ll_add_run;//加跑
    private TextView tv_add_run_label;
    private TextView tv_add_run_value;
    private LinearLayout ll_confirm;//批准司机
    private TextView tv_confirm_label;
    private TextView tv_confirm_value;
    private LinearLayout ll_deliver;//确认送达
    private TextView tv_deliver_label;
    private TextView tv_deliver_value;
    private LinearLayout ll_sign;//司机签到
    private TextView tv_sign_label;
    private TextView tv_sign_value;
    /**
     * Fraction parsed from d_service_charge, so 0.05 is shown as 5.00%. It keeps its earlier value
     * (0 at first) if parsing stops before it is assigned.
     */
    private float mManageRate;//管理费比例
    private LinearLayout ll_loading;//加载动画


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_trade_record_detail);
        // The cast expects the Entity that the caller put under the key "tradeBean"; only its id
        // is used, to request the full detail.
        TradeRecordBean.Entity bean = (TradeRecordBean.Entity) getIntent().getSerializableExtra("tradeBean");
        initTitle();
        // Views are bound before the request starts, so the asynchronous callbacks never touch
        // unbound fields.
        initViews();
        loadTradeRecordDetail(bean);
    }

    private void initViews() {
        ll_loading = findViewById(R.id.ll_loading);
        tv_status = findViewById(R.id.tv_status);
        tv_money = findViewById(R.id.tv_money);
        tv_total_income = findViewById(R.id.tv_total_income);
        tv_trade_id = findViewById(R.id.tv_trade_id);
        tv_capacity_order = findViewById(R.id.tv_capacity_order);
        tv_d_service_charge = findViewById(R.id.tv_d_service_charge);
        tv_trade_money = findViewById(R.id.tv_trade_money);
        tv_name = findViewById(R.id.tv_name);
        tv_bid_id = findViewById(R.id.tv_bid_id);
        tv_line_name = findViewById(R.id.tv_line_name);
        tv_income_time = findViewById(R.id.tv_income_time);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_pay_reason = findViewById(R.id.tv_pay_reason);
        ll_pay_reason = findViewById(R.id.ll_pay_reason);
        ll_add_run = findViewById(R.id.ll_add_run);
        tv_add_run_label = findViewById(R.id.tv_add_run_label);
        tv_add_run_value = findViewById(R.id.tv_add_run_value);
        ll_confirm = findViewById(R.id.ll_confirm);
        tv_confirm_label = findViewById(R.id.tv_confirm_label);
        tv_confirm_value = findViewById(R.id.tv_confirm_value);
        ll_deliver = findViewById(R.id.ll_deliver);
        tv_deliver_label = findViewById(R.id.tv_deliver_label);
        tv_deliver_value = findViewById(R.id.tv_deliver_value);
        ll_sign = findViewById(R.id.ll_sign);
        tv_sign_label = findViewById(R.id.tv_sign_label);
        tv_sign_value = findViewById(R.id.tv_sign_value);
        // The field name differs from its layout id tv_create_time_value; it shows the trade_time
        // value.
        tv_create_value = findViewById(R.id.tv_create_time_value);
        ll_base_info = findViewById(R.id.ll_base_info);
        ll_transport_detail = findViewById(R.id.ll_transport_detail);

    }


    /**
     * Makes the back button visible and has it finish this screen; the title comes from a string
     * resource.
     */
    private void initTitle() {
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.traderecorddetailactivity_title);
    }

    private void loadTradeRecordDetail(TradeRecordBean.Entity bean) {
        // Two loading indicators are shown, a progress dialog and the inline ll_loading;
        // handleResult closes both on success.
        super.showProgressDialog("");
        ll_loading.setVisibility(View.VISIBLE);
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        // The request is asynchronous; only the record's id is sent.
        commonApi.getTradeRecordDetailById(bean.getId()).enqueue(new AppCallBack<BaseCallBean<TradeRecordDetailBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<TradeRecordDetailBean>> response) {
                // body() can be null; fillData checks for that.
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                // On failure the message goes to onRequestFail and the inline loader is hidden,
                // but no fields are filled.
                onRequestFail(message);
                ll_loading.setVisibility(View.GONE);
            }
        });

    }

    private void handleResult(BaseCallBean<TradeRecordDetailBean> result) {
        super.closeProgressDialog();
        ll_loading.setVisibility(View.GONE);
        fillData(result);
    }


    /**
     * Writes the detail to the screen. It does nothing when the result, its data or its info is
     * null.
     */
    public void fillData(BaseCallBean<TradeRecordDetailBean> result) {
        if (result != null && result.data != null) {
            TradeRecordDetailBean.Info info = result.data.info;
            if (info != null) {
                tv_trade_id.setText(info.id);
                tv_trade_money.setText(info.trade_money);
                // Starts at 0, so a trade_money that fails to parse is treated as income with a
                // zero fee. The two values are parsed in order, so if trade_money fails,
                // mManageRate is not updated.
                float trade_money = 0;
                try {
                    trade_money = Float.valueOf(info.trade_money);
                    mManageRate = Float.valueOf(info.d_service_charge);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The fee uses the absolute amount, so deductions also show a positive fee.
                // Example: trade_money "-200" and d_service_charge "0.05" give 200 × 0.05 = 10,
                // shown as "10.00元(5.00%)".
                float rate = Math.abs(trade_money) * mManageRate;
                StringBuilder tv_d_service_charge_text = new StringBuilder();
                tv_d_service_charge_text
                        .append(mDecimalFormat.format(rate))
                        .append("元(")
                        .append(mDecimalFormat.format(mManageRate * 100))
                        .append("%)");

                tv_d_service_charge.setText(tv_d_service_charge_text.toString());
                tv_pay_type.setText(info.trade_type_cn);

                // Only the sign of trade_money sets the status text; a zero amount counts as
                // income.
                if (trade_money >= 0) {//收入
                    tv_status.setText(R.string.traderecorddetailactivity_trade_success);
                } else {//扣款
                    tv_status.setText(R.string.traderecorddetailactivity_deduct_success);
                }

                tv_create_value.setText(info.trade_time);
                tv_name.setText(info.business_name);
                tv_pay_reason.setText(info.trade_reason);


                // This switch sets only the sign and color of d_money. The listed income-like
                // types get a "+" prefix and green; every other type shows d_money unchanged in
                // red, so any minus sign must already be in the server value.
                switch (info.trade_type) {
                    case "transport_income"://运费
                    case "add_transport"://加班位补贴
                    case "subsidy"://管理员补贴
                    case "transport_subsidy"://管理员运力补贴
                    case "business_subsidy"://管理员业务补贴
                    case "business_award"://业务奖励
                    case "other_add"://其他（加）
                    case "recharge"://充值
                        tv_total_income.setText("+" + info.d_money);
                        tv_money.setText("+" + info.d_money);
                        tv_money.setTextColor(mContext.getResources().getColor(R.color.green1));
                        break;
                    default:
                        tv_total_income.setText(info.d_money);
                        tv_money.setText(info.d_money);
                        tv_money.setTextColor(mContext.getResources().getColor(R.color.red1));
                        break;
                }

                tv_bid_id.setText(info.bid_id);
                tv_line_name.setText(info.line_name);
                // Joins the date and the work start time with a single space, for example
                // "2020-01-01 08:00".
                tv_income_time.setText(info.date_time + " " + info.work_start_time);

                // The transport rows and the capacity order id are only filled when transport_info
                // is present; otherwise they keep their layout state.
                if (null != info.transport_info) {
                    TradeRecordDetailBean.Info.TransportInfo transportInfo = info.transport_info;
                    tv_capacity_order.setText(info.transport_id);

                    // Only the exact string "2" shows the add-run row; any other value, including
                    // null, hides it.
                    if ("2".equals(transportInfo.is_extend)) {//加跑显示
                        ll_add_run.setVisibility(View.VISIBLE);
                        tv_add_run_label.setText(transportInfo.name);
                        tv_add_run_value.setText(transportInfo.date_time + " 申请加跑");
                    } else {
                        ll_add_run.setVisibility(View.GONE);
                    }

                    // The server may send a missing time as the literal text "null" (any case), so
                    // that counts as absent just like a real null.
                    if (transportInfo.confirm_time != null && !"null".equalsIgnoreCase(transportInfo.confirm_time)) {//司机批准显示
                        ll_confirm.setVisibility(View.VISIBLE);
                        // The label is the signed-in user's driver real name from mUserInfo plus
                        // the suffix 师傅, not a name from the trade record.
                        tv_confirm_label.setText(mUserInfo.getDriver_extend().getTrue_name() + "师傅");
                        tv_confirm_value.setText(transportInfo.confirm_time + " 同意");
                    } else {
                        ll_confirm.setVisibility(View.GONE);
                    }


                    // Unlike the other checks, sign-in uses an all-zero datetime as its "not set"
                    // marker instead of "null".
                    if (transportInfo.sign_time != null && !"0000-00-00 00:00:00".equalsIgnoreCase(transportInfo.sign_time)) {//司机签到显示
                        ll_sign.setVisibility(View.VISIBLE);
                        tv_sign_label.setText(mUserInfo.getDriver_extend().getTrue_name() + "师傅");
                        tv_sign_value.setText(transportInfo.sign_time + " 签到");
                    } else {
                        ll_sign.setVisibility(View.GONE);
                    }


                    // Delivery uses the same "null" text check as approval.
                    if (transportInfo.complete_time != null && !"null".equalsIgnoreCase(transportInfo.complete_time)) {//司机确认送达显示
                        ll_deliver.setVisibility(View.VISIBLE);
                        tv_deliver_label.setText(mUserInfo.getDriver_extend().getTrue_name() + "师傅");
                        tv_deliver_value.setText(transportInfo.complete_time + " 确认送达");
                    } else {
                        ll_deliver.setVisibility(View.GONE);
                    }
                }

                //根据交易类型控制显示
                switch (info.trade_type) {
                    // These types leave every section as the layout defines it, so the transport
                    // detail stays visible.
                    case "transport_income"://运费
                    case "add_transport"://加班位补贴
                        break;
                    // Deduction, subsidy and invalid records show the reason row and hide the
                    // transport section; base info is left unchanged.
                    case "business_deduct"://业务违约
                    case "business_subsidy"://管理员业务补贴
                    case "transport_deduct"://运力违约
                    case "transport_subsidy"://管理员运力补贴
                    case "invalid"://无效订单
                        ll_pay_reason.setVisibility(View.VISIBLE);
                        ll_transport_detail.setVisibility(View.GONE);
                        break;
                    // Roll-out records hide both the transport section and the base info, and
                    // leave the reason row unchanged.
                    case "roll_out"://逃单
                        ll_transport_detail.setVisibility(View.GONE);
                        ll_base_info.setVisibility(View.GONE);
                        break;
                    // Any other type, including recharge and other additions, keeps only the
                    // reason row visible among these three sections.
                    default:
                        ll_transport_detail.setVisibility(View.GONE);
                        ll_pay_reason.setVisibility(View.VISIBLE);
                        ll_base_info.setVisibility(View.GONE);
                        break;


                }


            }

        }
    }
}
