/*
 * Shows a list of capacity order entries, binding each entry's text fields into recycled row views
 * and choosing which action controls a row shows from the adapter's task type and the entry's
 * status fields. The constructor or setData stores the entry list and the task type, getCount and
 * getView read them, and setData's notifyDataSetChanged makes the list redraw with the new values.
 * Taps on the sign button open the sign screen and taps on the row container open the bid detail
 * screen. Taps on the two extra-work buttons and the confirm-delivery button go to the listener.
 * The context must be an Activity, because both screen launchers cast it to one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.action.listener.ICapacityOrderListener;
import com.zenverex.activity.BidSectionDetailActivity;
import com.zenverex.activity.SignActivity;
import com.zenverex.fragments.CapacityOrderFragment.CapacityTaskType;
import com.zenverex.model.CapacityOrderEentry;
import com.zenverex.model.CapacityOrderEentry.Data.Entry;
import com.zenverex.utils.TextUtils;
import com.beltaro.R;

import java.util.List;

public class CapacityOrderAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * Used to inflate rows, resolve strings and start activities, so it has to be the hosting
	 * Activity.
	 */
	Context mContext;
	LayoutInflater inflater;
	CapacityOrderEentry capacityOrderEentry;
	/**
	 * Backing rows for getCount and getView; null stands for zero rows.
	 */
	List<Entry> entries;
	/**
	 * May be null, in which case the confirm-delivery and extra-work taps do nothing.
	 */
	ICapacityOrderListener iCapacityOrderListener;
	/**
	 * Picks the visibility branch in getView; it must be non-null by then, because switching on a
	 * null enum throws.
	 */
	CapacityTaskType currentTaskType;
	
	public CapacityOrderAdapter(Context context, CapacityOrderEentry eentry,ICapacityOrderListener iCapacityOrderListener,CapacityTaskType currentTaskType) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		capacityOrderEentry = eentry;
		this.iCapacityOrderListener = iCapacityOrderListener;
		this.currentTaskType = currentTaskType;
		// With no eentry or no data, entries stays null and the list shows zero rows.
		if(capacityOrderEentry!=null&&capacityOrderEentry.data!=null){
			entries = capacityOrderEentry.data.list;
		}
	}
	
	/**
	 * A null eentry or null data clears the list. A non-null data with a null or empty list also
	 * clears the list. The new task type is stored in every case and takes effect on the redraw
	 * that notifyDataSetChanged triggers.
	 */
	public void setData(CapacityOrderEentry eentry,CapacityTaskType currentTaskType){
		this.currentTaskType = currentTaskType;
		if(null==eentry||null==eentry.data){
			entries = null;
			notifyDataSetChanged();
		}else{
			capacityOrderEentry = eentry;
			entries = capacityOrderEentry.data.list;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The row count comes straight from entries, so getView is called only for indexes inside that
	 * list.
	 */
	@Override
	public int getCount() {
		return entries==null?0:entries.size();
	}

	/**
	 * Rows find their entry through view tags and captured locals, never through getItem, so null
	 * is returned here.
	 */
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
		Holder holder = null;
		// A fresh row is inflated and its child views are looked up once, then cached in a Holder
		// on the row's tag; recycled rows reuse that Holder.
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.item_capacity_order, null);
			holder = new Holder();
			holder.bt_sign = (Button) convertView.findViewById(R.id.bt_sign);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_date_desc = (TextView) convertView.findViewById(R.id.tv_date_desc);
			holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
			holder.tv_district_address = (TextView) convertView.findViewById(R.id.tv_district_address);
			holder.tv_distach_desc = (TextView) convertView.findViewById(R.id.tv_distach_desc);
			holder.tv_distinct_people = (TextView) convertView.findViewById(R.id.tv_distinct_people);
			holder.tv_expand_manager = (TextView) convertView.findViewById(R.id.tv_expand_manager);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_arrive_time = (TextView) convertView.findViewById(R.id.tv_arrive_time);
			holder.ll_extra_work = (LinearLayout) convertView.findViewById(R.id.ll_extra_work);
			holder.bt_extra_cancel = (Button) convertView.findViewById(R.id.bt_extra_cancel);
			holder.bt_extra_confirm = (Button) convertView.findViewById(R.id.bt_extra_confirm);
			holder.tv_has_extra_work = (TextView) convertView.findViewById(R.id.tv_has_extra_work);
			holder.ll_capcacity = (LinearLayout) convertView.findViewById(R.id.ll_capcacity);
			holder.bt_has_sign = (Button) convertView.findViewById(R.id.bt_has_sign);
			holder.bt_confirm_delivery = (Button) convertView.findViewById(R.id.bt_confirm_delivery);
			holder.tv_customer_cancel = (TextView) convertView.findViewById(R.id.tv_customer_cancel);
			holder.tv_need_pay = (TextView) convertView.findViewById(R.id.tv_need_pay);
			holder.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Everything below runs on every bind, recycled rows included, so each tag and listener is
		// set again and points at the current entry.
		final Entry bean = entries.get(position);
		holder.bt_sign.setTag(bean);
		holder.bt_sign.setOnClickListener(this);
		holder.tv_date.setText(bean.date_time);
		holder.tv_district_address.setText(bean.district_address);
		holder.tv_distach_desc.setText(bean.instruction);
		// A null name or phone shows as the word null; for example, name "Li" and phone "138" give
		// "Li 138".
		holder.tv_distinct_people.setText(new StringBuilder(String.valueOf(bean.contact_name)).append(" ").append(bean.contact_phone).toString());
		holder.tv_expand_manager.setText(bean.manager_name);
		holder.tv_name.setText(bean.name);
		holder.bt_extra_cancel.setTag(bean);
		holder.bt_extra_cancel.setOnClickListener(this);
		holder.bt_extra_confirm.setTag(bean);
		holder.bt_extra_confirm.setOnClickListener(this);
		// The bid id is formatted into the st_text25 string resource.
		holder.tv_date_desc.setText(mContext.getString(R.string.st_text25, bean.bid_id));
		holder.tv_release_time.setText(bean.remain_time);
		holder.tv_arrive_time.setText(bean.work_start_time);
		// A new listener is made for each bind; it captures this row's final bean, so a tap opens
		// the bid detail for the entry now shown.
		holder.ll_capcacity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	enterBidDetail(bean.bid_id);
            }
        });
		holder.bt_confirm_delivery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(iCapacityOrderListener!=null){
					iCapacityOrderListener.confirmDeliery(bean);
				}
			}
		});
		// Within each status branch below, all nine action controls are set, so a recycled row
		// keeps no visibility from the entry it showed before. A status outside the listed values
		// changes nothing, and the row keeps its earlier visibility.
		switch (currentTaskType) {
		case TODAY:
			// Only a "normal" entry under TODAY shows the sign button, which is the one tap that
			// leads to the sign screen.
			if("normal".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.VISIBLE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("signed".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.VISIBLE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("complete".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.VISIBLE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("complete_sure".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.VISIBLE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("finish_pay".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.VISIBLE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("cancel".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.VISIBLE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}
			break;
		// The same as TODAY except for "normal", where the bt_has_sign button appears in place of
		// bt_sign.
		case LASTWEEK:
			if("normal".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.VISIBLE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("signed".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.VISIBLE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("complete".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.VISIBLE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("complete_sure".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.VISIBLE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("finish_pay".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.VISIBLE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}else if("cancel".equalsIgnoreCase(bean.status)){
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.VISIBLE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				holder.tv_has_extra_work.setVisibility(View.GONE);
				holder.bt_extra_cancel.setVisibility(View.GONE);
				holder.bt_extra_confirm.setVisibility(View.GONE);
			}
			break;
		// Under EXTRAWORK the status-based controls are all hidden, and only the extra-work
		// controls depend on extend_status.
		case EXTRAWORK:
			{
				holder.bt_sign.setVisibility(View.GONE);
				holder.bt_has_sign.setVisibility(View.GONE);
				holder.tv_customer_cancel.setVisibility(View.GONE);
				holder.bt_confirm_delivery.setVisibility(View.GONE);
				holder.tv_need_pay.setVisibility(View.GONE);
				holder.tv_finish.setVisibility(View.GONE);
				// The literal is on the left of equals, so a null extend_status matches no branch
				// and leaves the extra-work controls as they were.
				if("0".equals(bean.extend_status)){
					holder.tv_has_extra_work.setVisibility(View.GONE);
					holder.bt_extra_cancel.setVisibility(View.GONE);
					holder.bt_extra_confirm.setVisibility(View.GONE);
				}else if("1".equals(bean.extend_status)){
					// The date_time string is passed to TextUtils.isExtraWorkOverTime, and its
					// result chooses between the overtime notice and the cancel and confirm
					// buttons.
					if(TextUtils.isExtraWorkOverTime(bean.date_time))//已超时，不能确认加跑
					{
						holder.tv_has_extra_work.setVisibility(View.VISIBLE);
						holder.bt_extra_cancel.setVisibility(View.GONE);
						holder.bt_extra_confirm.setVisibility(View.GONE);
						// The text is set on each bind, because a recycled row may still hold the
						// st_text56 text from a "2" entry.
						holder.tv_has_extra_work.setText(mContext.getString(R.string.st_text55));
						
					}else {
						holder.tv_has_extra_work.setVisibility(View.GONE);
						holder.bt_extra_cancel.setVisibility(View.VISIBLE);
						holder.bt_extra_confirm.setVisibility(View.VISIBLE);						
					}

				}else if("2".equals(bean.extend_status)){
					holder.tv_has_extra_work.setVisibility(View.VISIBLE);
					holder.tv_has_extra_work.setText(mContext.getString(R.string.st_text56));
					holder.bt_extra_cancel.setVisibility(View.GONE);
					holder.bt_extra_confirm.setVisibility(View.GONE);
				}
			}
			break;
		// Any other task type leaves every control's visibility unchanged.
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView skips the findViewById lookups for recycled rows.
	 */
	static class Holder {

		Button bt_sign;
		TextView tv_date;
		TextView tv_date_desc;
		TextView tv_release_time;
		TextView tv_district_address;
		TextView tv_distach_desc;
		TextView tv_distinct_people;
		TextView tv_expand_manager;
		TextView tv_name;
		TextView tv_arrive_time;
		LinearLayout ll_extra_work;
		Button bt_extra_cancel;
		Button bt_extra_confirm;
		TextView tv_has_extra_work;
		LinearLayout ll_capcacity;
		Button bt_has_sign;
		Button bt_confirm_delivery;
		TextView tv_customer_cancel;
		TextView tv_need_pay;
		TextView tv_finish;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_sign: {
				enterSignActivity((Entry)view.getTag());
			}break;
			case R.id.bt_extra_cancel:{
				if(iCapacityOrderListener!=null){
					iCapacityOrderListener.cancelAddRun((Entry)view.getTag());
				}
			}break;
			case R.id.bt_extra_confirm:{
				if(iCapacityOrderListener!=null){
					iCapacityOrderListener.confirmAddRun((Entry)view.getTag());
				}
			}break;
		}
	}

	/**
	 * Passes the entry under the "entry" key, so Entry has to be Parcelable or Serializable for
	 * putExtra to compile. The cast to Activity is there so the slide animation can run after the
	 * launch.
	 */
	private void enterSignActivity(Entry bean) {
		Intent intent = new Intent(mContext,SignActivity.class);
		intent.putExtra("entry", bean);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}	
	
	/**
	 * Sends the bid id under "param_bid" along with a fixed "fromBid" extra of 2, and then runs
	 * the same slide transition as the sign screen launch.
	 */
	private void enterBidDetail(String bidId) {
		Intent intent = new Intent(mContext,BidSectionDetailActivity.class);
		intent.putExtra("param_bid", bidId);
		intent.putExtra("fromBid", 2);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}	
}
