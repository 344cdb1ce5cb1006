/*
 * Loads one bid section's details from the server and binds them to a long scrolling form, with a
 * different set of rows and buttons for each of the ways the screen can be opened. onCreate reads
 * the intent extras and picks the bid id, builds the views, then starts one of two Retrofit
 * requests. handleResult stores the response in mDetailEntry, runs fillData to populate the form
 * and fade out a cover view, and then runs checkMarginDeposit, which may block quoting. The entry
 * mode in fromBid is shared state that nearly every branch reads. Clicks and permission results
 * reuse mDetailEntry, bean and mTransportOrderEntity to open the quote, map, warehouse, receipt
 * and dialer screens.
 */
package com.beltaro.bid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.dialog.IDialogClickListener2;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.transport.ReceiptImageShowActivity;
import com.beltaro.transport.StationInMapActivity;
import com.beltaro.transport.WarehouseActivity;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;
import com.beltaro.wallet.cashdeposit.RechargeDepositActivity;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the click listener for the warehouse address, the station map link and both quote
 * buttons, and dispatches on the view id in onClick. Other rows get their own anonymous listeners
 * inside fillData.
 */
public class BidSectionDetailActivity extends AppBaseActivity implements View.OnClickListener {
    public static final String TAG = "BidSectionDetail";

    /**
     * Default entry mode, used when the intent carries no FROM_BID_PARAM. In this mode the bid id
     * comes from bean.id, the plain quote button is shown and the deposit check runs.
     */
    public static final int FROM_PARAM_BID_SECTION = -1;

    /**
     * Entry mode that swaps the quote button for the modify-quote button and hides both the
     * transport and the quote price blocks.
     */
    public static final int FROM_PARAM_BID_TYPE_NORMAL = 1;
    /**
     * Entry mode that shows the driver's own offer, with the computed service charge and income,
     * plus the seller contact row.
     */
    public static final int FROM_PARAM_BID_TYPE_BID = 2;
    public static final int FROM_PARAM_BID_TYPE_UNBID = 3;
    /**
     * Modes 4 and 5 both show the transport block and list fixed stations inline. Mode 5 always
     * labels the run as an extra run, while mode 4 decides from is_extend.
     */
    public static final int FROM_PARAM_BID_TYPE_TRANSPORT = 4;
    public static final int FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA = 5;

    public static final String MON = "一";
    public static final String TUES = "二";     //星期二
    public static final String WED = "三";      //星期三


    public static final String THURS = "四";    //星期四
    public static final String FRI = "五";      //星期五
    public static final String SAT = "六";      //星期六
    public static final String SUN = "日";            //星期天

    /**
     * Used to split manager_name, whose second token is dialled. For example "name 5550100" splits
     * to index 1, "5550100".
     */
    public static final String SEPARATOR = " ";

    /**
     * Request codes for the CALL_PHONE permission. onRequestPermissionsResult matches them to
     * decide which number to call once the permission is granted.
     */
    public static final int REQUEST_PHONE_CALL_MANAGER = 235;
    public static final int REQUEST_PHONE_CALL_WAREHOUSE = 236;

    /**
     * Key of a plain bid id string. It is read only when no serialized "bean" extra was passed.
     */
    public static final String PARAM_BID = "param_bid";
    /**
     * Key of a serialized TransportOrderBean.Entity. When present with a real id, the detail is
     * fetched by that capacity id instead of by bid id.
     */
    public static final String PARAM_BID_CAPACITY_TYPE = "param_bid_capacity_type";
    /**
     * Key of the int entry mode. It must be one of the FROM_PARAM_* constants; any other value
     * falls into the default branch of fillData's switch.
     */
    public static final String FROM_BID_PARAM = "fromBid";

    /**
     * Set in onDestroy so that handleResult can drop a network response that arrives after the
     * activity has been destroyed.
     */
    private boolean mDestroyed;

    private TextView tv_customer_name;
    private TextView tv_delivery_desc;
    private TextView tv_warehouse_position;
    private TextView tv_delivery_type;
    private TextView tv_receipt;
    private TextView tv_is_need_back_warehouse;
    private TextView tv_deliver_goods;
    private TextView tv_carload_size;
    private TextView tv_carload_weight;
    private TextView tv_deliver_goods_num;
    private LinearLayout ll_carload_size, ll_carload_weight, ll_deliver_goods_num;
    private LinearLayout ll_is_collection_on_delivery;
    private TextView tv_is_collection_on_delivery;
    private TextView tv_bid_car_type;
    private TextView tv_delivery_start_date, tv_out_warehouse_spend_time;
    private TextView tv_delivery_reach_time;
    private TextView tv_delivery_spend_time;
    private TextView tv_delivery_cycle;
    private TextView tv_is_need_delivery_with_limit;
    private TextView tv_deliver_station_type;
    private TextView tv_deliver_station_number;
    private TextView tv_deliver_line_road_long;
    private TextView tv_deliver_line_name;
    private LinearLayout ll_station_positions_detail;
    private LinearLayout ll_stations;
    private LinearLayout ll_collection_on_delivery;
    private LinearLayout ll_receiver_of_back_order;
    private LinearLayout ll_delivery_point_manager;
    private LinearLayout ll_out_warehouse_spend_time;
    private LinearLayout ll_end_bid;
    private TextView tv_delivery_point_manager;
    private TextView tv_driver_bid_slogan;
    private TextView tv_collection_on_delivery;
    private TextView tv_receiver_of_back_order;
    private TextView tv_title;
    private TextView tv_end_bid;
    private TextView tv_cover;
    private Button btn_quote, btn_modify_quote;
    private TextView tv_station_positions_detail;

    private TextView tv_experience_required;
    private LinearLayout ll_experience_required;
    private TextView tv_delivery_required;
    private LinearLayout ll_delivery_required;
    private TextView tv_carrying_degree;
    private TextView tv_carrying_desc;
    private TextView tv_driver_welfare;
    private LinearLayout ll_driver_welfare;
    private TextView tv_load_van;
    private LinearLayout ll_load_van;
    private TextView tv_base_price;
    private TextView tv_total_income, tv_d_service_charge;

    private LinearLayout ll_transport_collection_on_deliver;
    private LinearLayout ll_transport_receiver_of_back_order;

