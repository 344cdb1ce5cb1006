/*
 * Shows a list of bid description entries, each row pairing an entry's save_time with its bid_desc
 * text. Data arrives through the constructor or setData. getView reads rows straight from the
 * stored list, using a holder cached in each row view's tag.
 */
package com.beltaro.bid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidDescBean;

import java.util.List;

public class BidDescAdapter extends BaseAdapter implements View.OnClickListener {

    private List<BidDescBean.Entry> mEntries;
    private LayoutInflater mInflater;

    private BidDescBean mBidPriceInfoEntry;

    private Context mContext;

    public BidDescAdapter(Context context, BidDescBean data) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBidPriceInfoEntry = data;
        if (data != null) {
            if (data.list != null) {
                mEntries = data.list;
            }
        }

    }

    public void setData(BidDescBean data) {
        // A bean with a list replaces both the stored bean and the rows. A null bean or a missing
        // list only clears the rows and keeps the last bean.
        if (data != null) {
            if (data.list != null) {

                mBidPriceInfoEntry = data;
                mEntries = data.list;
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
        // A null list means zero rows.
        return mEntries == null ? 0 : mEntries.size();
    }

    @Override
    public BidDescBean.Entry getItem(int position) {
        // Returns null when there are no entries; a position past the end still throws from
        // List.get.
        return mEntries != null && mEntries.size() > 0 ? mEntries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Views are looked up once per inflated row and reused from the tag afterwards.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bid_desc, null);
            holder = new Holder();
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        BidDescBean.Entry entry = mEntries.get(position);

        holder.tv_time.setText(entry.save_time);
        holder.tv_text.setText(entry.bid_desc);
        return convertView;
    }


    static class Holder {
        TextView tv_time;
        TextView tv_text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
