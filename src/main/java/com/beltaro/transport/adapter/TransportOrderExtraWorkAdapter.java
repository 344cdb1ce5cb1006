/*
 * Lists the extra-work entries of a TransportOrderBean as rows, each showing date, name, bid and
 * line, address, instruction and price. Tapping a row opens the bid detail page. The phone icon
 * opens a dialog with the contact and reserve numbers, and picking one hands that number to the
 * permission container to dial. The agree and disagree buttons carry their entity as a view tag
 * and pass through the adapter's own onClick to the order listener. The entity's is_extend value
 * and the task type given to setData decide which status controls each row shows.
 */
package com.beltaro.transport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.bid.BidSectionDetailActivity;
import com.beltaro.transport.IAdapterContainerForPermission;
import com.beltaro.transport.ITransportOrderListener;
import com.beltaro.transport.SignActivity;
import com.beltaro.transport.TransportOrderExtraWorkActivity;
import com.beltaro.utils.AlertUtils;

import java.util.List;

/**
 * 运力订单附加任务适配器
 */
public class TransportOrderExtraWorkAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Stays null when the constructor gets a null bean, and getCount then reports zero rows, so
     * getView is never asked for an item.
     */
    private List<TransportOrderBean.Entity> mEntries;

    /**
     * Cast to Activity for the phone dialog and for page navigation, so the adapter must be built
     * with an Activity context.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    private ITransportOrderListener iTransportOrderListener;

    /**
     * Null until setData is first called, so rows keep their status text until the type is
     * HISTORY.
     */
    private TransportOrderExtraWorkActivity.TransportExtraTaskType mTransportExtraTaskType;

    private IAdapterContainerForPermission mContainerForPermission;

    private TransportOrderBean.Entity mOnClickItem;//点击的条目

    public TransportOrderExtraWorkAdapter(Context context, TransportOrderBean transportOrderBean,
                                          ITransportOrderListener iTransportOrderListener,
                                          IAdapterContainerForPermission permission) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.iTransportOrderListener = iTransportOrderListener;
        if (transportOrderBean != null) {
            mEntries = transportOrderBean.list;
        }
        mContainerForPermission = permission;
    }

    /**
     * 设置数据
     */
    public void setData(TransportOrderBean transportOrderBean,
                        TransportOrderExtraWorkActivity.TransportExtraTaskType transportExtraTaskType) {
        if (transportOrderBean != null) {
            // A null list keeps the rows already shown. The task type is still replaced
            // whenever the bean itself is non-null.
            if (transportOrderBean.list != null) {
                mEntries = transportOrderBean.list;
                // Only a new list triggers a redraw; a call that changes just the task type leaves
                // the current rows as drawn until the next refresh.
                notifyDataSetChanged();
            }
            mTransportExtraTaskType = transportExtraTaskType;
        }
    }


    @Override
    public int getCount() {
        return null == mEntries ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * 装载数据显示
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its views cached in a Holder stored as the row's tag, while a
        // recycled row reuses that holder.
        if (null == convertView) {
            // Inflated with no parent, so the layout params on the row's root in the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_capacity_order_add_run, null);
            holder = new Holder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_bid_status_arrive_house = (TextView) convertView.findViewById(R.id.tv_bid_status_arrive_house);
            holder.tv_bid_status_complete = (TextView) convertView.findViewById(R.id.tv_bid_status_complete);
            holder.v_line = convertView.findViewById(R.id.v_line_2);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_bid_line = (TextView) convertView.findViewById(R.id.tv_bid_line);
            holder.tv_district_address = (TextView) convertView.findViewById(R.id.tv_district_address);
            holder.tv_distach_desc = (TextView) convertView.findViewById(R.id.tv_distach_desc);
            holder.tv_add_capacity_price = (TextView) convertView.findViewById(R.id.tv_add_capacity_price);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.ll_capacity = (LinearLayout) convertView.findViewById(R.id.ll_capacity);
            holder.btn_order_status = (TextView) convertView.findViewById(R.id.btn_order_status);
            holder.iv_manager_phone = (ImageView) convertView.findViewById(R.id.iv_manager_phone);
            holder.tv_extra_capacity_agree = (TextView) convertView.findViewById(R.id.tv_extra_capacity_agree);
            holder.tv_extra_capacity_no_agree = (TextView) convertView.findViewById(R.id.tv_extra_capacity_no_agree);
            holder.ll_extra_capacity_action = (LinearLayout) convertView.findViewById(R.id.ll_extra_capacity_action);//同意，取消运力的控件
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Because rows are recycled, every listener, tag and visibility below is set again on each
        // call, so nothing from the row's previous entity remains.
        final TransportOrderBean.Entity bean = mEntries.get(position);
        holder.tv_name.setText(bean.name);
        holder.tv_date.setText(bean.date_time);
        holder.tv_district_address.setText(bean.district_address);
        holder.tv_distach_desc.setText(bean.instruction);
        // Bid id and line name are joined with two spaces, giving for example "12  North".
        holder.tv_bid_line.setText(bean.bid_id + "  " + bean.line_name);
        holder.tv_add_capacity_price.setText(bean.price);

        //点击条目的整个区域的时候进入运力项目详情页面
        holder.ll_capacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterBidDetailExtraWork(bean);

            }
        });
        //点击电话图标进入运力项目的管理员电话
        holder.iv_manager_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog offers two numbers: the first listener dials contact_phone and the
                // second dials reserve_phone, and each one records the entity in mOnClickItem
                // first.
                AlertUtils.showCapacityOrderManagerPhoneDialog((Activity) mContext, bean, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进行拨号
                        mOnClickItem = bean;
                        mContainerForPermission.call(bean.contact_phone);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进行拨号
                        mOnClickItem = bean;
                        mContainerForPermission.call(bean.reserve_phone);
                    }
                });
            }
        });

        //附加任务的同意、不同意的点击事件
        holder.tv_extra_capacity_agree.setOnClickListener(this);
        // onClick reads this entity tag back to tell the listener which order was answered.
        holder.tv_extra_capacity_agree.setTag(bean);
        holder.tv_extra_capacity_no_agree.setOnClickListener(this);
        holder.tv_extra_capacity_no_agree.setTag(bean);


        //根据is_extend显示同意、不同意按钮或者已同意、已取消的状态
        holder.tv_order_status.setVisibility(View.GONE);
        // Both controls start hidden so a recycled row never keeps those of its last entity. An
        // is_extend of "1" shows only the agree and disagree pair, "2" only the agreed text and
        // "3" only the canceled text, while null or any other value shows neither.
        holder.ll_extra_capacity_action.setVisibility(View.GONE);

        // Calling equalsIgnoreCase on the literal gives false for a null is_extend instead of
        // throwing.
        if ("1".equalsIgnoreCase(bean.is_extend)) {
            holder.ll_extra_capacity_action.setVisibility(View.VISIBLE);
        } else if ("2".equalsIgnoreCase(bean.is_extend)) {
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_status.setText(R.string.capacityoraderextraworkadapter_agreed);
        } else if ("3".equalsIgnoreCase(bean.is_extend)){
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_status.setText(R.string.capacityoraderextraworkadapter_canceled);
        }else{
            holder.ll_extra_capacity_action.setVisibility(View.GONE);
        }
        //历史界面的时候不显示是否同意
        if(mTransportExtraTaskType == TransportOrderExtraWorkActivity.TransportExtraTaskType.HISTORY){
            // Only the status text is hidden on the history list, and the action pair still
            // follows is_extend.
            holder.tv_order_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        // Each case casts the view tag to an entity, so only views that getView gave an entity tag
        // should reach here.
        switch (view.getId()) {
            case R.id.btn_start_navi:
                enterSignActivity((TransportOrderBean.Entity) view.getTag());
                break;
            case R.id.tv_extra_capacity_no_agree:
                //不同意
                if (iTransportOrderListener != null) {
                    // With a null listener, both buttons do nothing.
                    iTransportOrderListener.cancelAddRun((TransportOrderBean.Entity) view.getTag());
                }
                break;
            case R.id.tv_extra_capacity_agree:
                //同意
                if (iTransportOrderListener != null) {
                    iTransportOrderListener.confirmAddRun((TransportOrderBean.Entity) view.getTag());
                }
                break;
            default:
                break;

        }
    }

    /**
     * 进入签到页面
     */
    private void enterSignActivity(TransportOrderBean.Entity tag) {
        // The entity travels as the "entry" extra, and the hosting activity opens the page for a
        // result with request code 100.
        Intent intent = new Intent(mContext, SignActivity.class);
        intent.putExtra("entry", tag);
        ((Activity) mContext).startActivityForResult(intent, 100);
        ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * 进入附加任务
     */
    private void enterBidDetailExtraWork(TransportOrderBean.Entity bean) {
        Intent intent = new Intent(mContext, BidSectionDetailActivity.class);
        // The detail page gets the bid id and the whole entity, plus fromBid set to
        // FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA.
        intent.putExtra("param_bid", bean.bid_id);
        intent.putExtra("param_bid_capacity_type", bean);
        intent.putExtra("fromBid", BidSectionDetailActivity.FROM_PARAM_BID_TYPE_TRANSPORT_EXTRA);
        // Started without a result, unlike the sign page, and the slide animation that follows
        // applies to this transition.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    class Holder {
        TextView tv_date;
        View v_line;
        TextView tv_bid_status_arrive_house;
        TextView tv_bid_status_complete;
        TextView tv_name;
        TextView tv_district_address;
        TextView tv_distach_desc;
        TextView tv_extra_capacity_agree;
        TextView tv_extra_capacity_no_agree;
        TextView tv_add_capacity_price;//附加任务价格
        TextView tv_bid_line;//标段号+线路名字
        TextView tv_order_status;
        LinearLayout ll_capacity;//点击条目跳入到对应的条目
        LinearLayout ll_extra_capacity_action;//同意、不同意
        TextView btn_order_status;
        ImageView iv_manager_phone;//打电话的图片
    }

}
