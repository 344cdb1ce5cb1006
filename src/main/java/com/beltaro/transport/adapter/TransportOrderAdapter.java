/*
 * Binds a list of transport orders to list rows and sends each row's buttons to the screens for
 * signing in, confirming delivery, receipts, bid details, calls, navigation and leave requests.
 * getView reuses a cached Holder and fills in the order's fields. It then resets a four-stage
 * progress strip to gray, lights the stages reached and shows one action button, chosen by the
 * order's status string and the day offset passed to setData. For "have_receipt" orders signed
 * less than an hour ago, a java.util.Timer ticks once a second to show a countdown on the
 * confirm-delivery button; each timer is kept both on its row view and in a map keyed by order id,
 * so stopTimers can cancel them. The first row may also start a one-time guide overlay that points
 * at the manager-phone view.
 */
package com.beltaro.transport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.bid.BidSectionDetailActivity;
import com.beltaro.framework.component.GuideManager;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.transport.ConfirmDeliverActivity;
import com.beltaro.transport.IAdapterContainerForPermission;
import com.beltaro.transport.ITransportOrderListener;
import com.beltaro.transport.ReceiptActivity;
import com.beltaro.transport.SignActivity;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter is itself the click listener for the two sign-in buttons; the other row views get
 * anonymous listeners, created on each bind, that capture that row's order.
 */
