/*
 * Binds bid-section entries to list rows and sends taps on a row, its apply-price button or its
 * modify button to a detail screen. The constructor and setData both take the list from data.list.
 * getCount reads that list, so a missing list shows as zero rows. getView reuses row views through
 * a cached Holder and resets each field's visibility and checked state, because a recycled row
 * still shows the previous entry. enterBidDetail casts the context to Activity, so the adapter
 * must be built with an Activity context.
 */
package com.zenverex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
 * Implements OnClickListener so one listener instance serves every apply-price button; the entry
 * for each button travels in that view's tag.
 */
public class BidAdapter extends BaseAdapter implements View.OnClickListener{

	Context mContext;
	
	
	LayoutInflater inflater;
	/**
	 * The rows on display; null means zero rows, never an exception in getCount.
	 */
	List<BidSectionEntry.Data.Entry> entries;
	BidSectionEntry bidSectionEntries;

	/**
	 * entries stays null unless entries, its data and data.list are all non-null.
	 */
	public BidAdapter(Context ctx, BidSectionEntry entries) {
		this.mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		this.bidSectionEntries = entries;
		if(entries != null && entries.data != null && entries.data.list != null)
			this.entries = entries.data.list;
	}
	
	/**
	 * A null wrapper or null data clears the rows. A non-null list replaces both the wrapper and
	 * the list. A null list clears the rows but keeps the previous wrapper. Each branch calls
	 * notifyDataSetChanged so the list view redraws.
	 */
	public void setData(BidSectionEntry data){
		if(data == null || data.data == null) {
			this.entries = null;
			notifyDataSetChanged();
			return;
		}
		
		if(data != null && data.data != null && data.data.list != null){
			this.bidSectionEntries = data;
			// The list is kept by reference, so later changes to data.data.list appear on the next
			// notifyDataSetChanged.
			this.entries = data.data.list;
			notifyDataSetChanged();
		}else{
			this.entries = null;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return entries == null?0:entries.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers cannot look entries up through
		// the adapter; rows reach their entry through view tags and captured variables instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and looks up the child views only for a new row; the Holder is stored in the
		// view's tag so recycled rows skip every findViewById call.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_bid_section, null);
			holder = new Holder();
			holder.bt_apply_price = (Button) convertView.findViewById(R.id.bt_apply_price);
			holder.ll_bid = (LinearLayout) convertView.findViewById(R.id.ll_bid);
			holder.tv_against = (TextView) convertView.findViewById(R.id.tv_against);
			holder.ll_bid_desc = (LinearLayout) convertView.findViewById(R.id.ll_bid_desc);
			holder.ll_bid_price = (LinearLayout) convertView.findViewById(R.id.ll_bid_price);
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
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_lower_price = (TextView) convertView.findViewById(R.id.tv_lower_price);
			holder.bt_modify = (Button) convertView.findViewById(R.id.bt_modify);
			holder.tv_short_time = (TextView) convertView.findViewById(R.id.tv_short_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// position is below getCount, so entries is non-null here; the variable is final so the
		// anonymous click listeners below can capture it.
		final BidSectionEntry.Data.Entry entry = entries.get(position);
		// The tag is how onClick finds which entry the shared listener was fired for.
		holder.bt_apply_price.setTag(entry);
		holder.bt_apply_price.setOnClickListener(this);
		// A true isBidType shows the description panel and hides both the price panel and the
		// conflict text; false does the reverse.
		if(entry.isBidType){
			holder.tv_against.setVisibility(View.GONE);
			holder.ll_bid_desc.setVisibility(View.VISIBLE);
			holder.ll_bid_price.setVisibility(View.GONE);
		}else{
			holder.tv_against.setVisibility(View.VISIBLE);
			holder.ll_bid_desc.setVisibility(View.GONE);
			holder.ll_bid_price.setVisibility(View.VISIBLE);
		}
		holder.ll_bid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterBidDetail(entry);				
			}
		});
		// Made visible first because a recycled row may have hidden it for an entry of another
		// type.
		holder.bid_type.setVisibility(View.VISIBLE);
		