    private LinearLayout ll_quote_price_info;

    private TextView tv_bid_detail_notice;
    private TextView tv_id_certification_notice;

    private TextView tv_transport_collection_on_deliver, tv_transport_receipt;
    private TextView tv_transport_delivery_point_manager;
    private TextView tv_transport_receiver_of_back_order;
    private TextView tv_transport_price;
    private TextView tv_transport_info;
    private TextView tv_transport_date;
    private LinearLayout ll_transport_info;
    private LinearLayout ll_transport_delivery_point_manager;

    /**
     * The whole server response. It stays null until handleResult runs, and onClick and
     * enterQuoteActivity read its data field afterwards.
     */
    private BaseCallBean<BidSectionDetailBean> mDetailEntry;
    /**
     * Optional capacity entity from the intent. An id of "0" is treated as no existing capacity,
     * so the bid id path is used instead.
     */
    private TransportOrderBean.Entity mTransportOrderEntity;
    private int fromBid = FROM_PARAM_BID_SECTION;
    /**
     * Copied from info.can_changeprice. The modify-quote button opens the quote screen only while
     * this is below 3.
     */
    private int mCanChangePrice = -1;
    private String bidId;
    /**
     * List item entity passed as "bean". It may be null when the caller passed only PARAM_BID. BID
     * mode reads bid_desc and contact_name from it.
     */
    private BidSectionBean.Entity bean;

    /**
     * When non-empty, pressing the quote button first shows a confirmation dialog with this text
     * and only opens the quote screen on confirm.
     */
    private String mTimeConflict;   // 时间冲突提示

    /**
     * Starts true and is cleared only by checkMarginDeposit. While it is false, the quote button
     * shows a toast instead of opening the quote screen.
     */
    private boolean mIsDeposit = true;

    /**
     * Alias of this activity. It is cast back to Activity for the time-conflict confirmation
     * dialog.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_section_detail);
        // The capacity entity and the mode are read before the bean because choosing bidId depends
        // on fromBid.
        mTransportOrderEntity = (TransportOrderBean.Entity) getIntent().getSerializableExtra(BidSectionDetailActivity.PARAM_BID_CAPACITY_TYPE);
        fromBid = getIntent().getIntExtra(FROM_BID_PARAM, FROM_PARAM_BID_SECTION);
        bean = (BidSectionBean.Entity) getIntent().getSerializableExtra("bean");
        // Without a serialized bean, the bid id must come from the PARAM_BID string extra.
        if (bean == null) {
            bidId = getIntent().getStringExtra(PARAM_BID);
        } else {
            // List-entry mode uses the entity's own id as the bid id. Every other mode uses the
            // entity's bid field, for example bean.id "88" with mode -1, or bean.bid "42" with
            // mode 2.
            if (fromBid == FROM_PARAM_BID_SECTION) {
                bidId = bean.id;
            } else {
                bidId = bean.bid;
            }
        }
        // The title and views are set up before the request starts because the async callbacks
        // write into these fields.
        initTitle();
        initViews();
        loadBidSectionDetail();
    }

    /**
     * Looks up every view once and keeps it in a field. The cover is made visible so that the
     * half-empty form stays hidden until fillData fades it out. The station map link gets its
     * listener later in fillData, and only when stations are fixed and the mode is not a transport
     * mode.
     */
    private void initViews() {
        tv_cover = (TextView) findViewById(R.id.tv_cover);
        tv_cover.setVisibility(View.VISIBLE);
        tv_bid_detail_notice = (TextView) findViewById(R.id.tv_bid_detail_notice);
        ll_quote_price_info = (LinearLayout) findViewById(R.id.ll_quote_price_info);
        tv_base_price = (TextView) findViewById(R.id.tv_base_price);
        tv_d_service_charge = (TextView) findViewById(R.id.tv_d_service_charge);
        tv_total_income = (TextView) findViewById(R.id.tv_total_income);
        tv_collection_on_delivery = (TextView) findViewById(R.id.tv_collection_on_delivery);
        ll_collection_on_delivery = (LinearLayout) findViewById(R.id.ll_collection_on_delivery);
        tv_receiver_of_back_order = (TextView) findViewById(R.id.tv_receiver_of_back_order);
        ll_receiver_of_back_order = (LinearLayout) findViewById(R.id.ll_receiver_of_back_order);
        ll_delivery_point_manager = (LinearLayout) findViewById(R.id.ll_delivery_point_manager);
        tv_delivery_point_manager = (TextView) findViewById(R.id.tv_delivery_point_manager);
        tv_driver_bid_slogan = (TextView) findViewById(R.id.tv_driver_bid_slogan);

        ll_transport_info = (LinearLayout) findViewById(R.id.ll_transport_info);
        tv_transport_date = (TextView) findViewById(R.id.tv_transport_date);
        tv_transport_info = (TextView) findViewById(R.id.tv_transport_info);
        tv_transport_price = (TextView) findViewById(R.id.tv_transport_price);
        tv_transport_collection_on_deliver = (TextView) findViewById(R.id.tv_transport_collection_on_deliver);
        ll_transport_collection_on_deliver = (LinearLayout) findViewById(R.id.ll_transport_collection_on_deliver);
        ll_transport_receiver_of_back_order = (LinearLayout) findViewById(R.id.ll_transport_receiver_of_back_order);
        ll_transport_delivery_point_manager = (LinearLayout) findViewById(R.id.ll_transport_delivery_point_manager);
        tv_transport_receiver_of_back_order = (TextView) findViewById(R.id.tv_transport_receiver_of_back_order);
        tv_transport_delivery_point_manager = (TextView) findViewById(R.id.tv_transport_delivery_point_manager);
        tv_transport_receipt = (TextView) findViewById(R.id.tv_transport_receipt);

        tv_delivery_type = (TextView) findViewById(R.id.tv_delivery_type);           // 配送方式
        tv_receipt = (TextView) findViewById(R.id.tv_receipt);                      // 回单
        tv_is_need_back_warehouse = (TextView) findViewById(R.id.tv_is_need_back_warehouse); // 是否返仓
        tv_deliver_goods = (TextView) findViewById(R.id.tv_deliver_goods);          // 送货对象
        tv_carload_size = (TextView) findViewById(R.id.tv_carload_size);
        tv_carload_weight = (TextView) findViewById(R.id.tv_carload_weight);
        ll_carload_size = (LinearLayout) findViewById(R.id.ll_carload_size);
        ll_carload_weight = (LinearLayout) findViewById(R.id.ll_carload_weight);
        ll_is_collection_on_delivery = (LinearLayout) findViewById(R.id.ll_is_collection_on_delivery);
        ll_deliver_goods_num = (LinearLayout) findViewById(R.id.ll_deliver_goods_num);
        tv_deliver_goods_num = (TextView) findViewById(R.id.tv_deliver_goods_num);  // 送货件数
        tv_is_collection_on_delivery = (TextView) findViewById(R.id.tv_is_collection_on_delivery);   // 代收款
        tv_bid_car_type = (TextView) findViewById(R.id.tv_bid_car_type);
        tv_deliver_station_type = (TextView) findViewById(R.id.tv_deliver_station_type);
        tv_deliver_station_number = (TextView) findViewById(R.id.tv_deliver_station_number);
        tv_deliver_line_road_long = (TextView) findViewById(R.id.tv_deliver_line_road_long);
        tv_deliver_line_name = (TextView) findViewById(R.id.tv_deliver_line_name);
        tv_delivery_desc = (TextView) findViewById(R.id.tv_delivery_desc);
        tv_warehouse_position = (TextView) findViewById(R.id.tv_warehouse_position);
        tv_station_positions_detail = (TextView) findViewById(R.id.tv_station_positions_detail);
        ll_station_positions_detail = (LinearLayout) findViewById(R.id.ll_station_positions_detail);
        ll_stations = (LinearLayout) findViewById(R.id.ll_stations);
        tv_warehouse_position.setOnClickListener(this);
        tv_delivery_start_date = (TextView) findViewById(R.id.tv_delivery_start_date);
        tv_delivery_reach_time = (TextView) findViewById(R.id.tv_delivery_work_start_time);
        tv_delivery_spend_time = (TextView) findViewById(R.id.tv_delivery_spend_time);
        tv_delivery_cycle = (TextView) findViewById(R.id.tv_delivery_cycle);
        tv_is_need_delivery_with_limit = (TextView) findViewById(R.id.tv_is_need_delivery_with_limit);
        tv_out_warehouse_spend_time = (TextView) findViewById(R.id.tv_out_warehouse_spend_time);
        ll_out_warehouse_spend_time = (LinearLayout) findViewById(R.id.ll_out_warehouse_spend_time);
        ll_end_bid = (LinearLayout) findViewById(R.id.ll_end_bid);
        tv_end_bid = (TextView) findViewById(R.id.tv_end_bid);

        ll_experience_required = (LinearLayout) findViewById(R.id.ll_experience_required);
        tv_experience_required = (TextView) findViewById(R.id.tv_experience_required);
        tv_delivery_required = (TextView) findViewById(R.id.tv_delivery_required);
        ll_delivery_required = (LinearLayout) findViewById(R.id.ll_delivery_required);
        tv_carrying_degree = (TextView) findViewById(R.id.tv_carrying_degree);
        tv_carrying_desc = (TextView) findViewById(R.id.tv_carrying_desc);
        tv_driver_welfare = (TextView) findViewById(R.id.tv_driver_welfare);
        ll_driver_welfare = (LinearLayout) findViewById(R.id.ll_driver_welfare);
        tv_load_van = (TextView) findViewById(R.id.tv_load_van);
        ll_load_van = (LinearLayout) findViewById(R.id.ll_load_van);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        btn_quote = (Button) findViewById(R.id.btn_quote);
        btn_quote.setOnClickListener(this);
        btn_modify_quote = (Button) findViewById(R.id.btn_modify_quote);
        btn_modify_quote.setOnClickListener(this);

        tv_id_certification_notice = (TextView) findViewById(R.id.tv_id_certification_notice);
    }

