/*
 * Feeds withdrawal records to a list view, one row per PaysBean, with a month header on the first
 * row and wherever the month differs from the row above. getView reuses rows through a ViewHolder
 * kept in the view's tag. It fills in the amount, time and a status label, and makes each row open
 * WithdrawRecordDetailActivity with its bean. Headers come out right only when records of one
 * month sit next to each other, because needTitle compares each record only with the one before
 * it.
 */
package com.beltaro.wallet.withdraw;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.WithdrawRecordBean;
import com.beltaro.utils.AppTextUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawGroupListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * The constructor copies the given items into this list. updateListView instead stores the
     * caller's list itself, so later changes to that list appear at the next getView.
     */
    private List<WithdrawRecordBean.PaysBean> list = new ArrayList<>();

    public WithdrawGroupListAdapter(Context context,List<WithdrawRecordBean.PaysBean> list) {
        mContext = context;
        this.list.addAll(list);
    }

    public void updateListView(List<WithdrawRecordBean.PaysBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the record, across
        // updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final WithdrawRecordBean.PaysBean entity = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_withdrawrecord, null);
            viewHolder.rl_group_mark = (RelativeLayout) convertView
                    .findViewById(R.id.rl_groupmark);
            viewHolder.tv_group_date = (TextView) convertView.findViewById(R.id.tv_group_date);
            viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.tv_item_date = (TextView) convertView.findViewById(R.id.tv_item_date);
            viewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            viewHolder.tv_item_money = (TextView) convertView.findViewById(R.id.tv_item_money);
            viewHolder.ll_trade = (LinearLayout) convertView.findViewById(R.id.ll_trade);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, reused rows included, so a header left visible by an earlier
        // position is hidden again.
        if (needTitle(position)) {
            viewHolder.rl_group_mark.setVisibility(View.VISIBLE);
            viewHolder.tv_group_date.setText(getResultMonth(position));
        } else {
            viewHolder.rl_group_mark.setVisibility(View.GONE);
        }
        // The bean is stored on the row and read back in the click listener, so a reused row opens
        // the record it currently shows.
        viewHolder.ll_trade.setTag(entity);
        viewHolder.ll_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WithdrawRecordDetailActivity.class);
                // Passed as a Serializable extra under "bean", the key
                // WithdrawRecordDetailActivity reads.
                intent.putExtra("bean",(WithdrawRecordBean.PaysBean)v.getTag());
                mContext.startActivity(intent);
            }
        });

        viewHolder.tv_item_date.setText(AppTextUtils.getUserTransTime(entity.getCreate_time()));
        viewHolder.tv_item_name.setText("示例平台");
        // An order_money of "100.00" is shown as "-100.00".
        viewHolder.tv_item_money.setText("-" + entity.getOrder_money());
        String orderStatus = entity.getOrder_status();
        // Server status codes map to labels. A null or any other value clears the text.
        if (orderStatus != null && orderStatus.equals("post")) {
            viewHolder.tv_order_status.setText("处理中");
        } else if (orderStatus != null && orderStatus.equals("all_success")) {
            viewHolder.tv_order_status.setText("提现成功");
        } else if (orderStatus != null && orderStatus.equals("pay_fail")) {
            viewHolder.tv_order_status.setText("提现失败");
        } else if (orderStatus != null && orderStatus.equals("paySuccess_verifyFail")) {
            viewHolder.tv_order_status.setText("提现成功，未验证");
        } else {
            viewHolder.tv_order_status.setText("");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
        }
    }

    // A month header is shown for the first item and wherever the month changes
    private boolean needTitle(int position) {
        boolean flag = false;
        if (position == 0) {
            flag = true;
        } else if (position < 0) {
            flag = false;
        } else {
            // Two records from the same year and month give equal strings, so no header is drawn
            // between them.
            String current_result_time = getResultMonth(position);
            String pre_result_time = getResultMonth(position - 1);

            if (!(current_result_time.equals(pre_result_time))) {
                flag = true;
            }
        }
        return flag;
    }

    // Year and month part of the creation time, without a trailing "-"
    private String getResultMonth(int position) {
        WithdrawRecordBean.PaysBean bean = list.get(position);
        // create_time must have at least seven characters. When the month has a single digit, as
        // in a "YYYY-M-DD" form, the first seven characters end in "-", and that "-" is removed
        // below.
        String resultTime = bean.getCreate_time().substring(0, 7);
        if (resultTime.endsWith("-")) {
            resultTime = resultTime.substring(0, resultTime.length() - 1);
        }
        return resultTime;
    }

    /**
     * Holds a row's child views, found once at inflation, so rebinding a reused row skips
     * findViewById.
     */
    static class ViewHolder {
        RelativeLayout rl_group_mark;
        TextView tv_group_date;
        TextView tv_item_name;
        TextView tv_item_date;
        TextView tv_order_status;
        TextView tv_item_money;
        LinearLayout ll_trade;
    }
}