		// Only "31" and "32" get a label; any other value, null included, hides it, and calling
		// equals on the literal keeps null from throwing.
		if("31".equals(entry.bid_type)){
			holder.bid_type.setText(mContext.getString(R.string.st_text23));	
		} else if("32".equals(entry.bid_type)) {
			holder.bid_type.setText(mContext.getString(R.string.st_text24));
		} else {
			holder.bid_type.setVisibility(View.GONE);
		}
		
		// Only "1" shows the back-to-warehouse marker; "0", null or any other value hides it.
		if("0".equals(entry.back_to_wearhouse)){
			holder.tv_back_wearhouse.setVisibility(View.GONE);
		}else if("1".equals(entry.back_to_wearhouse)){
			holder.tv_back_wearhouse.setVisibility(View.VISIBLE);
		}else{
			holder.tv_back_wearhouse.setVisibility(View.GONE);
		}
		
		holder.tv_name.setText(entry.name);
		holder.tv_remark.setText(entry.work_content);
		holder.tv_bid_id.setText(mContext.getString(R.string.st_text25,entry.bid));
		// String concatenation renders a null date or time as the text "null".
		holder.tv_work_date.setText(entry.work_start_date + " " +entry.work_start_time);
		
		holder.tv_end_bid_time.setText(entry.end_bid);
		holder.tv_district_address.setText(entry.district_address);
		holder.tv_num_offer.setText(mContext.getString(R.string.st_text37, entry.num_offer));
		