    /**
     * Shows the back arrow, which finishes the activity, and sets a placeholder title that
     * fillData later replaces with the bid type prefix and the id.
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text15));
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before the superclass call so that any later network callback sees it
        // and returns. The progress dialog is closed here so that it does not outlive the
        // activity's window.
        mDestroyed = true;
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Shows the progress dialog and fetches the detail through one of two endpoints. Both
     * callbacks funnel into handleResult on success and into onRequestFail on failure.
     */
    private void loadBidSectionDetail() {
        super.showProgressDialog();
        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        // The capacity id endpoint is used only in modes 4 or 5, with a non-null entity whose id
        // is not "0". For example, mode 4 with entity id "0" falls back to
        // loadBidSectionDetailByBid(bidId).
        if ((BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT == fromBid
                || BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA == fromBid)
                && mTransportOrderEntity != null
                && !mTransportOrderEntity.id.equals("0")) {     // 已有运力进来的就根据运力id查询
            bidSectionApi.loadBidSectionDetailByCapacityId(mTransportOrderEntity.id)
                    .enqueue(new AppCallBack<BaseCallBean<BidSectionDetailBean>>() {
                        @Override
                        public void onSuc(Response<BaseCallBean<BidSectionDetailBean>> response) {
                            handleResult(response.body());
                        }

                        @Override
                        public void onFail(String message) {
                            onRequestFail(message);
                        }
                    });
        } else {
            bidSectionApi.loadBidSectionDetailByBid(bidId)
                    .enqueue(new AppCallBack<BaseCallBean<BidSectionDetailBean>>() {
                        @Override
                        public void onSuc(Response<BaseCallBean<BidSectionDetailBean>> response) {
                            handleResult(response.body());
                        }

                        @Override
                        public void onFail(String message) {
                            onRequestFail(message);
                        }
                    });
        }
    }

    /**
     * Closes the progress dialog before the destroyed check so that it is dismissed in both cases.
     * fillData runs before checkMarginDeposit, so the deposit dialog appears over an already
     * filled form.
     */
    private void handleResult(BaseCallBean<BidSectionDetailBean> result) {
        super.closeProgressDialog();
        if (mDestroyed) {
            return;
        }
        mDetailEntry = result;
        fillData();
        checkMarginDeposit();
    }

