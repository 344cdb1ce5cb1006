/*
 * Screen where a driver enters a price for a bid section, either as a first quote or, when a
 * previous price arrives in the intent, as a change to that quote. onCreate reads the detail bean,
 * the list entity and the last price, then wires the views and fills them from the detail info.
 * Typing a price recomputes the management fee and net income on the spot. The confirm button goes
 * to preparedQuote or preparedModify depending on whether mLastPrice is positive. Each validates
 * the input and calls its Retrofit endpoint, whose callback shows the outcome and navigates with
 * CLEAR_TOP.
 */
package com.beltaro.bid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.dialog.CommonDialogFragment;
import com.beltaro.dialog.IDialogClickListener2;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.MainActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import retrofit2.Response;

public class QuotePriceActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String TAG = "QuotePriceActivity";

    private TextView tv_driver_work_days;    //配送周期

    private TextView tv_title;
    private TextView tv_back;

    /**
     * Bid section detail from the "entry" extra; its info supplies the rate, limitation flag, work
     * days, type and bid id, and when it or its info is null fillData and both submit paths do
     * nothing.
     */
    private BidSectionDetailBean detailModel;

    /**
     * List entity from the "bean" extra, read only to prefill the bid text in modify mode.
     */
    private BidSectionBean.Entity entry;

    private CheckBox cb_bid_desc;
    private TextView tv_quote_notice;    //竞标须知
    private CheckBox cb_limit_line_dispach;

    private EditText et_driver_price;    //最高报价
    private EditText et_bid_option;    //竞标意见

    private TextView tv_total_income;    //收入
    private TextView tv_manager_rate;    //管理费率

    private TextView tv_manager_rate_amount;    //管理费

    private TextView tv_driver_type;
    private TextView tv_limit_notice;

    private TextView tv_bid_option_length;

    /**
     * Net income after the management fee; the price watcher rewrites it on every edit and
     * preparedQuote passes it to the confirmation dialog.
     */
    private float mDeliverIncome;

    /**
     * Fraction, not percent; fillData multiplies it by 100 for display, and a d_service_charge
     * that fails to parse leaves the previous value, initially 0.
     */
    private float mManagerRate;    //管理费率

    /**
     * Previous quote from the "price" extra; any value above 0 switches the screen to modify mode
     * and caps the new price, while the default 0 means a first quote.
     */
    private int mLastPrice;

    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Must match the check in onActivityResult so only the bid-text picker's result fills
     * et_bid_option.
     */
    private static final int REQUEST_CODE_CHOOSE_BID_DESC = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quote_price);

        detailModel = (BidSectionDetailBean) getIntent().getSerializableExtra("entry");
        this.entry = (BidSectionBean.Entity) getIntent().getSerializableExtra("bean");
        this.mLastPrice = getIntent().getIntExtra("price", 0);
        // Order matters: initTitle must run before initViews because modify mode there rewrites
        // tv_title and replaces tv_back's listener, and fillData runs last because it writes into
        // views that initViews looks up.
        initTitle();
        initViews();
        fillData();
    }

    private void fillData() {
        if (detailModel != null && detailModel.info != null) {
            BidSectionDetailBean.Info info = detailModel.info;

            try {
                mManagerRate = Float.valueOf(info.d_service_charge);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Only "0" and "1" are handled; any other limitation value leaves the checkbox and
            // notice as the layout defines them.
            if ("0".equals(info.limitation)) {
                cb_limit_line_dispach.setChecked(false);
                tv_limit_notice.setVisibility(View.GONE);
            } else if ("1".equals(info.limitation)) {
                cb_limit_line_dispach.setChecked(true);
                tv_limit_notice.setVisibility(View.VISIBLE);
            }

            String workDay = getDriverWorkDay(info);
            tv_driver_work_days.setText(workDay);

            //司机类型
            if ("32".equals(info.bid_type)) {
                tv_driver_type.setText(getString(R.string.st_text73));
            } else {
                tv_driver_type.setText(getString(R.string.st_text72));
            }

            // Label example: a rate of 0.05 gives "扣5.00%"; a rate below zero takes the 补 prefix
            // instead.
            StringBuilder tv_manager_rate_builder = new StringBuilder();
            if (mManagerRate >= 0.00f) {
                tv_manager_rate_builder.append("扣");
            } else {
                tv_manager_rate_builder.append("补");
            }

            tv_manager_rate_builder.append(mDecimalFormat.format(mManagerRate * 100)).append("%");

            tv_manager_rate.setText(tv_manager_rate_builder.toString());

            // The watcher is attached before the last price is written below, so that prefill
            // triggers it and the fee and income labels show values straight away.
            et_driver_price.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Empty or non-numeric text leaves price at 0, so both labels read 0.00.
                    // Example: price 1000 at rate 0.05 gives fee 50.00 and income 950.00.
                    int price = 0;
                    try {
                        price = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    float manager_rate_amount = price * mManagerRate;
                    float total_income = price * (1.00f - mManagerRate);

                    mDeliverIncome = total_income;

                    tv_manager_rate_amount.setText(mDecimalFormat.format(manager_rate_amount));
                    tv_total_income.setText(mDecimalFormat.format(total_income));
                }
            });

            if (this.mLastPrice > 0) {
                et_driver_price.setText(String.valueOf(this.mLastPrice));
            }
        }
    }

    /**
     * Builds the delivery-cycle label in one of three ways: a "0" or empty work_day lists all
     * seven weekdays, bid_type "32" reads the list as a start time plus a day count, and otherwise
     * each listed number from 1 to 7 maps to a weekday character.
     */
    private String getDriverWorkDay(BidSectionDetailBean.Info info) {
        //配送周期
        StringBuilder sb = new StringBuilder();
        String workDay = "";
        if ("0".equals(info.work_day) || "".equals(info.work_day)) {
            sb.append("一").append(" ").append("二").append(" ").append("三")
                    .append(" ").append("四").append(" ").append("五")
                    .append(" ").append("六").append(" ").append("日").append(" ");
            workDay = getString(R.string.quotepriceactivity_tv_delivery_cycle, sb.toString());
        } else {    //1 2 3 4 5 6 7
            if ("32".equals(info.bid_type)) {
                // A null work_day returns an empty string; an empty one never reaches this point
                // because the first branch catches it.
                if (info.work_day == null) {
                    return workDay;
                }
                String[] weeks = info.work_day.split(",");
                long startTime = 0;
                try {
                    // The first entry is multiplied by 1000 before being formatted as a date; if
                    // it fails to parse, startTime stays 0 and that value is formatted instead.
                    // The number of entries is shown as the day count, so "a,b,c" reports 3 days.
                    startTime = Long.parseLong(weeks[0]) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sb.append(AppTextUtils.getBidSectionDate(startTime));

                sb.append(" 开始配送").append("(").append(weeks.length).append("天)");
                workDay = sb.toString();
            } else {
                if (info.work_day == null || "".equals(info.work_day)) {
                    return workDay;
                }

                String[] weeks = info.work_day.split(",");

                for (int i = 0; i < weeks.length; i++) {
                    int week = 0;
                    try {
                        week = Integer.parseInt(weeks[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A number outside 1 to 7, including 0 from a failed parse, adds no character
                    // but still adds the trailing space. Example: "1,3,5" yields "一 三 五 " inside
                    // the formatted string.
                    switch (week) {
                        case 1:
                            sb.append("一");
                            break;
                        case 2:
                            sb.append("二");
                            break;
                        case 3:
                            sb.append("三");
                            break;
                        case 4:
                            sb.append("四");
                            break;
                        case 5:
                            sb.append("五");
                            break;
                        case 6:
                            sb.append("六");
                            break;
                        case 7:
                            sb.append("日");
                            break;
                    }

                    sb.append(" ");
                }

                workDay = getString(R.string.bsdactivity_tv_delivery_cycle, sb.toString());
            }
        }

        return workDay;
    }


    private void initViews() {

        // Kept local because only this class's onClick and the guide use it; it is effectively
        // final so the posted Runnable below can capture it.
        TextView tv_choose_bid_desc = (TextView) findViewById(R.id.tv_choose_bid_desc);
        tv_choose_bid_desc.setOnClickListener(this);

        cb_bid_desc = (CheckBox) findViewById(R.id.cb_bid_desc);
        tv_quote_notice = (TextView) findViewById(R.id.tv_quote_notice);
        cb_limit_line_dispach = (CheckBox) findViewById(R.id.cb_limit_line_dispach);
        et_driver_price = (EditText) findViewById(R.id.et_driver_price);
        tv_bid_option_length = (TextView) findViewById(R.id.tv_bid_option_length);
        et_bid_option = (EditText) findViewById(R.id.et_bid_option);
        et_bid_option.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Live counter for the bid text: 12 characters shows "12/50". It also updates when
                // the picker result or the modify-mode prefill sets the text.
                tv_bid_option_length.setText(s.length() + "/50");
            }
        });

        tv_driver_work_days = (TextView) findViewById(R.id.tv_driver_work_days);

        tv_total_income = (TextView) findViewById(R.id.tv_total_income);
        final Button bt_confirm = (Button) findViewById(R.id.btn_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastPrice is set only in onCreate, so the path chosen here matches the mode the
                // views were set up for.
                if (mLastPrice > 0) {
                    preparedModify();
                } else {
                    preparedQuote();
                }
            }
        });

        tv_manager_rate = (TextView) findViewById(R.id.tv_manager_rate);

        tv_manager_rate_amount = (TextView) findViewById(R.id.tv_manager_rate_amount);

        tv_limit_notice = (TextView) findViewById(R.id.tv_limit_notice);

        // Keeps the notice in step with the checkbox, including when fillData sets the checked
        // state from info.limitation.
        cb_limit_line_dispach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_limit_notice.setVisibility(View.VISIBLE);
                } else {
                    tv_limit_notice.setVisibility(View.GONE);
                }
            }
        });


        tv_driver_type = (TextView) findViewById(R.id.tv_driver_type);

        // Modify mode hides the save checkbox and relabels the title, button, notice and back
        // view. It also replaces the plain back handler from initTitle with one that asks for
        // confirmation before finishing.
        if (mLastPrice > 0) {
            cb_bid_desc.setVisibility(View.GONE);
            tv_title.setText(getString(R.string.st_text71));
            bt_confirm.setText(R.string.st_text75);
            tv_quote_notice.setText(R.string.st_text76);
            tv_back.setText(R.string.cancel);

            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtils.showConfirmDialog((Activity) mContext, new IDialogClickListener2() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "您确定要放弃修改报价吗？", getString(R.string.confirm));
                }
            });

            if (entry != null) {
                et_bid_option.setText(entry.bid_desc);
            }
        }

        // The guide shows only until it has been dismissed once. Posting to the view defers it
        // until after layout, so the target has a position on screen.
        if (!GuideViewStatus.getInstance(AppApplication.sAppContext).isQuotePriceActivity()) {
            tv_choose_bid_desc.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView(tv_choose_bid_desc, QuotePriceActivity.this);
                }
            });
        }
    }

    private void initTitle() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        // Closes the soft keyboard before finishing; in modify mode initViews replaces this
        // listener.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.closeKeyboard(QuotePriceActivity.this, getCurrentFocus());
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text8));
    }


    /**
     * 验证报价信息
     */
    private void preparedQuote() {

        // Checks run in order and stop at the first failure with a toast: empty text or a leading
        // zero (so "0500" fails), unparsable text, below 10, above 20000, an unchecked limitation
        // box when info.limitation is "1", then empty bid text. Only after all of these pass is
        // the confirmation dialog shown, and quotePrice runs only from its click.
        if (detailModel == null || detailModel.info == null) {
            return;
        }

        BidSectionDetailBean.Info info = detailModel.info;
        final String bid = info.id;    // 竞标id
        final String driver_uid = mUserInfo.getUid();    // 竞标司机
        final String price = et_driver_price.getText().toString();    // 竞标价格
        final String bid_desc = et_bid_option.getText().toString();            // 竞标说明
        // Reads the same field as bid_desc and serves only the emptiness check below.
        final String driver_experience = et_bid_option.getText().toString();    //竞标语

        if ("".equals(price.trim()) || price.trim().startsWith("0")) {
            ToastUtil.showToast(getString(R.string.st_message1));
            return;
        }
        int priceInt = 0;
        try {
            priceInt = Integer.parseInt((price));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getString(R.string.st_message1));
            return;
        }

        if (priceInt < 10) {
            ToastUtil.showToast(R.string.quotepriceactivty_price_too_small);
            return;
        }

        if (priceInt > 20000) {
            ToastUtil.showToast(R.string.quotepriceactivty_price_too_large);
            return;
        }

        if ("1".equals(info.limitation)) {
            if (!cb_limit_line_dispach.isChecked()) {
                ToastUtil.showToast(getString(R.string.st_message7));
                return;
            }
        }

        if (TextUtils.isEmpty(driver_experience)) {
            ToastUtil.showToast("请输入竞标语");
            return;
        }

        // The save flag sent to the server is "1" when cb_bid_desc is checked and "0" otherwise.
        String save = "0";
        if (cb_bid_desc.isChecked()) {
            save = "1";
        }

        final String isSave = save;

        // mDeliverIncome comes from the last edit of the price field, so the dialog shows the
        // income for the text now in it.
        AlertUtils.showQuoteConfirm(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quotePrice(bid, driver_uid, price, bid_desc, isSave);
            }
        }, info, mDeliverIncome);
    }

    /**
     * 验证修改报价信息
     */
    private void preparedModify() {

        // Same checks as preparedQuote, except that the upper bound is the previous price instead
        // of 20000, the bid text may be empty, and the request is sent at once without a
        // confirmation dialog. Example: with a last price of 800, 900 is rejected while 800 or 750
        // pass.
        if (detailModel == null || detailModel.info == null) {
            return;
        }

        BidSectionDetailBean.Info info = detailModel.info;
        final String bid = info.id;    // 竞标id
        final String driver_uid = mUserInfo.getUid();    // 竞标司机
        final String price = et_driver_price.getText().toString();    // 竞标价格
        final String bid_desc = et_bid_option.getText().toString();            // 竞标说明


        if ("".equals(price.trim()) || price.trim().startsWith("0")) {
            ToastUtil.showToast(getString(R.string.st_message1));
            return;
        }
        int priceInt = 0;
        try {
            priceInt = Integer.parseInt((price));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getString(R.string.st_message1));
            return;
        }

        if (priceInt < 10) {
            ToastUtil.showToast("报价金额过小");
            return;
        }

        if (priceInt > mLastPrice) {
            ToastUtil.showToast(R.string.qutopriceactivity_toast_text_1);
            return;
        }

        if ("1".equals(info.limitation)) {
            if (!cb_limit_line_dispach.isChecked()) {
                ToastUtil.showToast(getString(R.string.st_message7));
                return;
            }
        }

        modifyPrice(bid, driver_uid, price, bid_desc);
    }

    /**
     * 报价
     *
     * @param bid        竞标id
     * @param driver_uid 竞标司机
     * @param price      竞标价格
     * @param bid_desc   竞标说明
     */
    private void quotePrice(String bid, String driver_uid, String price, String bid_desc, String isSave) {
        // The dialog opened here is closed at the start of handleResult.
        super.showProgressDialog("");

        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        bidSectionApi.quotePrice(bid, driver_uid, price, bid_desc, isSave)
                .enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        handleResult(response.body());
                    }

                    @Override
                    public void onFail(String message) {
                        onRequestFail(message);
                    }
                });
    }

    /**
     * Code 0 toasts success and opens a dialog whose two buttons both return to MainActivity;
     * cancel also posts the has-bid-section search event. -305 shows the black-list dialog with
     * the server's errorMessge appended, and any other code toasts that message.
     */
    private void handleResult(BaseCallBean result) {
        super.closeProgressDialog();
        if (result.errorCode == 0) {
            ToastUtil.showToast(R.string.st_message3);
            AlertUtils.showQuotePriceSuccessDialog((Activity) mContext, new IDialogClickListener2() {
                @Override
                public void onConfirm() {
                    enterMain();
                }

                @Override
                public void onCancel() {

                    enterMain();
                    EventBus.getDefault().post(new EventAction(null, "e_message_search_has_bid_section"));
                }
            });
        } else if (result.errorCode == -305) {
            String showMessage = "您已被拉黑，无法参与报价\n\n 原因是：" + result.errorMessge;

            CommonDialogFragment blackListDialog = CommonDialogFragment.newInstance(
                    getString(R.string.dialog_title_black_list), showMessage);

            blackListDialog.show(getFragmentManager(), "blacklist_dialog");
        } else {
            ToastUtil.showToast(result.errorMessge);
        }

    }

    /**
     * 修改报价
     *
     * @param bid        竞标id
     * @param driver_uid 竞标司机
     * @param price      竞标价格
     * @param bid_desc   竞标说明
     */
    private void modifyPrice(String bid, String driver_uid, String price, String bid_desc) {
        // handleModifyPriceResult dismisses this HUD rather than the base dialog, so each request
        // path closes its own indicator.
        mProgressHUD = ProgressHUD.show(mContext, "", true, true, null);

        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        bidSectionApi
                .changeQuotePrice(bid, driver_uid, price, bid_desc)
                .enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        handleModifyPriceResult(response.body());
                    }

                    @Override
                    public void onFail(String message) {
                        onRequestFail(message);
                    }
                });
    }

    /**
     * On code 0 shows st_message15 and returns to BidActivity; otherwise it toasts the server
     * message and stays here so the price can be edited again.
     */
    private void handleModifyPriceResult(BaseCallBean result) {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }

        if (result.errorCode == 0) {
            ToastUtil.showToast(R.string.st_message15);
            enterBidMain();

        } else {
            ToastUtil.showToast(result.errorMessge);
        }
    }


    /**
     * 进入竞标大厅
     */
    public void enterBidMain() {
        Intent intent = new Intent(mContext, BidActivity.class);
        // CLEAR_TOP finishes the activities above an existing BidActivity in the task, this screen
        // included, instead of stacking a new instance on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        enterActivityWithoutFinish(intent);
    }

    /**
     * 回到首页
     */
    public void enterMain() {
        // The refresh event is posted before navigating so listeners can reload the bid section
        // list.
        EventBus.getDefault().post(new EventAction(null, "e_message_refresh_bid_section_list"));
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        enterActivityWithoutFinish(intent);
    }

    @Override
    public void onClick(View v) {
        // Only tv_choose_bid_desc is registered with this listener; the other views use their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.tv_choose_bid_desc:
                enterChooseBidDesc();
                break;
        }
    }

    /**
     * 进入选择竞标语界面
     */
    private void enterChooseBidDesc() {
        Intent intent = new Intent(mContext, ExperienceCollectionActivity.class);
        // The request code lets onActivityResult recognise the picker's reply, whose
        // "experience_str" extra replaces the bid text.
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_BID_DESC);
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as backing out of the picker, leaves the current bid
        // text untouched.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_CHOOSE_BID_DESC) {
            String experience_str = data.getStringExtra("experience_str");
            et_bid_option.setText(experience_str);
        }
    }

    /**
     * Builds a highlight overlay around the given view with one image component, auto-dismiss on
     * and outside touches off. On dismissal it records the flag that initViews checks before
     * showing the guide.
     */
    public void showGuideView(View view, Activity activity) {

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
                        // The flag is set only when the guide is dismissed, not when it is shown.
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setQuotePriceActivity(true,true);
                    }
                }).setOutsideTouchable(false);


        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(2);
        component.setFitPosition(32);
        component.setImageResourceId(R.mipmap.guide_view_qutoe_price);
        component.setOffsetX(0);
        component.setOffsetY(-20);
        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guide.setShouldCheckLocInWindow(true); //TARGET包含在Window中
        guide.show(activity);

    }
}
