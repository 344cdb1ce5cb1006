/*
 * Lists trade records in rows grouped by each record's sort value. A header on the first row of
 * each group shows its year and month and the group's net amount. The adapter keeps its own copy
 * of the records, which updateListView replaces. getView uses getSectionForPosition and
 * getPositionForSection to decide whether a row starts a group, and getTotalMoney to sum that
 * group; income types add and every other type subtracts. The date part of trade_time must come
 * before the first space and be written as year-month-day.
 */
package com.zenverex.grouplistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenverex.model.TradeBean;
import com.beltaro.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListAdapter extends BaseAdapter implements SectionIndexer{
	
	private List<TradeBean> list = new ArrayList<>();
	private Context mContext;
	/**
	 * Today's date in the same yyyy-MM-dd form as the date part of trade_time. It is fixed at
	 * construction, so "today" means the day the adapter was created.
	 */
	private String currentDate;
	
	public GroupListAdapter(Context mContext, List<TradeBean> list) {
		this.mContext = mContext;
		// The records are copied into the adapter's own list, so later changes to the caller's
		// list do not show until updateListView is called.
		this.list.addAll(list);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate=sdf.format(new Date());
	}
	
	public void updateListView(List<TradeBean> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		final TradeBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_traderecord, null);
			viewHolder.rl_group_mark =(RelativeLayout) view.findViewById(R.id.rl_groupmark);
			viewHolder.tv_group_date=(TextView) view.findViewById(R.id.tv_group_date); 
			viewHolder.tv_group_money=(TextView) view.findViewById(R.id.tv_group_money);
			viewHolder.tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
			viewHolder.tv_item_date = (TextView)view.findViewById(R.id.tv_item_date);
			viewHolder.tv_item_reason = (TextView)view.findViewById(R.id.tv_item_reason);
			viewHolder.tv_item_money = (TextView)view.findViewById(R.id.tv_item_money);
			viewHolder.tv_item_supplement = (TextView)view.findViewById(R.id.tv_supplement);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Splits the date before the first space. For "2016-03-05 14:30:00", year is "2016", month
		// "03", day "05", and s2 is " 14:30:00", leading space included. A trade_time with no
		// space makes indexOf return -1, and substring throws.
		String[] s = mContent.getTrade_time().substring(0,mContent.getTrade_time().indexOf(" ")).split("-");
		String year = s[0];
		String month = s[1];
		String day = s[2];
		String s2 = mContent.getTrade_time().substring(mContent.getTrade_time().indexOf(" "), mContent.getTrade_time().length());
		
		int section = getSectionForPosition(position);
		// Only the first row whose sort equals this row's sort shows the header. The rest of the
		// group must hide it explicitly, because rows are recycled.
		if(position == getPositionForSection(section)){
			viewHolder.rl_group_mark.setVisibility(View.VISIBLE);
			// Rounds the net to two decimals. A group of +30.00 and -12.50 nets 17.5 and shows
			// "+17.5" in blue; a net of -7.5 shows "-7.5" in red; zero shows "0.0" in gray.
			double allMoney = Math.round(getTotalMoney(section)*100)/100.0;
			if(allMoney>0){
				viewHolder.tv_group_money.setText("+"+allMoney);
				viewHolder.tv_group_money.setTextColor(mContext.getResources().getColor(R.color.blue_1));
			}else if(allMoney<0){
				viewHolder.tv_group_money.setText("-"+(-allMoney));
				viewHolder.tv_group_money.setTextColor(mContext.getResources().getColor(R.color.red1));
			}else{
				viewHolder.tv_group_money.setText(allMoney+"");
				viewHolder.tv_group_money.setTextColor(mContext.getResources().getColor(R.color.gray_marktext_color));
			}
			
			viewHolder.tv_group_date.setText(year+"年"+month+"月");
		}else{
			viewHolder.rl_group_mark.setVisibility(View.GONE);
		}
		viewHolder.tv_item_name.setText(mContent.getBid_id()+" "+mContent.getName());
		// Rows dated today show "今天" followed by the time part; other rows show month-day, e.g.
		// "03-05".
		if(currentDate.equals(mContent.getTrade_time().substring(0,mContent.getTrade_time().indexOf(" ")))){
		viewHolder.tv_item_date.setText("今天 "+ s2);
		}else{
		viewHolder.tv_item_date.setText(month+"-"+day);
		}
		viewHolder.tv_item_reason.setText(list.get(position).getTrade_reason());
		// Reset on each bind because a recycled row may have shown the subsidy marker; only
		// "subsidy" rows make it visible.
		viewHolder.tv_item_supplement.setVisibility(View.INVISIBLE);
		String money = list.get(position).getTrade_money();
		// Uses the same income types as getTotalMoney, so row signs and group totals agree.
		if(list.get(position).getTrade_type().equals("transport_income")||list.get(position).getTrade_type().equals("add_transport")){
			viewHolder.tv_item_money.setText("+"+money);
		}else if(list.get(position).getTrade_type().equals("subsidy")){
			viewHolder.tv_item_money.setText("+"+money);
			viewHolder.tv_item_supplement.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_item_money.setText("-"+money);
		}
		return view;
	}

	
	@Override
	public int getSectionForPosition(int position) {
		// Section indexes are the records' own sort values, not positions.
		return list.get(position).getSort();
	}


	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row with this sort value, or -1 if there is none.
		for (int i = 0; i < getCount(); i++) {
			int firstChar = list.get(i).getSort();
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	final static class ViewHolder {
		RelativeLayout rl_group_mark;
		TextView tv_group_date,tv_group_money;
		TextView tv_item_name,tv_item_date,tv_item_reason,tv_item_money,tv_item_supplement;
	}
	/**
	 * Sums every record whose sort equals section across the whole list, so each header row costs
	 * a full pass. Each amount is first rounded to two decimals with "#.00". US symbols keep the
	 * dot separator, so parseDouble can read the result back in any default locale; for example
	 * "5" becomes "5.00" and then 5.0.
	 */
	public double getTotalMoney(int section){
		double totalMoney = 0;
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		for(int i=0;i<list.size();i++){
			if(list.get(i).getSort()==section){
				double money = Double.parseDouble(df.format(Double.valueOf(list.get(i).getTrade_money())));
			if(list.get(i).getTrade_type().equals("transport_income")||list.get(i).getTrade_type().equals("subsidy")||
					list.get(i).getTrade_type().equals("add_transport")){
				totalMoney+=money;
			}else{
				totalMoney-=money;
			}
			}
		}
		return totalMoney;
	}
	@Override
	public Object[] getSections() {
		// No section labels are supplied; only the position and section lookups are used.
		return null;
	}
}