    /**
     * Applies only to list-entry mode. It reads the cached default_info object and the current
     * user's margin money. Quoting is blocked only when the margin parses to zero or less and
     * force_margin is exactly "1". For example, margin "0.00" with force_margin "1" shows the
     * dialog, while margin "50" or force_margin "0" leaves quoting allowed.
     */
    private void checkMarginDeposit() {
        if (fromBid == FROM_PARAM_BID_SECTION) {
            DefaultInfoBean defaultInfo = mSps.getObject("default_info", DefaultInfoBean.class);
            if (defaultInfo != null) {
                String force_margin = defaultInfo.getForce_margin();
                if (UserInfo.getUserInfo() != null) {
                    try {
                        // A margin string that is not numeric makes Float.valueOf throw. The catch
                        // below swallows that, so mIsDeposit stays true and no dialog is shown.
                        Float money = Float.valueOf(UserInfo.getUserInfo().getDriver_extend().getMargin_money());
                        LogUtil.d(TAG, "monty: " + money);
                        if (money != null && money <= 0
                                && "1".equals(force_margin)) {
                            mIsDeposit = false;
                            showRechargeDepositDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a two-button message dialog from layout_message_dialog. Cancel only dismisses it.
     * Confirm dismisses it and opens the deposit recharge screen. mIsDeposit is not reset in this
     * class, so quoting stays blocked for the rest of this activity's life.
     */
    private void showRechargeDepositDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        View v = getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("缴费提醒");
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        Button bt_cacel = (Button) v.findViewById(R.id.btn_cancel);
        tv_message.setText("您好，为保证运力的安全，需要缴纳保证金后才能报价，快去缴纳保证金吧~");
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_confirm.setText("去缴纳");
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RechargeDepositActivity.startThisActivity(BidSectionDetailActivity.this);
            }
        });

        // Non-cancelable, so the back key and outside taps do not close the dialog and one of the
        // two buttons must be pressed.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Does nothing but show the cover with a failure text unless errorCode is 0 and data is
     * non-null. On success it fills each row from info, hiding a row when its value is empty or
     * marked "0", switches blocks by fromBid, and finally fades out the cover. The codes compared
     * here are strings, so a null field never matches any of them.
     */
    public void fillData() {
        if (mDetailEntry.errorCode == 0 && mDetailEntry.data != null) {
            LogUtil.d(TAG, "fill data");

            BidSectionDetailBean.Info info = mDetailEntry.data.info;
            mTimeConflict = info.time_conflict;
            mCanChangePrice = info.can_changeprice;
            StringBuilder stringBuilder = new StringBuilder();
            // A bid_type of "31" gets the long-term "CQ-" prefix and any other value gets the
            // temporary "LS-" prefix. For example, type "31" and bidId "1024" give a title ending
            // in "CQ-1024".
            if ("31".equals(info.bid_type)) {
                stringBuilder.append("长期CQ-").append(this.bidId);
            } else {
                stringBuilder.append("临时LS-").append(this.bidId);
            }
            tv_title.setText(stringBuilder.toString());

            // 控制按钮和各信息区域的显隐
            switch (fromBid) {
                // An unknown mode is merged with list-entry mode. The transport, BID and UNBID
                // cases leave both buttons in whatever state the layout defines.
                case BidSectionDetailActivity.FROM_PARAM_BID_SECTION:
                default:
                    btn_quote.setVisibility(View.VISIBLE);
                    btn_modify_quote.setVisibility(View.GONE);
                    ll_transport_info.setVisibility(View.GONE);
                    ll_quote_price_info.setVisibility(View.GONE);
                    break;
                case BidSectionDetailActivity.FROM_PARAM_BID_TYPE_NORMAL:
                    ll_transport_info.setVisibility(View.GONE);
                    ll_quote_price_info.setVisibility(View.GONE);
                    btn_quote.setVisibility(View.GONE);
                    btn_modify_quote.setVisibility(View.VISIBLE);
                    break;
                case BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT:
                case BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA:
                    ll_transport_info.setVisibility(View.VISIBLE);
                    ll_quote_price_info.setVisibility(View.GONE);
                    tv_bid_detail_notice.setVisibility(View.GONE);
                    break;
                case BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID:
                    ll_transport_info.setVisibility(View.GONE);
                    ll_quote_price_info.setVisibility(View.VISIBLE);
                    tv_bid_detail_notice.setVisibility(View.GONE);
                    break;
                case BidSectionDetailActivity.FROM_PARAM_BID_TYPE_UNBID:
                    ll_transport_info.setVisibility(View.GONE);
                    ll_quote_price_info.setVisibility(View.GONE);
                    tv_bid_detail_notice.setVisibility(View.GONE);
                    break;
            }

            // Adds the expected per-trip price range to the quote button text unless the maximum
            // is "0". For example, expect_money "300" with max "400" puts "300-400" in the label.
            if (!"0".equals(info.expect_money_max)) {
                // 预期单趟价格
                btn_quote.setText("报价（预期单趟价格：" + info.expect_money + "-" + info.expect_money_max + "/趟）");
            }

            // 配送方式
            if ("0".equals(info.alternate_delivery)) {
                // Any value other than "1", including "0" and null, shows the second delivery type
                // string.
                tv_delivery_type.setText(R.string.delivery_type_secend);
            } else if ("1".equals(info.alternate_delivery)) {
                tv_delivery_type.setText(R.string.delivery_type_first);
            } else {
                tv_delivery_type.setText(R.string.delivery_type_secend);
            }

            // 回单  0不需要1当天交回2下次配送交回
            if ("0".equals(info.receipt)) {
                // A receipt code outside 0 to 2 leaves the layout's default text.
                tv_receipt.setText("不需要");
            } else if ("1".equals(info.receipt)) {
                tv_receipt.setText("当天交回");
            } else if ("2".equals(info.receipt)) {
                tv_receipt.setText("下次配送交回");
            }

            // 返仓 0不返仓
            if ("0".equals(info.back_to_warehouse)) {
                // Any value other than "0", including null, shows the back-to-warehouse text.
                tv_is_need_back_warehouse.setText("不返仓");
            } else {
                tv_is_need_back_warehouse.setText("返仓");
            }

            // 送货对象
            tv_deliver_goods.setText(info.goods);

            // 配载要求——车型尺寸
            if ("0".equals(info.carload_size_max)) {
                if (TextUtils.isEmpty(info.carload_size) || "0".equals(info.carload_size)) {
                    ll_carload_size.setVisibility(View.GONE); // 为空或为0时隐藏
                } else {
                    tv_carload_size.setText(getString(R.string.bsdactivity_carload_size_text, info.carload_size));
                }
            } else {
                tv_carload_size.setText(getString(R.string.bsdactivity_carload_size_max_text, info.carload_size, info.carload_size_max));
            }

            // 配载要求——车型载重
            if ("0".equals(info.carload_weight_max)) {
                if (TextUtils.isEmpty(info.carload_weight) || "0".equals(info.carload_weight)) {
                    ll_carload_weight.setVisibility(View.GONE); // 为空或为0时隐藏
                } else {
                    tv_carload_weight.setText(getString(R.string.bsdactivity_carload_weight_text, info.carload_weight));
                }
            } else {
                tv_carload_weight.setText(getString(R.string.bsdactivity_carload_weight_max_text, info.carload_weight, info.carload_weight_max));
            }

            // 件数要求——送货件数
            if ("0".equals(info.goods_num_max)) {
                if (TextUtils.isEmpty(info.goods_num) || "0".equals(info.goods_num)) {
                    ll_deliver_goods_num.setVisibility(View.GONE); // 为空或为0时隐藏
                } else {
                    tv_deliver_goods_num.setText(getString(R.string.bsdactivity_goods_num_text, info.goods_num));
                }
            } else {
                tv_deliver_goods_num.setText(getString(R.string.bsdactivity_goods_num_max_text, info.goods_num, info.goods_num_max));
            }

            // 是否代收款COD  0 不需要 1 现金代收  2 POS机代收  3 微信代收  4 支付宝代收
            String cod = "";
            if ("0".equals(info.cod)) {
                cod = "不需要";
                ll_is_collection_on_delivery.setVisibility(View.GONE);
            } else if ("1".equals(info.cod)) {
                cod = "代收现金";
            } else if ("2".equals(info.cod)) {
                cod = "POS机代收";
            } else if ("3".equals(info.cod)) {
                cod = "微信代收";
            } else if ("4".equals(info.cod)) {
                cod = "支付宝代收";
            }
            tv_is_collection_on_delivery.setText(cod + "  " + info.cod_money);
            // 车型要求
            tv_bid_car_type.setText(Utils.parseCarTypeToString(info));

            // 配送开始日期
            tv_delivery_start_date.setText(info.work_start_date);
            // 上班时间
            tv_delivery_reach_time.setText(info.work_start_time);
            // Only mode 4 with a real capacity id shows bytime_cn. Mode 5 and every other mode
            // show bytime, even when a capacity entity is present.
            if (fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT &&
                    mTransportOrderEntity != null &&
                    !mTransportOrderEntity.id.equals("0")) {
                tv_delivery_spend_time.setText(info.bytime_cn);
            } else {
                tv_delivery_spend_time.setText(info.bytime);
            }
            // Utils.getDriverWorkDay formats the working days from info and the result goes
            // straight into the cycle row.
            tv_delivery_cycle.setText(Utils.getDriverWorkDay(this, info));

            // 是否按时限送 0否 1必须
            String limitation = "";
            // Codes other than "0" and "1" leave the text empty while the row stays visible.
            if ("0".equals(info.limitation)) {
                limitation = "否";
            } else if ("1".equals(info.limitation)) {
                limitation = "必须";
            }
            tv_is_need_delivery_with_limit.setText(limitation);

            // 厂区耗时
            if (TextUtils.isEmpty(info.outdoor_bytime)) {
                ll_out_warehouse_spend_time.setVisibility(View.GONE);
            } else {
                tv_out_warehouse_spend_time.setText(info.outdoor_bytime);
            }

            // 竞标结束时间
            if (fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT ||
                    fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA
                    || fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID) {
                ll_end_bid.setVisibility(View.GONE);
            } else {
                tv_end_bid.setText(info.end_bid);
            }

            // 0:不固定 1：固定
            if ("0".equals(info.line_info.is_fixed_station_num)) {
                tv_deliver_station_type.setText("不固定");
                ll_station_positions_detail.setVisibility(View.GONE);
            } else if ("1".equals(info.line_info.is_fixed_station_num)) {
                tv_deliver_station_type.setText("固定");
                if (fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT
                        || fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA) {
                    constructStationsToShow(ll_stations, info.line_info.stations);
                } else {
                    tv_station_positions_detail.setText("地图查看配送点");
                    tv_station_positions_detail.setOnClickListener(this);
                }
            } else {
                tv_deliver_station_type.setText("");
            }

            // A max of "0" shows one count, such as "5 个". Otherwise the range is shown, such as
            // "5-8 个".
            if ("0".equals(info.stations_max_num)) {
                tv_deliver_station_number.setText(info.stations_num + " 个");
            } else {
                tv_deliver_station_number.setText(info.stations_num + "-" + info.stations_max_num + " 个");
            }
            // A blank distance is shown only for the exact string "0.00" with a max of "0". Any
            // other single value goes through st_text62, and a non-zero max gives the range
            // format.
            if ("0".equals(info.total_distance_max)) {
                if ("0.00".equals(info.total_distance)) {
                    tv_deliver_line_road_long.setText("");
                } else {
                    tv_deliver_line_road_long.setText(getString(R.string.st_text62, info.total_distance));
                }
            } else {
                tv_deliver_line_road_long.setText(getString(R.string.bidsectiondetailactivity_total_distance, info.total_distance, info.total_distance_max));
            }
            tv_deliver_line_name.setText(info.line_info.name);
            tv_warehouse_position.setText(info.line_info.warehouse.district_address);

            // 配送说明
            tv_delivery_desc.setText(info.instruction);

            // 经验要求
            String tv_experience_required_str = getStringOfSuffer(info);
            if (TextUtils.isEmpty(tv_experience_required_str)) {
                ll_experience_required.setVisibility(View.GONE);
            } else {
                tv_experience_required.setText(getStringOfSuffer(info));
            }

            // The delivery requirements string is built from flag fields and free text, and an
            // empty result hides its row.
            String deliveryRequied = getDeliveryNeedInfo(info);
            if (TextUtils.isEmpty(deliveryRequied)) {
                ll_delivery_required.setVisibility(View.GONE);
            } else {
                tv_delivery_required.setText(getDeliveryNeedInfo(info));
            }

            // Codes map one step up to the resource names, so "0" maps to _1, "1" to _2, "2" to _3
            // and "3" to _4. Any other code keeps the layout text.
            if ("0".equals(info.carrying_degree)) {
                tv_carrying_degree.setText(R.string.bsdactivity_carrying_degree_1);
            } else if ("1".equals(info.carrying_degree)) {
                tv_carrying_degree.setText(R.string.bsdactivity_carrying_degree_2);
            } else if ("3".equals(info.carrying_degree)) {
                tv_carrying_degree.setText(R.string.bsdactivity_carrying_degree_4);
            } else if ("2".equals(info.carrying_degree)) {
                tv_carrying_degree.setText(R.string.bsdactivity_carrying_degree_3);
            }

            tv_carrying_desc.setText(info.carrying_desc);

            // 随车要求
            String tv_load_van_str = getVanNeedInfo(info);
            if (TextUtils.isEmpty(tv_load_van_str)) {
                ll_load_van.setVisibility(View.GONE);
            } else {
                tv_load_van.setText(getVanNeedInfo(info));
            }

            // 司机福利
            String tv_driver_welfare_str = getDriverAward(info);
            if (TextUtils.isEmpty(tv_driver_welfare_str)) {
                ll_driver_welfare.setVisibility(View.GONE);
            } else {
                tv_driver_welfare.setText(getDriverAward(info));
            }

            // 客户名称
            tv_customer_name.setText(info.name);

            // The transport block reads the capacity entity directly, so modes 4 and 5 depend on
            // PARAM_BID_CAPACITY_TYPE being passed.
            if (fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT ||
                    fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA) {
                tv_transport_date.setText(mTransportOrderEntity.date_time);
                // The info text is the capacity id plus a run kind. The run is normal only in mode
                // 4 with is_extend "0". For example, id "77", mode 4 and is_extend "0" give
                // "77/正常配送". Mode 5, or is_extend "1", gives "77/加跑配送".
                String text = mTransportOrderEntity.id;
                if (fromBid != BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA &&
                        "0".equals(mTransportOrderEntity.is_extend)) {
                    text += "/正常配送";
                } else {
                    text += "/加跑配送";
                }
                tv_transport_info.setText(text);
                tv_transport_price.setText(getString(R.string.common_base_price_text, mTransportOrderEntity.price));
                tv_transport_collection_on_deliver.setText(info.cod_money);
                // The collection amount is written into the row, but the row itself is always
                // hidden in transport modes.
                ll_transport_collection_on_deliver.setVisibility(View.GONE);
                if (TextUtils.isEmpty(info.receipt_name)) {
                    ll_transport_receiver_of_back_order.setVisibility(View.GONE);
                } else {
                    tv_transport_receiver_of_back_order.setText(info.receipt_name + " " + info.receipt_phone);
                }
                // manager_name is expected to be "name phone". A tap dials the second token with
                // ACTION_DIAL, which opens the dialer without needing the CALL_PHONE permission.
                if (TextUtils.isEmpty(mTransportOrderEntity.manager_name)) {
                    ll_transport_delivery_point_manager.setVisibility(View.GONE);
                } else {
                    tv_transport_delivery_point_manager.setText(mTransportOrderEntity.manager_name);
                    tv_transport_delivery_point_manager.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phoneNum = mTransportOrderEntity.manager_name.split(SEPARATOR)[1];
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                    });
                }

                // A receipt image link is attached only when an image path exists. Without one,
                // the row just reads as not uploaded.
                if (TextUtils.isEmpty(mTransportOrderEntity.receipt_image)) {
                    tv_transport_receipt.setText("未上传");
                } else {
                    tv_transport_receipt.setText("已上传");
                    tv_transport_receipt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReceiptImageShowActivity.startThisActivity(
                                    BidSectionDetailActivity.this,
                                    mTransportOrderEntity.receipt_image);
                        }
                    });
                }
            }

