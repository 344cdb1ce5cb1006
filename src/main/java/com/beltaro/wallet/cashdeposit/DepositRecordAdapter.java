/*
 * Turns deposit log entries into list rows for DepositRecordActivity. The activity swaps in a
 * whole list through setData, which refreshes the list view. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag. It then fills the amount, time, type label, reason or
 * payment method, and the amount's colour, all chosen by the entry's type code. For type codes "0"
 * to "4", each branch sets the visibility it needs, so a reused row does not keep the previous
 * entry's layout.
 */
package com.beltaro.wallet.cashdeposit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.DepositRecordBean;

import java.util.List;

public class DepositRecordAdapter extends BaseAdapter {

    /**
     * Must be an Activity because getView inflates rows with its LayoutInflater. The no-argument
     * constructor leaves both fields null, and getCount then reports 0 rows.
     */
    Activity mContext;
    List<DepositRecordBean.LogEntry> mData;

    public DepositRecordAdapter() {

    }

    public DepositRecordAdapter(Activity mContext, List<DepositRecordBean.LogEntry> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Keeps the caller's list reference. notifyDataSetChanged makes the list view call getCount
     * and getView again.
     */
    public void setData(List<DepositRecordBean.LogEntry> mData){
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public DepositRecordBean.LogEntry getItem(int i) {
        return (mData != null) ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row is available. The row is then inflated and its
        // TextViews are looked up once; the holder stored in the tag spares findViewById when the
        // row is reused.
        if (view == null){
            view = mContext.getLayoutInflater().inflate(R.layout.item_deposit_record, null, false);
            holder = new ViewHolder();
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_reason = view.findViewById(R.id.tv_reason);
            holder.tv_text3 = view.findViewById(R.id.tv_text3);
            holder.tv_text1 = view.findViewById(R.id.tv_text1);
            holder.tv_operation_time = view.findViewById(R.id.tv_operation_time);
            holder.tv_pay_way = view.findViewById(R.id.tv_pay_way);
            view.setTag(holder);
        } else{
            holder = (ViewHolder)view.getTag();
        }

        DepositRecordBean.LogEntry entry = getItem(i);
        // entry.money is passed as the format argument of the depositrecordadatper_money string.
        holder.tv_money.setText(mContext.getString(R.string.depositrecordadatper_money, entry.money));
        holder.tv_operation_time.setText(entry.create_time);

        int strTypeId = -1;
        // Type codes arrive as strings "0" to "4". Each picks a label resource id, which is set on
        // tv_type further down.
        switch (entry.type){
            case "0":
                strTypeId = R.string.depositrecordadatper_type_0;
                break;
            case "1":
                strTypeId = R.string.depositrecordadatper_type_1;
                break;
            case "2":
                strTypeId = R.string.depositrecordadatper_type_2;
                break;
            case "3":
                strTypeId = R.string.depositrecordadatper_type_3;
                break;
            case "4":
                strTypeId = R.string.depositrecordadatper_type_4;
                break;

        }

        // Types "0" and "1" show the payment method and its caption and hide the reason. Types "2"
        // to "4" do the reverse and fill tv_reason from entry.intro.
        switch (entry.type){
            case "0":
            case "1":
                holder.tv_text3.setVisibility(View.GONE);
                holder.tv_reason.setVisibility(View.GONE);
                holder.tv_pay_way.setVisibility(View.VISIBLE);
                holder.tv_text1.setVisibility(View.VISIBLE);
                break;
            case "2":
            case "3":
            case "4":
                holder.tv_text3.setVisibility(View.VISIBLE);
                holder.tv_reason.setVisibility(View.VISIBLE);
                holder.tv_pay_way.setVisibility(View.GONE);
                holder.tv_text1.setVisibility(View.GONE);
                holder.tv_reason.setText(entry.intro);
                break;
        }

        // Types "0", "1" and "3" colour the amount green2; types "2" and "4" colour it red2.
        switch (entry.type){
            case "0":
            case "1":
            case "3":
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.green2));
                break;
            case "2":
            case "4":
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.red2));
                break;
        }

        holder.tv_type.setText(strTypeId);
        // A pay_type other than these two clears whatever text the recycled row last held.
        if ("ali_native".equals(entry.pay_type)){
            holder.tv_pay_way.setText(R.string.depositrecordadatper_pay_way_alipay);
        } else if ("wx_native".equals(entry.pay_type)){
            holder.tv_pay_way.setText(R.string.depositrecordadatper_pay_way_wechatpay);
        } else {
            holder.tv_pay_way.setText("");
        }
        return view;
    }

    /**
     * Holds the seven TextViews of one row so that a recycled row needs no new lookups.
     */
    static class ViewHolder{
        TextView tv_money;
        TextView tv_type;
        TextView tv_reason;
        TextView tv_text3;
        TextView tv_text1;
        TextView tv_operation_time;
        TextView tv_pay_way;
    }
}
