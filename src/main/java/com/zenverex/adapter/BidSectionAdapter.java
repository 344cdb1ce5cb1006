/*
 * Renders the entries of a BidSectionEntry response as item_bid_section list rows, caching each
 * row's child views in a Holder stored as the row's tag. The constructor or setData stores the
 * entry list, getCount reports its size, and getView binds one entry per row. getView picks which
 * views to show from isBidType, the bid_type code and the work_day value. Taps on the row block
 * and on the apply-price button both lead to enterBidDetail, which opens BidSectionDetailActivity.
 * The Context must be an Activity, because enterBidDetail casts it to set the transition
 * animation.
 */
package com.zenverex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.activity.BidSectionDetailActivity;
import com.zenverex.model.BidSectionEntry;
import com.zenverex.utils.TextUtils;
import com.beltaro.R;

import java.util.List;

/**
 * The adapter is its own click listener for the apply-price button, which carries its entry in the
 * button's tag.
 */
public class BidSectionAdapter extends BaseAdapter implements OnClickListener{

	LayoutInflater inflater;
	Context mContext;
	/**
	 * Last response that had a non-null list; a later clear leaves it pointing at that earlier
	 * response.
	 */
	BidSectionEntry bidSectionEntries;
	/**
	 * Rows to render; null stands for an empty list, so getCount returns 0.
	 */
	List<BidSectionEntry.Data.Entry> entries;

	public BidSectionAdapter(Context context,BidSectionEntry entries){
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		bidSectionEntries = entries;
		// If the response, its data or its list is null, entries stays null and the list shows no
		// rows.
		if(bidSectionEntries != null && bidSectionEntries.data != null && bidSectionEntries.data.list != null)
			this.entries = entries.data.list;
	}
	