            // BID mode computes the driver's take from the offer price and d_service_charge, which
            // is a fraction. For example, price "200" and charge "0.1" give income 200 × 0.9 =
            // "180.00", a charge of "20.00" and "10.00%". If either value fails to parse, the
            // charge and income texts stay empty while the base price is still shown.
            if (fromBid == BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID) {
                BidSectionDetailBean.Info.OfferBided my_offer = info.my_offer;
                String driver_income = "";
                String d_service_charge_text = "";
                if (my_offer != null) {
                    try {
                        float basePrice = Float.valueOf(my_offer.price);    // 基本价格
                        float d_service_charge = Float.valueOf(info.d_service_charge); // 服务费百分比
                        float income = basePrice * (1 - d_service_charge);  // 司机总收入
                        // The "0.00" pattern always prints two decimals, such as 180 becoming
                        // "180.00", before the value is wrapped by the shared base price string.
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        driver_income = decimalFormat.format(income);
                        driver_income = getString(R.string.common_base_price_text, driver_income);

                        float charge = basePrice * d_service_charge; //服务费
                        String strCharge = decimalFormat.format(charge);
                        d_service_charge_text = getString(R.string.bsdactivity_d_service_charge,
                                strCharge, decimalFormat.format(100 * d_service_charge) + "%");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    tv_base_price.setText(getString(R.string.common_base_price_text, my_offer.price));
                    tv_d_service_charge.setText(d_service_charge_text);
                    tv_total_income.setText(driver_income);
                }

                // Reads the list entity, so BID mode expects a bean extra to have been passed.
                tv_driver_bid_slogan.setText(bean.bid_desc);
                tv_collection_on_delivery.setText(cod + "  " + info.cod_money);
                // Here the label built above is shown. The row is hidden only for "0".
                if ("0".equals(info.cod)) {
                    ll_collection_on_delivery.setVisibility(View.GONE);
                }

                // Only an exactly empty receipt_name hides the row. Otherwise the name and phone
                // are joined by a space.
                if ("".equals(info.receipt_name)) {
                    ll_receiver_of_back_order.setVisibility(View.GONE);
                } else {
                    tv_receiver_of_back_order.setText(info.receipt_name + " " + info.receipt_phone);
                }

                // This row's visibility follows the list entity's contact_name, while its text and
                // phone come from info.seller below.
                if ("".equals(bean.contact_name)) {
                    ll_delivery_point_manager.setVisibility(View.GONE);
                }

                // The phone number is the second space-separated token, taken only when the split
                // yields at least two parts. Otherwise a tap shows a "no phone" toast instead of
                // dialling.
                String seller = info.seller;
                String sellerPhone = "";
                if (seller != null) {
                    String[] str = seller.split(" ");
                    if (str.length >= 2) {
                        sellerPhone = str[1];
                    }
                }
                tv_delivery_point_manager.setText(info.seller);
                // A final copy is needed so that the anonymous click listener can capture the
                // phone chosen above.
                final String finalSellerPhone = sellerPhone;
                tv_delivery_point_manager.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(finalSellerPhone)) {
                            ToastUtil.showToast("无电话");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalSellerPhone));
                            startActivity(intent);
                        }
                    }
                });
            }

            // Runs after the customer name was set earlier, and may replace it with a masked form.
            hideCustomName(info);

            // Fades the cover from opaque to transparent over 300 ms. setFillAfter keeps it
            // transparent when the animation ends, and the listener then sets it to GONE so that
            // it leaves the layout.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_cover.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            tv_cover.startAnimation(alphaAnimation);
            // An id_auth of "0" or "3" shows the identity certification notice. Every other value
            // hides it.
            String id_auth = UserInfo.getUserInfo().getDriver_extend().getId_auth();
            if ("0".equals(id_auth) || "3".equals(id_auth)) {
                tv_id_certification_notice.setVisibility(View.VISIBLE);
            } else {
                tv_id_certification_notice.setVisibility(View.GONE);
            }

        } else {
            // On failure the cover stays visible with a load failure text, and none of the rows
            // are filled.
            tv_cover.setVisibility(View.VISIBLE);
            tv_cover.setText("加载失败");
            return;
        }
    }

    /**
     * Inflates one row per station, numbered from 1, and appends it to the container. An empty or
     * null list leaves the container's visibility unchanged. Rows are only added, so the method
     * relies on fillData calling it once per load.
     */
    private void constructStationsToShow(LinearLayout ll_stations, List<BidSectionDetailBean.Info.Line.Station> stations) {
        if (stations != null && stations.size() > 0) {
            ll_stations.setVisibility(View.VISIBLE);

            for (int i = 0; i < stations.size(); i++) {
                final BidSectionDetailBean.Info.Line.Station station = stations.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_bid_section_detail , null);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                tv_address.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Treats x_axis as latitude and y_axis as longitude, parsing both from
                        // strings, before opening the station map screen.
                        double lat = Double.valueOf(station.station_coordinate.x_axis);
                        double lon = Double.valueOf(station.station_coordinate.y_axis);
                        StationInMapActivity.startThisActivity(BidSectionDetailActivity.this, station.district_address, new LatLng(lat, lon));
                    }
                });
                // The phone row is hidden only when all three contact fields are empty. If any of
                // them is set, the row opens the receive phone dialog.
                if ( TextUtils.isEmpty(station.alternative_phone)
                        && TextUtils.isEmpty(station.receive_name)
                        && TextUtils.isEmpty(station.receive_phone)) {
                    tv_phone.setVisibility(View.GONE);
                }
                tv_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertUtils.showReceivePhoneDialog(BidSectionDetailActivity.this, station, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog's button tag chooses the number, with 1 for the
                                // receiver's phone and 2 for the spare phone. Any other tag starts
                                // the dialer with no number set.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // tag 1 为收货人电话，2 为备用电话
                                int from = (int) v.getTag();
                                if (from == 1) {
                                    intent.setData(Uri.parse("tel:" + station.receive_phone));
                                } else if (from == 2) {
                                    intent.setData(Uri.parse("tel:" + station.alternative_phone));
                                }
                                startActivity(intent);
                            }
                        });
                    }
                });
                // Display numbering is 1-based. For example, the third station reads "3. "
                // followed by its address.
                tv_address.setText((i + 1) + ". " + station.district_address);
                ll_stations.addView(view);
            }
        }
    }

    /**
     * Passes the customer name through AppTextUtils.getHideStringExceptFirst only when there is no
     * capacity entity and the mode is not BID. In those two cases the plain name is kept.
     */
    private void hideCustomName(BidSectionDetailBean.Info info) {
        if (mTransportOrderEntity == null
                && fromBid != BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID) {
            tv_customer_name.setText(AppTextUtils.getHideStringExceptFirst(info.name));
        } else {
            tv_customer_name.setText(info.name);
        }
    }

    /**
     * The warehouse and station cases pass mDetailEntry.data on, so they rely on the detail having
     * loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_warehouse_position:
                Intent intent1 = new Intent(this, WarehouseActivity.class);
                intent1.putExtra("entry", mDetailEntry.data);
                enterActivityWithoutFinish(intent1);
                break;
            case R.id.tv_station_positions_detail:
                BidStationsLocationActivity.startThisActivity(this, mDetailEntry.data);
                break;
            case R.id.btn_quote:
                // Checks run in order. A missing deposit shows a toast and stops. A time conflict
                // asks for confirmation first. Only then does the quote screen open with price 0.
                if (!mIsDeposit) {
                    ToastUtil.showToast(getApplicationContext(), "需要缴纳保证金后才能报价，快去缴纳保证金吧");
                    break;
                }
                if (mTimeConflict != null && !"".equals(mTimeConflict)) {
                    AlertUtils.showConfirmDialog((Activity) mContext, new IDialogClickListener2() {
                        @Override
                        public void onConfirm() {
                            enterQuoteActivity(0);
                        }

                        @Override
                        public void onCancel() {  }
                    }, mTimeConflict, getString(R.string.st_text7));
                    break;
                }
                enterQuoteActivity(0);
                break;
            case R.id.btn_modify_quote:
                // Allowed while can_changeprice is below 3. For example, 2 opens the quote screen
                // and 3 shows st_message14. The starting price is bean.price parsed as an int, and
                // it falls back to 10 when bean is null or parsing throws, as with "12.5".
                if (mCanChangePrice < 3) {
                    int price = 10;
                    if (bean != null) {
                        try {
                            price = Integer.parseInt(bean.price);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    enterQuoteActivity(price);
                } else {
                    ToastUtil.showToast(R.string.st_message14);
                }

                break;
            // After confirmation, a denied CALL_PHONE permission is requested with the manager
            // code and the call continues in onRequestPermissionsResult. Otherwise it calls the
            // second token of manager_name directly with ACTION_CALL.
            case R.id.tv_alternative_phone:
                AlertUtils.showConfirmDialog(this, new IDialogClickListener2() {
                    @Override
                    public void onConfirm() {
                        int hasCallPhonePermission = ContextCompat.checkSelfPermission(BidSectionDetailActivity.this, Manifest.permission.CALL_PHONE);
                        LogUtil.d(TAG, " hasCallPhonePermission : " + hasCallPhonePermission);
                        if (hasCallPhonePermission == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions(BidSectionDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL_MANAGER);
                        } else {
                            String[] str = mTransportOrderEntity.manager_name.split(SEPARATOR);
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + str[1]));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {  }
                }, getString(R.string.bsdactivity_dialog_dial, mTransportOrderEntity.manager_name), getString(R.string.confirm));
                break;
        }
    }

    /**
     * Hands the quote screen the detail data as "entry", the starting price, and the list entity
     * as "bean", which may be null. The current activity is kept open underneath.
     */
    private void enterQuoteActivity(int price) {
        Intent intent = new Intent(mContext, QuotePriceActivity.class);
        intent.putExtra("entry", mDetailEntry.data);
        intent.putExtra("price", price);
        intent.putExtra("bean", bean);
        enterActivityWithoutFinish(intent);
    }


    /**
     * Returns without calling when the result array is empty or the first permission is not
     * granted. Only the first entry is checked because a single permission is requested. The
     * manager case splits manager_name again, and the warehouse case dials contact_phone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        switch (requestCode) {
            case REQUEST_PHONE_CALL_MANAGER:
                // 电话
                String[] str = mTransportOrderEntity.manager_name.split(SEPARATOR);
                intent.setData(Uri.parse("tel:" + str[1]));
                startActivity(intent);
                break;
            case REQUEST_PHONE_CALL_WAREHOUSE:
                intent.setData(Uri.parse("tel:" + mTransportOrderEntity.contact_phone));
                startActivity(intent);
                break;
        }
    }

    // 司机福利奖励
    private String getDriverAward(BidSectionDetailBean.Info bean) {
        StringBuilder builder = new StringBuilder();
        if (bean != null) {
            if (!"0".equals(bean.award_beyond_service)) {
                builder.append("超里程/超时间/超点补助, ");
            }
            if (!"0".equals(bean.award_goods_num)) {
                builder.append("有按件奖励, ");
            }
            if (!"0".equals(bean.award_station_num)) {
                builder.append("有按配送点奖励, ");
            }
            if (!"0".equals(bean.award_generalize)) {
                builder.append("帮忙拓展业务奖励, ");
            }
            if (!"0".equals(bean.award_oil_cost)) {
                builder.append("报销油费, ");
            }
            if (!"0".equals(bean.award_stop_cost)) {
                builder.append("报销停车费, ");
            }
            if (!"0".equals(bean.award_road_cost)) {
                builder.append("报销过路费, ");
            }
            if (!"0".equals(bean.award_overtime)) {
                builder.append("有加班费, ");
            }
            if (!"0".equals(bean.award_meal_money)) {
                builder.append("提供饭补, ");
            }
            if (!"0".equals(bean.award_good_behavior)) {
                builder.append("表现好奖励, ");
            }
            builder.append(bean.other_benefit_desc);
        }
        return builder.toString();
    }

    // 随车要求
    public static String getVanNeedInfo(BidSectionDetailBean.Info bean) {
        StringBuilder builder = new StringBuilder();
        if (bean != null) {
            if (!"0".equals(bean.need_parttimer)) {
                builder.append("需要自带小工, ");
            }
            if (!"0".equals(bean.load_van)) {
                builder.append("有人帮忙装货, ");
            }
            if (!"0".equals(bean.unload_van)) {
                builder.append("有人帮忙卸货, ");
            }
            if (!"0".equals(bean.remove_site)) {
                builder.append("需要拆后座, ");
            }
            if (!"0".equals(bean.need_cart)) {
                builder.append("需要小推车, ");
            }
            if (!"0".equals(bean.need_coaming)) {
                builder.append("需要带围板, ");
            }
            if (!"0".equals(bean.need_extinguisher)) {
                builder.append("需要配灭火器, ");
            }
            if (!"0".equals(bean.need_lock)) {
                builder.append("需要配明锁/暗锁, ");
            }
            builder.append(bean.other_carload_desc);
        }
        return builder.toString();
    }

    // 配送要求
    private String getDeliveryNeedInfo(BidSectionDetailBean.Info bean) {
        StringBuilder builder = new StringBuilder();
        if (bean != null) {
            if (!bean.back_to_check_goods.equals("0")) {
                builder.append("需要出仓清点货物, ");
            }
            if (!bean.delivery_check_goods.equals("0")) {
                builder.append("需要交接时清点货物, ");
            }
            if (!bean.driver_load_unload_van.equals("0")) {
                builder.append("需要司机自己装卸, ");
            }
            if (!bean.sorting.equals("0")) {
                builder.append("需要参与仓内分拣, ");
            }
            if (!"0".equals(bean.meal)) {
                builder.append("需要司机分餐, ");
            }
            if (!"0".equals(bean.pos)) {
                builder.append("需要使用pos机代收款, ");
            }
            if (!"0".equals(bean.cod_cash)) {
                builder.append("需要代收现金, ");
            }
            if (!"0".equals(bean.need_uniform)) {
                builder.append("需要穿公司制服, ");
            }
            if (!"0".equals(bean.need_train)) {
                builder.append("需要参加上岗培训, ");
            }
            builder.append(bean.other_trans_desc);
        }
        return builder.toString();
    }

    // 经验要求
    private String getStringOfSuffer(BidSectionDetailBean.Info bean) {
        StringBuilder builder = new StringBuilder();
        List<String> list = bean.suffer_list;
        if (bean != null && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i != list.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }
}
