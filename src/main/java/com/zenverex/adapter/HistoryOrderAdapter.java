/*
 * A list adapter for transport order entries, taken from the list inside a TransportOrderBean
 * passed to the constructor or to setData. Each row shows the entry's text fields and a set of
 * status views chosen from the entry's status. A tap on confirm delivery hands that row's entity
 * to the listener. onClick handles the bt_sign view id: it starts SignActivity with the entry
 * stored in that view's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.action.listener.ICapacityHistoryOrderListener;
import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.transport.SignActivity;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter implements View.OnClickListener {
	Context mContext;
	LayoutInflater inflater;
	ICapacityHistoryOrderListener iCapacityHistoryOrderListener;

	/**
	 * The listener may be null, in which case confirm-delivery taps are ignored. A null order
	 * entry leaves the list empty.
	 */
	public HistoryOrderAdapter(Context mContext, TransportOrderBean capacityOrderEentry, ICapacityHistoryOrderListener iCapacityHistoryOrderListener) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.iCapacityHistoryOrderListener = iCapacityHistoryOrderListener;
		// The bean is kept even when null; entries then stays null and getCount reports 0.
		this.capacityOrderEentry = capacityOrderEentry;
		if (capacityOrderEentry != null) {
			this.entries = capacityOrderEentry.list;
		}
	}

	/**
	 * Null input clears the list. A null or empty list is ignored, so the rows
	 * already on screen stay as they were.
	 */
	public void setData(TransportOrderBean capacityOrderEentry) {
		if (capacityOrderEentry == null)
		{
			entries=null;
			notifyDataSetChanged();
			return;
		}
		if (capacityOrderEentry.list == null || capacityOrderEentry.list.size() <= 0)
			return;
		// Bean and list are replaced together, so entries always belongs to the bean currently
		// held.
		this.capacityOrderEentry = capacityOrderEentry;
		this.entries = capacityOrderEentry.list;
		notifyDataSetChanged();
	}

	TransportOrderBean capacityOrderEentry;
	/**
	 * Refers to the bean's own list, so getView reads whatever that list holds when a row is
	 * bound.
	 */
	List<TransportOrderBean.Entity> entries;

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder;
		if (v == null) {
			// Row views are looked up once per inflated row and cached in a Holder through the
			// view tag.
			v = inflater.inflate(R.layout.item_capacity_history_order, null);
			holder = new Holder();
			holder.bt_has_sign = (Button) v.findViewById(R.id.bt_has_sign);
			holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
			holder.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
			holder.tv_release_time = (TextView) v.findViewById(R.id.tv_release_time);
			holder.tv_district_address = (TextView) v.findViewById(R.id.tv_district_address);
			holder.tv_distach_desc = (TextView) v.findViewById(R.id.tv_distach_desc);
			holder.tv_distinct_people = (TextView) v.findViewById(R.id.tv_distinct_people);
			holder.tv_expand_manager = (TextView) v.findViewById(R.id.tv_expand_manager);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_arrive_time = (TextView) v.findViewById(R.id.tv_arrive_time);
			holder.ll_history_status = (LinearLayout) v.findViewById(R.id.ll_history_status);
			holder.bt_confirm_delivery = (Button) v.findViewById(R.id.bt_confirm_delivery);
			holder.tv_customer_cancel = (TextView) v.findViewById(R.id.tv_customer_cancel);
			holder.tv_need_pay = (TextView) v.findViewById(R.id.tv_need_pay);
			holder.tv_finish = (TextView) v.findViewById(R.id.tv_finish);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// ListView only asks for positions below getCount, so entries is non-null here.
		final TransportOrderBean.Entity bean = entries.get(position);
		// The listener is set again on every bind, so a recycled row acts on its current entity
		// and not on the one it was first built for.
		holder.bt_confirm_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iCapacityHistoryOrderListener != null)
					iCapacityHistoryOrderListener.confirmDeliery(bean);
			}
		});
		// Each branch sets all five status views, because a recycled row keeps its previous
		// visibility. A status matching none of the five strings hides them all; only "cancel"
		// shows the cancel label.
		// Comparison ignores case, and "complete" and "complete_sure" look the same.
		if ("normal".equalsIgnoreCase(bean.status)) {
			holder.bt_has_sign.setVisibility(View.VISIBLE);
			holder.tv_customer_cancel.setVisibility(View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.GONE);
			holder.tv_need_pay.setVisibility(View.GONE);
			holder.tv_finish.setVisibility(View.GONE);
		} else if ("signed".equalsIgnoreCase(bean.status)) {
			holder.bt_has_sign.setVisibility(View.GONE);
			holder.tv_customer_cancel.setVisibility(View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.VISIBLE);
			holder.tv_need_pay.setVisibility(View.GONE);
			holder.tv_finish.setVisibility(View.GONE);
		} else if ("complete".equalsIgnoreCase(bean.status)) {
			holder.bt_has_sign.setVisibility(View.GONE);
			holder.tv_customer_cancel.setVisibility(View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.GONE);
			holder.tv_need_pay.setVisibility(View.VISIBLE);
			holder.tv_finish.setVisibility(View.GONE);
		} else if ("complete_sure".equalsIgnoreCase(bean.status)) {
			holder.bt_has_sign.setVisibility(View.GONE);
			holder.tv_customer_cancel.setVisibility(View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.GONE);
			holder.tv_need_pay.setVisibility(View.VISIBLE);
			holder.tv_finish.setVisibility(View.GONE);
		} else if ("finish_pay".equalsIgnoreCase(bean.status)) {
			holder.bt_has_sign.setVisibility(View.GONE);
			holder.tv_customer_cancel.setVisibility(View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.GONE);
			holder.tv_need_pay.setVisibility(View.GONE);
			holder.tv_finish.setVisibility(View.VISIBLE);
		} else {
			holder.bt_has_sign.setVisibility(View.GONE);
			holder.tv_customer_cancel.setVisibility("cancel".equalsIgnoreCase(bean.status) ? View.VISIBLE : View.GONE);
			holder.bt_confirm_delivery.setVisibility(View.GONE);
			holder.tv_need_pay.setVisibility(View.GONE);
			holder.tv_finish.setVisibility(View.GONE);
		}

		// TextView shows a null field as empty text.
		holder.tv_arrive_time.setText(bean.work_start_time);
		holder.tv_date.setText(bean.date_time);
		holder.tv_district_address.setText(bean.district_address);
		holder.tv_distach_desc.setText(bean.instruction);
		// Concatenation turns a null part into the word "null"; a name "A" with no phone shows as
		// "A null".
		holder.tv_distinct_people.setText(bean.contact_name + " " + bean.contact_phone);
		holder.tv_expand_manager.setText(bean.manager_name);
		holder.tv_name.setText(bean.name);
		holder.tv_date_desc.setText(mContext.getString(R.string.st_text25, bean.bid_id));
		return v;
	}

	/**
	 * One instance per inflated row, stored as that row's tag.
	 */
	static class Holder {
		TextView tv_date_desc, tv_date, tv_release_time, tv_district_address, tv_distach_desc, tv_distinct_people, tv_expand_manager, tv_name, tv_arrive_time,
				tv_customer_cancel, tv_need_pay, tv_finish;
		LinearLayout ll_history_status;
		Button bt_sign, bt_has_sign, bt_confirm_delivery;
	}

	@Override
	public void onClick(View v) {
		// Any view id other than bt_sign is ignored.
		switch (v.getId()) {
		case R.id.bt_sign:
			// The tapped view's tag must hold an Entity, or the cast throws.
			enterSignActivity((TransportOrderBean.Entity) v.getTag());
			break;
		}
	}

	private void enterSignActivity(TransportOrderBean.Entity entry) {
		// Compiling this putExtra call means Entity is Serializable or Parcelable, so it travels
		// in the intent.
		Intent intent = new Intent(mContext, SignActivity.class);
		intent.putExtra("entry", entry);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
