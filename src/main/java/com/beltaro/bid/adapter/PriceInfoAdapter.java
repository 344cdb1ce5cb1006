/*
 * Shows the ranked price offers made on a bid, one row per entry: rank and name, price, car type,
 * car number, bid text, status label, auth icon and an estimated work-day count. Car numbers of
 * drivers other than the current user pass through AppTextUtils.getHideStringExceptName. The list
 * is held as given and replaced by setData, and rows are reused through a Holder tag.
 */
package com.beltaro.bid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidPriceInfoBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.utils.AppTextUtils;

import java.util.List;

/**
 * 参与竞标/中标价格列表
 */
public class PriceInfoAdapter extends BaseAdapter {
    private List<BidPriceInfoBean.Entry> mEntries;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Its uid is compared with each entry's driver_uid in getView, so it must be non-null before
     * rows are bound.
     */
    protected UserInfoBean.UserInfo mUserInfo;

    public PriceInfoAdapter(Context context, List<BidPriceInfoBean.Entry> entry, UserInfoBean.UserInfo info) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUserInfo = info;

        // The list is stored as given; a null list yields zero rows.
        mEntries = entry;
    }

    public void setData(List<BidPriceInfoBean.Entry> entries) {
        mEntries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mEntries == null) ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bid_price_info, null);

            holder = new Holder();
            holder.tv_position = convertView.findViewById(R.id.tv_position);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_car_type_name = convertView.findViewById(R.id.tv_car_type_name);
            holder.tv_car_number = convertView.findViewById(R.id.tv_car_number);
            holder.tv_bid_word = convertView.findViewById(R.id.tv_bid_word);
            holder.tv_work_days = convertView.findViewById(R.id.tv_work_days);
            holder.tv_bid_status = convertView.findViewById(R.id.tv_bid_status);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BidPriceInfoBean.Entry entry = mEntries.get(position);
        // Ranks start at 1, e.g. position 0 shows "1" with the entry's true_name, formatted into
        // the st_text68 string.
        holder.tv_position.setText(mContext.getString(R.string.st_text68, String.valueOf(position + 1), entry.true_name));
        holder.tv_price.setText(entry.price);
        holder.tv_car_type_name.setText(entry.car_type_name);

        // Only the current user's own row shows the car number unchanged. driver_uid must be
        // non-null, because equals is called on it.
        if (!entry.driver_uid.equals(mUserInfo.getUid())) {
            holder.tv_car_number.setText(AppTextUtils.getHideStringExceptName(entry.car_num));
        } else {
            holder.tv_car_number.setText(entry.car_num);
        }

        holder.tv_bid_word.setText(entry.bid_desc);

        // Text colour is set in every branch because rows are recycled. "bided" also replaces the
        // price set above with "***", and an unknown status clears the label.
        if ("bided".equals(entry.status)) {
            holder.tv_bid_status.setText("中标");
            holder.tv_bid_status.setTextColor(mContext.getResources().getColor(R.color.red1));
            holder.tv_price.setText("***");
        } else if ("normal".equals(entry.status)) {
            holder.tv_bid_status.setText("未中标");
            holder.tv_bid_status.setTextColor(mContext.getResources().getColor(R.color.c_text_title));
        } else if ("cancel".equals(entry.status)) {
            holder.tv_bid_status.setText("已取消");
            holder.tv_bid_status.setTextColor(mContext.getResources().getColor(R.color.c_text_title));
        } else {
            holder.tv_bid_status.setText("");
            holder.tv_bid_status.setTextColor(mContext.getResources().getColor(R.color.c_text_title));
        }

        // Only is_auth "1" shows the icon; any other value, including null, hides it.
        if ("1".equals(entry.is_auth)) {
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }

        // The day count comes from bid_type, while visibility is decided by work_type. The text is
        // set even when the view ends up hidden, because only work_type "31" shows it.
        holder.tv_work_days.setText(mContext.getString(R.string.st_text70, getWorkDays(entry.bid_type)));

        if ("31".equals(entry.work_type)) {
            holder.tv_work_days.setVisibility(View.VISIBLE);
        } else {
            holder.tv_work_days.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 工作日
     */
    private String getWorkDays(String days) {
        if ((days == null) || ("".equals(days))) {
            return "";
        }

        if ("0".equals(days)) {
            return "30";
        }

        String[] split = days.split(",");

        if (split != null) {
            int workDays = split.length * 30;
            return String.valueOf(Math.round(workDays / 7.0));
        }

        return "";
    }

    /**
     * Caches each row's child views so recycled rows skip the findViewById lookups.
     */
    static class Holder {
        TextView tv_position;
        TextView tv_car_type_name;
        TextView tv_car_number;
        TextView tv_bid_word;
        TextView tv_price;
        TextView tv_bid_status;
        TextView tv_work_days;
        ImageView iv_icon;
    }
}
