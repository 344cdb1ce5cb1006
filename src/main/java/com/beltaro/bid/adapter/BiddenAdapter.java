/*
 * Lists bid sections in which the user already took part, one clickable row per entity, reusing
 * recycled rows through a HasBindHolder tag. Tapping a row opens the detail screen with the entity
 * and an int "fromBid" derived from the current BidType. setData takes the type together with the
 * data, because the type read at click time decides that extra for every row. Rows whose status is
 * "cancel" do not react to taps.
 */
package com.beltaro.bid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bid.BidActivity;
import com.beltaro.bid.BidSectionDetailActivity;

import java.util.List;

/**
 * 已经参与线段投递的Adapter
 */
@Deprecated
public class BiddenAdapter extends BaseAdapter {
    private List<BidSectionBean.Entity> mEntries;
    /**
     * Kept as an Activity because enterBidDetail both starts the detail screen and overrides its
     * transition on it.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Read only when a row is tapped, so the type from the most recent constructor or setData call
     * applies to all rows.
     */
    private BidActivity.BidType mBidType;

    /**
     * Leaves mEntries null when the bean or its list is null, and getCount then reports zero rows.
     */
    public BiddenAdapter(Activity activity, BidSectionBean bidSectionBean, BidActivity.BidType type) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mBidType = type;

        if ((bidSectionBean != null) && (bidSectionBean.list != null)) {
            mEntries = bidSectionBean.list;
        }
    }

    /**
     * 更新数据，注意更新类型
     */
    public void setData(BidSectionBean bidSectionEntries, BidActivity.BidType type) {
        // The type is stored before the rows so both change together; every branch ends in
        // notifyDataSetChanged, including the ones that clear the rows to null.
        mBidType = type;

        if (bidSectionEntries != null) {
            if (bidSectionEntries.list != null) {
                mEntries = bidSectionEntries.list;
                notifyDataSetChanged();
            } else {
                mEntries = null;
                notifyDataSetChanged();
            }
        } else {
            mEntries = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (mEntries == null) ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HasBindHolder hasBindHolder;

        if (convertView == null) {
            hasBindHolder = new HasBindHolder();

            convertView = mInflater.inflate(R.layout.item_has_bid, null);

            hasBindHolder.ll_has_bid = convertView.findViewById(R.id.ll_has_bid);
            hasBindHolder.tv_date = convertView.findViewById(R.id.tv_date);
            hasBindHolder.tv_bid_id = convertView.findViewById(R.id.tv_bid_id);
            hasBindHolder.tv_district_address = convertView.findViewById(R.id.tv_district_address);
            hasBindHolder.tv_distach_desc = convertView.findViewById(R.id.tv_distach_desc);
            hasBindHolder.tv_distinct_people = convertView.findViewById(R.id.tv_distinct_people);
            hasBindHolder.tv_expand_manager = convertView.findViewById(R.id.tv_expand_manager);
            hasBindHolder.tv_name = convertView.findViewById(R.id.tv_name);
            hasBindHolder.tv_bid_status = convertView.findViewById(R.id.tv_bid_statu);
            hasBindHolder.tv_arrive_time = convertView.findViewById(R.id.tv_arrive_time);

            convertView.setTag(hasBindHolder);
        } else {
            hasBindHolder = (HasBindHolder) convertView.getTag();
        }

        // Declared final so that the click listener below captures this row's entity.
        final BidSectionBean.Entity entity = mEntries.get(position);

        // A new listener is set on every bind and replaces the previous item's listener, so a
        // recycled row opens the entity it currently shows.
        hasBindHolder.ll_has_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterBidDetail(entity);
            }
        });

        hasBindHolder.tv_date.setText(entity.bid_create_time);
        hasBindHolder.tv_district_address.setText(entity.district_address);
        hasBindHolder.tv_distach_desc.setText(entity.instruction);
        // Contact name and phone are joined with a space, while the operator's name and phone on
        // the next line are concatenated with no separator.
        hasBindHolder.tv_distinct_people.setText(entity.contact_name + " " + entity.contact_phone);
        hasBindHolder.tv_expand_manager.setText(entity.operater_name + entity.operater_phone);
        hasBindHolder.tv_name.setText(entity.name);
        // Formats the bid value into the st_text25 string resource.
        hasBindHolder.tv_bid_id.setText(mActivity.getString(R.string.st_text25, entity.bid));
        hasBindHolder.tv_arrive_time.setText(entity.work_start_time);
        hasBindHolder.tv_bid_status.setText(entity.bid_status_str);

        return convertView;
    }

    /**
     * 进入竞标页面
     */
    private void enterBidDetail(BidSectionBean.Entity bean) {
        // A status of "cancel" makes the tap do nothing. status must be non-null, because equals
        // is called on it.
        if (!bean.status.equals("cancel")) {
            int fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_NORMAL;

            // Maps NORMAL, BID and UNBID to FROM_PARAM_BID_TYPE_NORMAL, FROM_PARAM_BID_TYPE_BID
            // and FROM_PARAM_BID_TYPE_UNBID for the detail screen. Any other constant keeps
            // FROM_PARAM_BID_TYPE_NORMAL. A null mBidType makes the switch throw.
            switch (mBidType) {
                case NORMAL:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_NORMAL;
                    break;
                case BID:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID;
                    break;
                case UNBID:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_UNBID;
                    break;
            }

            // The computed fromBid and the entity travel as the "fromBid" and "bean" extras to
            // BidSectionDetailActivity.
            Intent intent = new Intent(mActivity, BidSectionDetailActivity.class);
            intent.putExtra("fromBid", fromBid);
            intent.putExtra("bean", bean);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_left_exit);
        }
    }

    /**
     * Caches each row's child views, including the clickable ll_has_bid container, so recycled
     * rows skip the lookups.
     */
    static class HasBindHolder {
        LinearLayout ll_has_bid;
        TextView tv_date;
        TextView tv_bid_id;
        TextView tv_district_address;
        TextView tv_distach_desc;
        TextView tv_distinct_people;
        TextView tv_expand_manager;
        TextView tv_name;
        TextView tv_bid_status;
        TextView tv_arrive_time;
    }
}
