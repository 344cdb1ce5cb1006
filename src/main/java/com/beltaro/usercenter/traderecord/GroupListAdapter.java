/*
 * Shows trade records as list rows grouped under a year-month header. The adapter keeps its own
 * copy of the entities, and updateListView replaces that copy along with the record kind. getView
 * reads the kind to choose the date source and which detail views to show. Each entity's sort
 * value, assigned by TradeRecordActivity.sortData, is its section number, and only the first row
 * of a section shows the header. Tapping a row opens TradeRecordDetailActivity with that entity.
 */
package com.beltaro.usercenter.traderecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.TradeRecordBean;

import java.util.ArrayList;
import java.util.List;

class GroupListAdapter extends BaseAdapter implements SectionIndexer, View.OnClickListener {

    private Context mContext;
    private TradeRecordActivity.TradeType mCustomTradeType;
    /**
     * Owned copy: the constructor and updateListView copy elements in, so later changes to the
     * caller's list show only after updateListView.
     */
    private List<TradeRecordBean.Entity> list = new ArrayList<TradeRecordBean.Entity>();

    GroupListAdapter(Context mContext, List<TradeRecordBean.Entity> list, TradeRecordActivity.TradeType customTradeType) {
        this.mContext = mContext;
        this.mCustomTradeType = customTradeType;
        this.list.addAll(list);
    }

    /**
     * The type is stored before notifyDataSetChanged, so the redraw that follows reads the new
     * record kind along with the new rows.
     */
    void updateListView(List<TradeRecordBean.Entity> list, TradeRecordActivity.TradeType customTradeType) {
        this.list.clear();
        this.list.addAll(list);
        this.mCustomTradeType = customTradeType;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position doubles as the id, so ids shift whenever the list is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView through a ViewHolder kept in its tag. The date fields must parse or
     * this throws during layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final TradeRecordBean.Entity entity = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_traderecordactivity_1, null);
            viewHolder.rl_group_mark = (RelativeLayout) convertView.findViewById(R.id.rl_groupmark);
            viewHolder.tv_group_date = (TextView) convertView.findViewById(R.id.tv_group_date);
            viewHolder.ll_item_transport_info = (LinearLayout) convertView.findViewById(R.id.ll_item_transport_info);
            viewHolder.tv_item_transport_date = (TextView) convertView.findViewById(R.id.tv_item_transport_date);
            viewHolder.tv_trade_type_cn = (TextView) convertView.findViewById(R.id.tv_trade_type_cn);
            viewHolder.tv_item_money = (TextView) convertView.findViewById(R.id.tv_item_money);
            viewHolder.tv_item_bid_id = (TextView) convertView.findViewById(R.id.tv_item_bid_id);
            viewHolder.tv_item_trade_time = (TextView) convertView.findViewById(R.id.tv_item_trade_time);
            viewHolder.ll_trade = (LinearLayout) convertView.findViewById(R.id.ll_trade);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String year;
        String month;
        String[] yearMonth = null;
        // date_time is split on "-" and its first two fields are taken as year and month. At least
        // one "-" is needed, or index 1 throws.
        if (mCustomTradeType == TradeRecordActivity.TradeType.TRANSPORTATION_RECORD) {
            yearMonth = entity.getDate_time().split("-");
            year = yearMonth[0];
            month = yearMonth[1];
        } else {
            String trade_time = entity.getTrade_time();
            // Keeps only the text before the first space in trade_time. With no space, indexOf
            // gives -1 and substring throws.
            String yearMonthDay = trade_time.substring(0, entity.getTrade_time().indexOf(" "));
            yearMonth = yearMonthDay.split("-");
            year = yearMonth[0];
            month = yearMonth[1];
        }

        // getPositionForSection returns the first index carrying this sort value. For sorts 0,0,1,
        // positions 0 and 2 show headers and position 1 hides its own.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.rl_group_mark.setVisibility(View.VISIBLE);
            viewHolder.tv_group_date.setText(year + "年" + month + "月");
        } else {
            viewHolder.rl_group_mark.setVisibility(View.GONE);
        }
        viewHolder.tv_trade_type_cn.setText(entity.getTrade_type_cn());
        // Both optional views are hidden first because a recycled row may still show the other
        // kind's view.
        viewHolder.ll_item_transport_info.setVisibility(View.GONE);
        viewHolder.tv_item_trade_time.setVisibility(View.GONE);
        if (mCustomTradeType == TradeRecordActivity.TradeType.TRANSPORTATION_RECORD) {
            viewHolder.ll_item_transport_info.setVisibility(View.VISIBLE);
            viewHolder.tv_item_transport_date.setText(mContext.getString(R.string.traderecordactivity_transport_date, entity.getDate_time()));
            viewHolder.tv_item_bid_id.setText(mContext.getString(R.string.traderecordactivity_line_info, entity.getBid_id()));
        } else {
            viewHolder.tv_item_trade_time.setVisibility(View.VISIBLE);
            viewHolder.tv_item_trade_time.setText(mContext.getString(R.string.traderecordactivity_trade_time, entity.getTrade_time()));
        }
        String money = entity.getD_money();
        // The listed trade types get a "+" prefix and green text; every other type shows the
        // amount as given, in red. getTrade_type must not be null, since equals is called on it.
        if (entity.getTrade_type().equals("transport_income") || entity.getTrade_type().equals("add_transport")
                || entity.getTrade_type().equals("business_award") || entity.getTrade_type().equals("business_subsidy")
                || entity.getTrade_type().equals("other_add") || entity.getTrade_type().equals("subsidy")
                || entity.getTrade_type().equals("recharge") || entity.getTrade_type().equals("transport_subsidy")) {
            viewHolder.tv_item_money.setText("+" + money);
            viewHolder.tv_item_money.setTextColor(mContext.getResources().getColor(R.color.green1));
        } else if (entity.getTrade_type().equals("deduct") || entity.getTrade_type().equals("pay_cash")) {
            viewHolder.tv_item_money.setText(money);
            viewHolder.tv_item_money.setTextColor(mContext.getResources().getColor(R.color.red1));
        } else {
            viewHolder.tv_item_money.setText(money);
            viewHolder.tv_item_money.setTextColor(mContext.getResources().getColor(R.color.red1));
        }
        // The listener is set on every bind, so a recycled row opens the entity it now shows.
        // mContext must be an Activity, or the cast for the transition throws.
        viewHolder.ll_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TradeRecordDetailActivity.class);
                intent.putExtra("tradeBean", entity);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    static final class ViewHolder {
        RelativeLayout rl_group_mark;
        TextView tv_group_date;
        LinearLayout ll_item_transport_info;
        TextView tv_item_transport_date;
        TextView tv_trade_type_cn;
        TextView tv_item_money;
        TextView tv_item_bid_id;
        TextView tv_item_trade_time;
        LinearLayout ll_trade;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof LinearLayout) {

        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the entity's sort value. position must be in range.
        return list.get(position).getSort();
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first match, or -1 when no row has that section. getView calls
        // this once per row it binds.
        for (int i = 0; i < getCount(); i++) {
            int sortStr = list.get(i).getSort();
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