	/**
	 * Replaces the rows and always calls notifyDataSetChanged; a null response, data or list
	 * clears the rows instead.
	 */
	public void setData(BidSectionEntry entries) {
		if(entries != null && entries.data != null) {
			if(entries.data.list != null) {
				bidSectionEntries = entries;
				this.entries = entries.data.list;
				notifyDataSetChanged();
			} else {
				this.entries = null;
				notifyDataSetChanged();
			}
			
		}
		else {
			this.entries = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so code that needs the
		// entry gets it from view tags.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row already carries its Holder, so the lookups below run only when a row is
		// first inflated.
		if(convertView == null){
			// Inflated with no parent, so the row is not attached here; the ListView attaches the
			// returned view.
			convertView = inflater.inflate(R.layout.item_bid_section,null);
			holder = new Holder();
			holder.bt_apply_price = (Button)convertView.findViewById(R.id.bt_apply_price);
			holder.ll_bid = (LinearLayout)convertView.findViewById(R.id.ll_bid);
			holder.tv_against =  (TextView) convertView.findViewById(R.id.tv_against);
			holder.ll_bid_desc = (LinearLayout)convertView.findViewById(R.id.ll_bid_desc);
			holder.ll_bid_price = (LinearLayout)convertView.findViewById(R.id.ll_bid_price);
			holder.bid_type = (TextView) convertView.findViewById(R.id.bid_type);
			holder.tv_back_wearhouse = (TextView) convertView.findViewById(R.id.tv_back_wearhouse);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_bid_id = (TextView) convertView.findViewById(R.id.tv_bid_id);
			holder.tv_work_date = (TextView) convertView.findViewById(R.id.tv_work_date);
			holder.tv_end_bid_time = (TextView) convertView.findViewById(R.id.tv_end_bid_time);
			holder.tv_district_address = (TextView) convertView.findViewById(R.id.tv_district_address);
			holder.tv_num_offer = (TextView) convertView.findViewById(R.id.tv_num_offer);
			holder.tv_car_type_name = (TextView) convertView.findViewById(R.id.tv_car_type_name);
			holder.cb_monday = (CheckBox) convertView.findViewById(R.id.cb_monday);
			holder.cb_tuesday = (CheckBox) convertView.findViewById(R.id.cb_tuesday);
			holder.cb_wednesday = (CheckBox) convertView.findViewById(R.id.cb_wednesday);
			holder.cb_thursday = (CheckBox) convertView.findViewById(R.id.cb_thursday);
			holder.cb_friday = (CheckBox) convertView.findViewById(R.id.cb_friday);
			holder.cb_saturday = (CheckBox) convertView.findViewById(R.id.cb_saturday);
			holder.cb_sunday = (CheckBox) convertView.findViewById(R.id.cb_sunday);
			holder.tv_line_name = (TextView) convertView.findViewById(R.id.tv_line_name);
			holder.tv_short_time = (TextView) convertView.findViewById(R.id.tv_short_time);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// getView is only called for positions below getCount, so entries is non-null here.
		final BidSectionEntry.Data.Entry entry = entries.get(position);
		// The shared onClick reads this tag to know which entry the pressed button belongs to.
		holder.bt_apply_price.setTag(entry);
		holder.bt_apply_price.setOnClickListener(this);
		
		// isBidType chooses between two blocks: the against label with the price block, or the
		// description block alone.
		if(!entry.isBidType){
			holder.tv_against.setVisibility(View.GONE);
			holder.ll_bid_desc.setVisibility(View.VISIBLE);
			holder.ll_bid_price.setVisibility(View.GONE);
		}else {
			holder.tv_against.setVisibility(View.VISIBLE);
			holder.ll_bid_desc.setVisibility(View.GONE);
			holder.ll_bid_price.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind and captures this entry, so a recycled row opens the
		// entry it shows now.
		holder.ll_bid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterBidDetail(entry);
			}
		});
		
		
		
		
		// Made visible again first because a recycled row may have hidden it for an earlier entry.
		holder.bid_type.setVisibility(View.VISIBLE);
		// Codes "31" and "32" each select a label string; any other value, including null, hides
		// the label.
		if("31".equals(entry.bid_type)){
			holder.bid_type.setText(mContext.getString(R.string.st_text23));
		}else if("32".equals(entry.bid_type)){
			holder.bid_type.setText(mContext.getString(R.string.st_text24));
		}else{
			holder.bid_type.setVisibility(View.GONE);
		}
		
		/**标记是否返回仓库*/
		if("0".equals(entry.back_to_wearhouse)){
			holder.tv_back_wearhouse.setVisibility(View.GONE);
		}else if("1".equals(entry.back_to_wearhouse)){
			holder.tv_back_wearhouse.setVisibility(View.VISIBLE);
		}else{
			// Any value other than "1", including null, hides the back-to-warehouse marker.
			holder.tv_back_wearhouse.setVisibility(View.GONE);
		}
		
		
		holder.tv_name.setText(entry.name);
		holder.tv_remark.setText(entry.work_content);
		// The bid id is formatted into the st_text25 resource string.
		holder.tv_bid_id.setText(mContext.getString(R.string.st_text25,entry.bid));
		holder.tv_work_date.setText(entry.work_start_date + " "+entry.work_start_time);
		holder.tv_end_bid_time.setText(entry.end_bid);
		holder.tv_district_address.setText(entry.district_address);
		holder.tv_num_offer.setText(mContext.getString(R.string.st_text37,entry.num_offer));
		// Joins each car type's data_value with a trailing space, e.g. values A and B give "A B ".
		if(entry.car_type != null && entry.car_type.size() > 0){
			StringBuffer carTypeNameBuffer = new StringBuffer();
			for( int i = 0; i < entry.car_type.size(); i++)
				carTypeNameBuffer.append(entry.car_type.get(i).data_value).append(" ");
			
			holder.tv_car_type_name.setText(carTypeNameBuffer.toString());
		}else{
			// Cleared explicitly so a recycled row does not keep the previous entry's car types.
			holder.tv_car_type_name.setText("");
		}
		holder.tv_line_name.setText(entry.line_name);
		
		// A work_day of "0" or "" shows all seven day boxes ticked; a null work_day does not match
		// and goes to the else branch.
		if("0".equals(entry.work_day)||"".equals(entry.work_day)){
			holder.tv_short_time.setVisibility(View.GONE);
			holder.cb_monday.setVisibility(View.VISIBLE);
			holder.cb_tuesday.setVisibility(View.VISIBLE);
			holder.cb_wednesday.setVisibility(View.VISIBLE);
			holder.cb_thursday.setVisibility(View.VISIBLE);
			holder.cb_friday.setVisibility(View.VISIBLE);
			holder.cb_saturday.setVisibility(View.VISIBLE);
			holder.cb_sunday.setVisibility(View.VISIBLE);
			holder.cb_monday.setChecked(true);
			holder.cb_tuesday.setChecked(true);
			holder.cb_wednesday.setChecked(true);
			holder.cb_thursday.setChecked(true);
			holder.cb_friday.setChecked(true);
			holder.cb_saturday.setChecked(true);
			holder.cb_sunday.setChecked(true);
		}else {

			// Every box is unticked first so a recycled row keeps no ticks from an earlier entry.
			holder.cb_monday.setChecked(false);
			holder.cb_tuesday.setChecked(false);
			holder.cb_wednesday.setChecked(false);
			holder.cb_thursday.setChecked(false);
			holder.cb_friday.setChecked(false);
			holder.cb_saturday.setChecked(false);
			holder.cb_sunday.setChecked(false);
			// For bid type "32", work_day is a comma list of seconds, shown as dates instead of
			// day boxes.
			if ("32".equals(entry.bid_type)) {
				holder.tv_short_time.setVisibility(View.VISIBLE);
				holder.cb_monday.setVisibility(View.GONE);
				holder.cb_tuesday.setVisibility(View.GONE);
				holder.cb_wednesday.setVisibility(View.GONE);
				holder.cb_thursday.setVisibility(View.GONE);
				holder.cb_friday.setVisibility(View.GONE);
				holder.cb_saturday.setVisibility(View.GONE);
				holder.cb_sunday.setVisibility(View.GONE);
				StringBuffer dateStr = new StringBuffer();
				// A null work_day gives an empty array, so the date text is set to an empty
				// string.
				String[] weeks = entry.work_day == null ? new String[0] : entry.work_day.split(",");
				for (int i = 0; i < weeks.length; i++) {
					long ts = 0;
					try {
						// Seconds are multiplied by 1000 for milliseconds, e.g. "100,200" gives
						// 100000 and 200000, formatted and joined with "; ". An item that fails to
						// parse stays 0 and is still formatted.
						ts = Long.parseLong(weeks[i]) * 1000;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					dateStr.append(TextUtils.getBidSectionDate(ts));
					if (i != weeks.length - 1)
						dateStr.append("; ");
				}
				holder.tv_short_time.setText(dateStr.toString());
			} else {
				holder.tv_short_time.setVisibility(View.GONE);
				holder.cb_monday.setVisibility(View.VISIBLE);
				holder.cb_tuesday.setVisibility(View.VISIBLE);
				holder.cb_wednesday.setVisibility(View.VISIBLE);
				holder.cb_thursday.setVisibility(View.VISIBLE);
				holder.cb_friday.setVisibility(View.VISIBLE);
				holder.cb_saturday.setVisibility(View.VISIBLE);
				holder.cb_sunday.setVisibility(View.VISIBLE);
				// Returns early with all seven boxes visible and unticked; a null work_day reaches
				// this point.
				if (entry.work_day == null || "".equals(entry.work_day))
					return convertView;
				// Each number from 1 to 7 ticks Monday to Sunday, e.g. "1,3,7" ticks Monday,
				// Wednesday and Sunday.
				String[] weeks = entry.work_day.split(",");
				for (int i = 0; i < weeks.length; i++) {
					int week = 0;
					try {
						// An item that fails to parse leaves week at 0, which falls to default and
						// ticks nothing, as do numbers outside 1 to 7.
						week = Integer.parseInt(weeks[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (week) {
					case 1:
						holder.cb_monday.setChecked(true);
						break;
					case 2:
						holder.cb_tuesday.setChecked(true);
						break;
					case 3:
						holder.cb_wednesday.setChecked(true);
						break;
					case 4:
						holder.cb_thursday.setChecked(true);
						break;
					case 5:
						holder.cb_friday.setChecked(true);
						break;
					case 6:
						holder.cb_saturday.setChecked(true);
						break;
					case 7:
						holder.cb_sunday.setChecked(true);
						break;
					default:
						break;
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the apply-price button uses this listener; row taps go through the listener set in
		// getView.
		switch (v.getId()) {
		 case R.id.bt_apply_price:{//我要报价
			 enterBidDetail((BidSectionEntry.Data.Entry)v.getTag());
		 }break;
		}
	}
	
	/**
	 * Passes the entry as the "bean" extra, then sets the slide transition, which must follow
	 * startActivity to take effect. The cast throws ClassCastException if the adapter was built
	 * with a non-Activity Context.
	 */
	private void enterBidDetail(BidSectionEntry.Data.Entry bean){
		Intent intent = new Intent(mContext,BidSectionDetailActivity.class);
		intent.putExtra("bean", bean);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(
				 R.anim.fragment_slide_right_enter,
				 R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * One Holder per inflated row, stored as the row's tag and reused whenever the row is
	 * recycled.
	 */
	static class Holder{
		/**我要报价*/
		Button bt_apply_price;
		LinearLayout ll_bid;
		/**线路报价*/
		TextView tv_against;
		LinearLayout ll_bid_desc;
		/**
		 * Shown or hidden opposite to ll_bid_desc, depending on isBidType.
		 */
		LinearLayout ll_bid_price;
		/**竞标类型*/
		TextView bid_type;
		/**是否返回仓库*/
		TextView tv_back_wearhouse;
		TextView tv_name;
		/**工作内容*/
		TextView tv_remark;
		/**竞标ID*/
		TextView tv_bid_id;
		
		/**用车日期*/
		TextView tv_work_date;
		/**竞标截止时间*/
		TextView tv_end_bid_time;
		/**提货地址*/
		TextView tv_district_address;
		/**已经报价司机数量*/
		TextView tv_num_offer;
		/**车辆信息*/
		TextView tv_car_type_name;
		/**repeat*/
		CheckBox cb_monday;
		/**repeat*/
		CheckBox cb_tuesday;
		/**repeat*/
		CheckBox cb_wednesday;
		/**repeat*/
		CheckBox cb_thursday;
		/**repeat*/
		CheckBox cb_friday;
		/**repeat*/
		CheckBox cb_saturday;
		/**repeat*/
		CheckBox cb_sunday;
		/**线路名称*/
		TextView tv_line_name;
		/**短期竞标时间*/
		TextView tv_short_time;
	}
}