		// Joins each car type's data_value with a trailing space, e.g. "A" and "B" give "A B ". An
		// empty or null list sets empty text so a recycled row drops old names.
		if(entry.car_type != null && entry.car_type.size() > 0){
			StringBuffer carTypeNameBuffer = new StringBuffer();
			for(int i = 0; i < entry.car_type.size(); i++){
				carTypeNameBuffer.append(entry.car_type.get(i).data_value).append(" ");
			}
			holder.tv_car_type_name.setText(carTypeNameBuffer.toString());
		}else{
			holder.tv_car_type_name.setText("");
		}
		holder.tv_line_name.setText(entry.line_name);
		// "0" or "" goes to the else branch, where all seven days are shown and checked. A null
		// work_day fails both comparisons and lands here, so every box is cleared before the
		// type-specific marking.
		if(!"0".equals(entry.work_day) && !"".equals(entry.work_day)){
			holder.cb_monday.setChecked(false);
			holder.cb_tuesday.setChecked(false);
			holder.cb_wednesday.setChecked(false);
			holder.cb_thursday.setChecked(false);
			holder.cb_friday.setChecked(false);
			holder.cb_saturday.setChecked(false);
			holder.cb_sunday.setChecked(false);
			
			// Type "32" lists concrete dates in tv_short_time and hides the weekday boxes; every
			// other type uses the boxes.
			if("32".equals(entry.bid_type)){
				holder.tv_short_time.setVisibility(View.VISIBLE);
				holder.cb_monday.setVisibility(View.GONE);
				holder.cb_tuesday.setVisibility(View.GONE);
				holder.cb_wednesday.setVisibility(View.GONE);
				holder.cb_thursday.setVisibility(View.GONE);
				holder.cb_friday.setVisibility(View.GONE);
				holder.cb_saturday.setVisibility(View.GONE);
				holder.cb_sunday.setVisibility(View.GONE);
				
				// work_day holds comma-separated timestamps in seconds
				StringBuffer dateStr = new StringBuffer();
				// A null work_day yields no parts and empty text. For "1700000000,1700086400" the
				// loop appends two formatted dates joined by "; ", with no separator after the
				// last.
				String[] weeks = entry.work_day == null ? new String[0] : entry.work_day.split(",");
				for(int i = 0; i < weeks.length; i++){
					long ts = 0;
					try{
						// Seconds times 1000 gives milliseconds; a part that fails to parse leaves
						// ts at 0, and that 0 is still passed to getBidSectionDate.
						ts = Long.parseLong(weeks[i]) * 1000;
					}catch(Exception e){
						e.printStackTrace();
					}
					dateStr.append(TextUtils.getBidSectionDate(ts));
					if(i != weeks.length-1)
						dateStr.append("; ");
				}
				holder.tv_short_time.setText(dateStr.toString());
			}else{
				holder.tv_short_time.setVisibility(View.GONE);
				
				holder.cb_monday.setVisibility(View.VISIBLE);
				holder.cb_tuesday.setVisibility(View.VISIBLE);
				holder.cb_wednesday.setVisibility(View.VISIBLE);
				holder.cb_thursday.setVisibility(View.VISIBLE);
				holder.cb_friday.setVisibility(View.VISIBLE);
				holder.cb_saturday.setVisibility(View.VISIBLE);
				holder.cb_sunday.setVisibility(View.VISIBLE);
				
				// work_day holds comma-separated weekday numbers, 1 = Monday
				if(entry.work_day != null && !"".equals(entry.work_day)){
					// For "1,3,5" Monday, Wednesday and Friday are checked. A part that fails to
					// parse leaves week at 0, and values outside 1 to 7 match no case, so no box
					// changes.
					String[] weeks = entry.work_day.split(",");
					for(int i = 0; i < weeks.length; i++){
						int week = 0;
						try{
							week = Integer.parseInt(weeks[i]);
						}catch(Exception e){
							e.printStackTrace();
						}
						switch(week){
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
						}
					}
				}
			}

		}else{
			
			// work_day "0" or "" stands for every day: all seven boxes are shown and checked.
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
		}
		
		
		// Price and lower-price count are filled into the st_text47 and st_text48 format strings.
		holder.tv_price.setText(mContext.getString(R.string.st_text47, entry.price));
		holder.tv_lower_price.setText(mContext.getString(R.string.st_text48, entry.num_lowerprice));
		// Set on every bind, though it is visible only when isBidType is false.
		holder.tv_against.setText(entry.time_conflict);
		holder.bt_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterBidDetail(entry);
			}
		});
		// bt_modify ends up GONE in both branches; only tv_lower_price depends on status, hidden
		// for "cancel" or "unbid" in any letter case.
		if("cancel".equalsIgnoreCase(entry.status)  || "unbid".equalsIgnoreCase(entry.status)){
			holder.bt_modify.setVisibility(View.GONE);
			holder.tv_lower_price.setVisibility(View.GONE);
		}else{
			holder.bt_modify.setVisibility(View.GONE);
			holder.tv_lower_price.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, reached through the row's tag.
	 */
	static class Holder{
		Button bt_apply_price;
		LinearLayout ll_bid;
		TextView tv_against;
		TextView tv_back_wearhouse;
		TextView tv_name;
		TextView tv_remark;
		TextView tv_bid_id;
		TextView tv_work_date;
		TextView tv_end_bid_time;
		TextView tv_district_address;
		TextView tv_num_offer;
		TextView tv_car_type_name;
		CheckBox cb_monday;
		CheckBox cb_tuesday;
		CheckBox cb_wednesday;
		CheckBox cb_thursday;
		CheckBox cb_friday;
		CheckBox cb_saturday;
		CheckBox cb_sunday;
		TextView tv_line_name;
		TextView tv_price;
		TextView tv_lower_price;
		Button bt_modify;
		TextView tv_short_time;
		
		TextView bid_type;
		LinearLayout ll_bid_desc;
		LinearLayout ll_bid_price;
		
		
	}

	@Override
	public void onClick(View v) {
		// Only the apply-price button is routed here; its entry comes from the tag set in getView.
		switch (v.getId()) {
		case R.id.bt_apply_price:
			BidSectionEntry.Data.Entry entry = (BidSectionEntry.Data.Entry) v.getTag();
			enterBidDetail(entry);
			break;

		default:
			break;
		}
	}
	

	/**
	 * 查看投标信息详情页面
	 */
	private void enterBidDetail(BidSectionEntry.Data.Entry entry) {
		// Requires a non-null status. The comparison is case-sensitive, so only the exact value
		// "cancel" blocks the detail screen, unlike the equalsIgnoreCase test in getView.
		if(!entry.status.equals("cancel")){
			Intent intent = new Intent(mContext, BidSectionDetailActivity.class);
			// The entry is passed whole as the "bean" extra, so Entry must be Serializable or
			// Parcelable for this putExtra call to compile.
			intent.putExtra("fromBid", 1);
			intent.putExtra("bean", entry);
			// The slide transition is applied right after startActivity, through a cast that
			// throws ClassCastException unless mContext is an Activity.
			mContext.startActivity(intent);
			((Activity) mContext)
					.overridePendingTransition(
							R.anim.fragment_slide_right_enter,
							R.anim.fragment_slide_left_exit);
		}
	}
}