public class TransportOrderAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to start activities, and cast to Activity for dialogs, transitions and the guide, so
     * the adapter needs an Activity context.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list taken by reference from the bean; it stays null when the constructor gets no
     * header, and getCount then reports 0.
     */
    private List<TransportOrderBean.Entity> mEntries;
    private ITransportOrderListener iTransportOrderListener;
    /**
     * Read only for orders in the "normal" state: 1 shows a status label, above 1 shows the leave
     * button, and 0 or below shows the sign-in button. It stays 0 until setData is called.
     */
    private int mDayOffset;
    /**
     * Places the phone calls for the two choices in the manager-phone dialog.
     */
    private IAdapterContainerForPermission mAdapterContainer;

    /**
     * Unlike setData, this takes the bean's list without a size check, and mDayOffset stays 0.
     */
    public TransportOrderAdapter(Context ctx, TransportOrderBean header, ITransportOrderListener iTransportOrderListener, IAdapterContainerForPermission mAdapterContainer) {
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.iTransportOrderListener = iTransportOrderListener;
        if (header != null) {
            mEntries = header.list;
        }
        this.mAdapterContainer = mAdapterContainer;
    }

    /**
     * Replaces the list and day offset only when the new list has at least one order; a null or
     * empty list keeps the previous orders and offset on screen and triggers no refresh.
     */
    public void setData(TransportOrderBean header, int dayOffset) {
        if (header != null && header.list != null && header.list.size() > 0) {
            this.mEntries = header.list;
            this.mDayOffset = dayOffset;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mEntries == null ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers cannot fetch a row's order through the
        // adapter; each row's order is bound straight to its views in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Caches each row's subviews, looked up once per inflated row and stored as the row's default
     * tag, so recycled rows skip findViewById.
     */
    static class Holder {
        Button bt_sign;
        Button bt_out_warehouse_sign;
        LinearLayout ll_capacity;
        TextView tv_date;
        TextView tv_distach_desc;
        TextView tv_bid_status_arrive_house;
        TextView tv_bid_status_out_warehouse;
        TextView tv_bid_status_receipt;
        TextView tv_bid_status_complete;
        View v_line_1;
        View v_line_2;
        View v_line_3;
        TextView tv_bid_line;
        TextView tv_district_address;
        TextView tv_arrive_time;
        Button btn_qingjia;
        LinearLayout ll_transport_order_body;
        Button bt_confirm_delivery;
        TextView btn_order_status;
        TextView tv_manager_phone;
        TextView tv_navigation;
        Button btn_receipt;
        TextView tv_delivery_type;
        TextView tv_receipt;
        TextView tv_transport_price;
        TextView tv_is_collection_on_delivery;
        LinearLayout ll_is_collection_on_delivery;
    }

    /**
     * Cancels every countdown timer recorded in mTimerMap. It does nothing if no countdown was
     * ever started, because getView creates the map lazily, and it leaves the entries in the map.
     */
    public void stopTimers() {
        if (mTimerMap != null) {
            Collection<Timer> collection = mTimerMap.values();
            Iterator<Timer> iterable = collection.iterator();
            while (iterable.hasNext()) {
                iterable.next().cancel();
            }
        }
    }

    /**
     * Latest countdown timer per order id; putting a new timer for an id cancels the one it
     * replaces, so each order has at most one live timer here.
     */
    private Map<String, Timer> mTimerMap;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_capacity_order_3, null);
            holder = new Holder();
            holder.bt_sign = (Button) convertView.findViewById(R.id.bt_sign);
            holder.bt_out_warehouse_sign = (Button) convertView.findViewById(R.id.bt_out_warehouse_sign);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_bid_status_arrive_house = (TextView) convertView.findViewById(R.id.tv_bid_status_arrive_house);
            holder.tv_bid_status_out_warehouse = (TextView) convertView.findViewById(R.id.tv_bid_status_out_warehouse);
            holder.tv_bid_status_receipt = (TextView) convertView.findViewById(R.id.tv_bid_status_receipt);
            holder.tv_bid_status_complete = (TextView) convertView.findViewById(R.id.tv_bid_status_complete);
            holder.v_line_2 = convertView.findViewById(R.id.v_line_2);
            holder.v_line_1 = convertView.findViewById(R.id.v_line_1);
            holder.v_line_3 = convertView.findViewById(R.id.v_line_3);
            holder.tv_bid_line = (TextView) convertView.findViewById(R.id.tv_bid_line);
            holder.tv_district_address = (TextView) convertView.findViewById(R.id.tv_district_address);
            holder.tv_distach_desc = (TextView) convertView.findViewById(R.id.tv_distach_desc);
            holder.tv_arrive_time = (TextView) convertView.findViewById(R.id.tv_arrive_time);
            holder.ll_capacity = (LinearLayout) convertView.findViewById(R.id.ll_capacity);
            holder.ll_transport_order_body = (LinearLayout) convertView.findViewById(R.id.ll_transport_order_body);
            holder.bt_confirm_delivery = (Button) convertView.findViewById(R.id.bt_confirm_delivery);
            holder.btn_order_status = (TextView) convertView.findViewById(R.id.btn_order_status);
            holder.btn_qingjia = (Button) convertView.findViewById(R.id.btn_qingjia);
            holder.tv_manager_phone = (TextView) convertView.findViewById(R.id.tv_manager_phone);
            holder.tv_navigation = (TextView) convertView.findViewById(R.id.tv_navigation);
            holder.btn_receipt = (Button) convertView.findViewById(R.id.btn_receipt);
            holder.tv_delivery_type = (TextView) convertView.findViewById(R.id.tv_delivery_type);
            holder.tv_receipt = (TextView) convertView.findViewById(R.id.tv_receipt);
            holder.tv_transport_price = (TextView) convertView.findViewById(R.id.tv_transport_price);
            holder.tv_is_collection_on_delivery = (TextView) convertView.findViewById(R.id.tv_is_collection_on_delivery);
            holder.ll_is_collection_on_delivery = (LinearLayout) convertView.findViewById(R.id.ll_is_collection_on_delivery);
            convertView.setTag(holder);
        } else {
            // Recycled row: the Holder set as its tag on first inflation is reused.
            holder = (Holder) convertView.getTag();
        }
        // Positions come from the list view and stay below getCount, so mEntries is non-null here.
        final TransportOrderBean.Entity bean = mEntries.get(position);
        holder.tv_date.setText(bean.date_time);
        holder.tv_bid_line.setText(bean.bid_id + "/" + bean.line_name);
        holder.tv_distach_desc.setText(bean.instruction);
        // The sign buttons and the navigation view carry the whole order as their tag; onClick and
        // the navigation listener read it back from there.
        holder.bt_sign.setTag(bean);
        holder.bt_out_warehouse_sign.setTag(bean);
        holder.tv_navigation.setTag(bean);
        holder.bt_sign.setOnClickListener(this);
        holder.bt_out_warehouse_sign.setOnClickListener(this);
        holder.tv_district_address.setText(bean.district_address);
        // Appends a fixed arrive-at-warehouse suffix to the work start time.
        holder.tv_arrive_time.setText(bean.work_start_time + "到仓");
        // Listeners are reattached on every bind so that, on a recycled row, they capture this
        // position's order instead of the one the view showed before.
        holder.ll_capacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterBidDetailNotExtraWork(bean);
            }
        });
        // "1" selects the first delivery-type label; "0", null and any other value fall back to
        // the second.
        if ("0".equals(bean.alternate_delivery)) {
            holder.tv_delivery_type.setText(R.string.delivery_type_secend);
        } else if ("1".equals(bean.alternate_delivery)) {
            holder.tv_delivery_type.setText(R.string.delivery_type_first);
        } else {
            holder.tv_delivery_type.setText(R.string.delivery_type_secend);
        }
        // Maps receipt codes 0, 1 and 2 to fixed labels for not needed, handed back the same day,
        // or handed back on the next delivery. Any other value clears the text, so a recycled row
        // shows nothing stale.
        if ("0".equals(bean.receipt)) {
            holder.tv_receipt.setText("不需要");
        } else if ("1".equals(bean.receipt)) {
            holder.tv_receipt.setText("当天交回");
        } else if ("2".equals(bean.receipt)) {
            holder.tv_receipt.setText("下次配送交回");
        } else {
            holder.tv_receipt.setText("");
        }

        // Made visible first because a recycled row may have hidden it for a "0" order, and only
        // "0" hides it again. Codes 1 to 4 pick a collection-method label; any other value leaves
        // the row visible with empty text.
        holder.ll_is_collection_on_delivery.setVisibility(View.VISIBLE);
        String type = "";
        if ("0".equals(bean.cod)) {
            holder.ll_is_collection_on_delivery.setVisibility(View.GONE);
        } else if ("1".equals(bean.cod)) {
            type = "代收现金";
        } else if ("2".equals(bean.cod)) {
            type = "POS机代收";
        } else if ("3".equals(bean.cod)) {
            type = "微信代收";
        } else if ("4".equals(bean.cod)) {
            type = "支付宝代收";
        }
        holder.tv_is_collection_on_delivery.setText(type);
        // Shows the price with a fixed per-trip suffix.
        holder.tv_transport_price.setText(bean.price + "元/趟");
        holder.tv_manager_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers two numbers: its first listener calls contact_phone and its
                // second calls reserve_phone, both through the container.
                AlertUtils.showCapacityOrderManagerPhoneDialog((Activity) mContext, bean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      mAdapterContainer.call(bean.contact_phone);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapterContainer.call(bean.reserve_phone);
                    }
                });
            }
        });
        holder.tv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order from the tag set above, so it matches the order bound most
                // recently.
                AlertUtils.showNavigationChooseDialog((Activity) mContext, (TransportOrderBean.Entity) v.getTag());
            }
        });
        holder.btn_qingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the owner passed no listener.
                if (iTransportOrderListener != null) {
                    iTransportOrderListener.leaveOrQuit(bean);
                }
            }
        });
        holder.bt_confirm_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm screen gets the whole order under "entry".
                Intent intent = new Intent(mContext, ConfirmDeliverActivity.class);
                intent.putExtra("entry", bean);
                mContext.startActivity(intent);
            }
        });

        holder.btn_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReceiptActivity.class);
                // The receipt screen gets only the order id, under the key "entity".
                intent.putExtra("entity", bean.id);
                mContext.startActivity(intent);
            }
        });

        // Every action button starts hidden and the body visible. The status branches below show
        // at most one button, so nothing from the order bound before leaks into this row.
        holder.bt_sign.setVisibility(View.GONE);
        holder.bt_out_warehouse_sign.setVisibility(View.GONE);
        holder.bt_confirm_delivery.setVisibility(View.GONE);
        holder.btn_qingjia.setVisibility(View.GONE);
        holder.btn_order_status.setVisibility(View.GONE);
        holder.btn_receipt.setVisibility(View.GONE);
        holder.ll_transport_order_body.setVisibility(View.VISIBLE);
        // Stops the countdown a recycled row may still be running for its previous order; if this
        // order needs one, the have_receipt branch starts a new timer.
        if (convertView.getTag(R.color.app_bg_1) != null) {
            ((Timer) convertView.getTag(R.color.app_bg_1)).cancel();
        }
        // CountDownTimerTask compares this id tag before it touches the button. Text, clickability
        // and background are reset because a stopped countdown may have left the button disabled
        // with countdown text.
        holder.bt_confirm_delivery.setTag(bean.id);
        holder.bt_confirm_delivery.setClickable(true);
        holder.bt_confirm_delivery.setText("确认送达");
        holder.bt_confirm_delivery.setBackgroundResource(R.drawable.selector_btn_rectangle_orange);
        //========重置==========================================
        holder.tv_bid_status_arrive_house.setTextColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        // All four stage icons and the three connecting lines go back to gray, and each status
        // branch then repaints the stages reached in orange. setBounds is needed because
        // setCompoundDrawables draws with whatever bounds the drawable already has.
        Drawable capacity_delivery_1 = mContext.getResources().getDrawable(R.drawable.ic_capacity_arrive_warehouse1);
        capacity_delivery_1.setBounds(0, 0, capacity_delivery_1.getMinimumWidth(), capacity_delivery_1.getMinimumHeight());
        holder.tv_bid_status_arrive_house.setCompoundDrawables(null, capacity_delivery_1, null, null);

        holder.tv_bid_status_out_warehouse.setTextColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        Drawable capacity_out_warehouse_1 = mContext.getResources().getDrawable(R.drawable.ic_capacity_out_warehouse_1);
        capacity_out_warehouse_1.setBounds(0, 0, capacity_out_warehouse_1.getMinimumWidth(), capacity_out_warehouse_1.getMinimumHeight());
        holder.tv_bid_status_out_warehouse.setCompoundDrawables(null, capacity_out_warehouse_1, null, null);

        holder.tv_bid_status_receipt.setTextColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        Drawable capacity_receipt_1 = mContext.getResources().getDrawable(R.drawable.ic_capacity_receipt_1);
        capacity_receipt_1.setBounds(0, 0, capacity_receipt_1.getMinimumWidth(), capacity_receipt_1.getMinimumHeight());
        holder.tv_bid_status_receipt.setCompoundDrawables(null, capacity_receipt_1, null, null);

        holder.tv_bid_status_complete.setTextColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        Drawable capacity_delivery_complete_1 = mContext.getResources().getDrawable(R.drawable.ic_capacity_delivery_complete_1);
        capacity_delivery_complete_1.setBounds(0, 0, capacity_delivery_complete_1.getMinimumWidth(), capacity_delivery_complete_1.getMinimumHeight());
        holder.tv_bid_status_complete.setCompoundDrawables(null, capacity_delivery_complete_1, null, null);

        holder.v_line_2.setBackgroundColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        holder.v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        holder.v_line_3.setBackgroundColor(mContext.getResources().getColor(R.color.app_text_color_gray));
        LogUtil.d("TransportOrderAdapter", "mDayOffset = " + mDayOffset);
        // "normal" means not yet signed in, and the button depends on the day offset: offset 2
        // shows leave, offset 0 shows sign-in. Status strings are compared ignoring case, and an
        // unknown status keeps the gray strip with no button.
        if ("normal".equalsIgnoreCase(bean.status)) {
            if (mDayOffset == 1) {
                holder.btn_order_status.setVisibility(View.VISIBLE);
                holder.btn_order_status.setText(R.string.capacity_order_adapter_status_1);
            } else if (mDayOffset > 1) {
                //请假
                holder.btn_qingjia.setVisibility(View.VISIBLE);
            } else {
                //未到仓签到
                holder.bt_sign.setVisibility(View.VISIBLE);
            }

        } else if ("signed".equalsIgnoreCase(bean.status)) {
            //等待出仓签到
            holder.bt_out_warehouse_sign.setVisibility(View.VISIBLE);

            // Signed in at the warehouse: the out-of-warehouse sign button shows, and only the
            // first stage and first line turn orange.
            holder.tv_bid_status_arrive_house.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_delivery_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_arrive_warehouse2);
            capacity_delivery_2.setBounds(0, 0, capacity_delivery_2.getMinimumWidth(), capacity_delivery_2.getMinimumHeight());
            holder.tv_bid_status_arrive_house.setCompoundDrawables(null, capacity_delivery_2, null, null);
            holder.v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
        } else if ("outdoor_signed".equalsIgnoreCase(bean.status)) {
            // Out of the warehouse: the receipt button shows, and the first two stages and lines
            // turn orange.
            holder.btn_receipt.setVisibility(View.VISIBLE);
            holder.tv_bid_status_arrive_house.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_delivery_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_arrive_warehouse2);
            capacity_delivery_2.setBounds(0, 0, capacity_delivery_2.getMinimumWidth(), capacity_delivery_2.getMinimumHeight());
            holder.tv_bid_status_arrive_house.setCompoundDrawables(null, capacity_delivery_2, null, null);

            holder.tv_bid_status_out_warehouse.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_out_warehouse_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_out_warehouse_2);
            capacity_out_warehouse_2.setBounds(0, 0, capacity_out_warehouse_2.getMinimumWidth(), capacity_out_warehouse_2.getMinimumHeight());
            holder.tv_bid_status_out_warehouse.setCompoundDrawables(null, capacity_out_warehouse_2, null, null);

            holder.v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.v_line_2.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));

        } else if ("have_receipt".equalsIgnoreCase(bean.status)) {
            //确认送达,签收后倒计时1小时
            holder.bt_confirm_delivery.setVisibility(View.VISIBLE);

            // Receipt taken: the first three stages and all three lines turn orange, while the
            // completion stage stays gray.
            holder.tv_bid_status_arrive_house.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_delivery_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_arrive_warehouse2);
            capacity_delivery_2.setBounds(0, 0, capacity_delivery_2.getMinimumWidth(), capacity_delivery_2.getMinimumHeight());
            holder.tv_bid_status_arrive_house.setCompoundDrawables(null, capacity_delivery_2, null, null);

            holder.tv_bid_status_out_warehouse.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_out_warehouse_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_out_warehouse_2);
            capacity_out_warehouse_2.setBounds(0, 0, capacity_out_warehouse_2.getMinimumWidth(), capacity_out_warehouse_2.getMinimumHeight());
            holder.tv_bid_status_out_warehouse.setCompoundDrawables(null, capacity_out_warehouse_2, null, null);

            holder.tv_bid_status_receipt.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_receipt_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_receipt_2);
            capacity_receipt_2.setBounds(0, 0, capacity_receipt_2.getMinimumWidth(), capacity_receipt_2.getMinimumHeight());
            holder.tv_bid_status_receipt.setCompoundDrawables(null, capacity_receipt_2, null, null);
            holder.v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.v_line_2.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.v_line_3.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));

            // The countdown runs only when signed_time parses and lies within the last hour;
            // otherwise the button keeps the clickable state set before the branches.
            if (isStartCountdown(bean.signed_time)) {
                if (convertView.getTag(R.color.app_bg_1) != null) {
                    Timer timer = (Timer) convertView.getTag(R.color.app_bg_1);
                    timer.cancel();
                }
                Timer timer = new Timer();
                long signTime = getSignTime(bean.signed_time);
                holder.bt_confirm_delivery.setTag(bean.id);
                // The first tick runs at once and then every 1000 ms on the timer's own thread;
                // the task posts each UI change back to the button.
                timer.schedule(new CountDownTimerTask(holder.bt_confirm_delivery, signTime, bean.id), 0, 1000);
                if (mTimerMap == null) {
                    mTimerMap = new HashMap<>();
                }
                // The timer is stored on the row, so the next bind of this view can stop it, and
                // in mTimerMap, so stopTimers can stop it. If a timer for the same order id was
                // already there, put returns it and it is cancelled.
                convertView.setTag(R.color.app_bg_1, timer);
                Timer oldTimer = mTimerMap.put(bean.id, timer);
                if (oldTimer != null) {
                    oldTimer.cancel();
                }
                LogUtil.d("CapacityOrder", "mTimerMap Size = " + mTimerMap.size());
            }
        } else if ("finish_pay".equalsIgnoreCase(bean.status)) {
            //已完成
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_2);
            holder.btn_order_status.setVisibility(View.VISIBLE);

            // Finished and paid: all four stages and all three lines turn orange, along with the
            // completed label.
            holder.tv_bid_status_arrive_house.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_delivery_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_arrive_warehouse2);
            capacity_delivery_2.setBounds(0, 0, capacity_delivery_2.getMinimumWidth(), capacity_delivery_2.getMinimumHeight());
            holder.tv_bid_status_arrive_house.setCompoundDrawables(null, capacity_delivery_2, null, null);

            holder.tv_bid_status_out_warehouse.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_out_warehouse_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_out_warehouse_2);
            capacity_out_warehouse_2.setBounds(0, 0, capacity_out_warehouse_2.getMinimumWidth(), capacity_out_warehouse_2.getMinimumHeight());
            holder.tv_bid_status_out_warehouse.setCompoundDrawables(null, capacity_out_warehouse_2, null, null);

            holder.tv_bid_status_receipt.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_receipt_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_receipt_2);
            capacity_receipt_2.setBounds(0, 0, capacity_receipt_2.getMinimumWidth(), capacity_receipt_2.getMinimumHeight());
            holder.tv_bid_status_receipt.setCompoundDrawables(null, capacity_receipt_2, null, null);
            holder.v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.v_line_2.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.v_line_3.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
            holder.tv_bid_status_complete.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            Drawable capacity_delivery_complete_2 = mContext.getResources().getDrawable(R.drawable.ic_capacity_delivery_complete_2);
            capacity_delivery_complete_2.setBounds(0, 0, capacity_delivery_complete_2.getMinimumWidth(), capacity_delivery_complete_2.getMinimumHeight());
            holder.tv_bid_status_complete.setCompoundDrawables(null, capacity_delivery_complete_2, null, null);

        } else if ("cancel".equalsIgnoreCase(bean.status)) {
            // States with no progress to show: the body with the details and stage strip is hidden
            // and only a status label appears. cancel, absent, qingjia, loc_lack and invalid each
            // pick their own label.
            holder.ll_transport_order_body.setVisibility(View.GONE);
            holder.btn_order_status.setVisibility(View.VISIBLE);
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_3);
        } else if ("absent".equalsIgnoreCase(bean.status)) {
            //缺勤
            holder.ll_transport_order_body.setVisibility(View.GONE);
            holder.btn_order_status.setVisibility(View.VISIBLE);
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_4);
        } else if ("qingjia".equalsIgnoreCase(bean.status)) {
            //请假
            holder.ll_transport_order_body.setVisibility(View.GONE);
            holder.btn_order_status.setVisibility(View.VISIBLE);
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_5);
        } else if ("loc_lack".equalsIgnoreCase(bean.status)) {
            holder.ll_transport_order_body.setVisibility(View.GONE);
            holder.btn_order_status.setVisibility(View.VISIBLE);
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_6);
        } else if ("invalid".equalsIgnoreCase(bean.status)) {
            holder.ll_transport_order_body.setVisibility(View.GONE);
            holder.btn_order_status.setVisibility(View.VISIBLE);
            holder.btn_order_status.setText(R.string.capacity_order_adapter_status_7);
        }


        // Only the first row can start the guide, and only until GuideViewStatus records it as
        // seen. After 100 ms the run checks that the phone view is on screen and that no other
        // guide holds the static GuideManager flag.
        if (position == 0) {
            if (!GuideViewStatus.getInstance(AppApplication.sAppContext).getTransportFragment()) {
                final TextView guideView = holder.tv_manager_phone;
                guideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guideView.isShown() && !GuideManager.sHasGuideShowing) {
                            showGuideView(guideView, (Activity) mContext);
                        }
                    }
                }, 100);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both sign buttons open the same SignActivity with the order from their tag; the order's
        // status decided which of the two buttons was visible.
        switch (v.getId()) {
            case R.id.bt_sign:
            case R.id.bt_out_warehouse_sign:
                enterSignActivity((TransportOrderBean.Entity) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Starts the sign screen with the order as "entry" and a slide-in transition, which needs the
     * Activity context.
     */
    private void enterSignActivity(TransportOrderBean.Entity entry) {
        Intent intent = new Intent(mContext, SignActivity.class);
        intent.putExtra("entry", entry);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * Opens the bid detail screen with the bid id, the whole order and the transport-source
     * constant; tapping the capacity block of a row leads here.
     */
    private void enterBidDetailNotExtraWork(TransportOrderBean.Entity entity) {
        Intent intent = new Intent(mContext, BidSectionDetailActivity.class);
        intent.putExtra("param_bid", entity.bid_id);
        intent.putExtra("param_bid_capacity_type", entity);
        intent.putExtra("fromBid", BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * True only when the sign time lies strictly between one hour ago and now. Example: signed 10
     * minutes ago gives 600000 ms, which is inside 0 to 3600000, so true. An unparseable time
     * yields -1, making the difference larger than an hour, so false; a future time gives a
     * non-positive difference, also false.
     */
    private static boolean isStartCountdown(String signTime) {
        boolean flag = false;
        if (!TextUtils.isEmpty(signTime)) {
            long time = System.currentTimeMillis() - getSignTime(signTime);
            if (time > 0 && time < 1000 * 60 * 60) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form in the device's default time zone and returns epoch
     * milliseconds, or -1 when parsing fails. A new formatter is built on each call.
     */
    public static long getSignTime(String signTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time;
        try {
            Date date = sdf.parse(signTime);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }

    /**
     * Runs once per second on the Timer thread for one order: it builds the label there and posts
     * the view update to the button's UI thread.
     */
    private class CountDownTimerTask extends TimerTask {
        private Button v;
        private long signTime;
        private String orderId;

        public CountDownTimerTask(Button v, long signTime, String orderId) {
            this.v = v;
            this.signTime = signTime;
            this.orderId = orderId;
        }

        @Override
        public void run() {
            // The time elapsed since signing drives the label. Example: 125 s elapsed gives 59 - 2
            // = 57 minutes and 60 - 5 = 55 seconds; at 0 s it reads 59 minutes and 60 seconds, and
            // the minutes part is left out when it is 0.
            final long interval = System.currentTimeMillis() - signTime;
            int diffMinute = 59 - (int) (interval / 1000 / 60);
            int diffSecond = 60 - (int) ((interval / 1000) % 60);
            final StringBuilder sb = new StringBuilder();
            if (diffMinute != 0) {
                sb.append(diffMinute + "分");
            }
            sb.append(diffSecond + "秒 后可点击");
            v.post(new Runnable() {
                @Override
                public void run() {
                    // the button may have been rebound to another order
                    String tag = (String) v.getTag();
                    // Updates the button only while it still belongs to this order; on a recycled
                    // row the tag holds the new order's id, so the old tick is ignored.
                    if (orderId.equals(tag)) {
                        // Within the hour the button is disabled and shows the countdown text;
                        // after the hour it is restored to the clickable confirm state. The task
                        // never cancels its own timer, so ticks go on until stopTimers or a rebind
                        // cancels it.
                        if (interval < 60 * 60 * 1000) {
                            v.setText(sb.toString());
                            v.setClickable(false);
                            v.setBackgroundColor(mContext.getResources().getColor(R.color.orange_1));
                        } else {
                            v.setClickable(true);
                            v.setText("确认送达");
                            v.setBackgroundResource(R.drawable.selector_btn_rectangle_orange);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds an overlay that highlights targetView over a dimmed background, dismisses itself and
     * ignores outside touches, and adds an image component with the phone hint. onShown raises the
     * shared GuideManager flag so no other guide starts. onDismiss records in GuideViewStatus that
     * this guide was seen and clears the flag, so the first row no longer schedules it.
     */
    public synchronized void showGuideView(View targetView, Activity activity) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        GuideManager.sHasGuideShowing = true;
                        LogUtil.d("guideview", "onShown");
                    }

                    @Override
                    public void onDismiss() {
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setTransportFragment(true, true);
                        GuideManager.sHasGuideShowing = false;
                    }
                })
                .setOutsideTouchable(false);
        // The image component sits at a fixed anchor and fit position, 10 units lower than its
        // default spot.
        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(4);
        component.setFitPosition(48);
        component.setImageResourceId(R.mipmap.guide_view_phone);
        component.setOffsetX(0);
        component.setOffsetY(10);
        builder.addComponent(component);

        Guide guide = builder.createGuide();
        // The guide is shown over the passed Activity, with its location checked in the window.
        guide.setShouldCheckLocInWindow(true);
        guide.show(activity);
    }
}
