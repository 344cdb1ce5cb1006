/*
 * Backs a list of area names from its own copy of the entries. The constructor and updateAdapter
 * replace that copy, and getView reuses row views through a tag-held holder so each row is
 * inflated once.
 */
package com.beltaro.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择列表的适配器：每行显示一个省、市或区县的名称。
 */
public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter's own list, so changes to the caller's list are not seen until updateAdapter
	 * runs.
	 */
	private List<AreaTypeBean.Entity> list = new ArrayList<AreaTypeBean.Entity>();

	public AreaAdapter(Context mContext, List<AreaTypeBean.Entity> list) {
		this.mContext = mContext;
		// Unlike updateAdapter, this does not check for null; a null list throws
		// NullPointerException here.
		this.list.addAll(list);
	}

	/**
	 * The adapter keeps its own copy, so a later change to the caller's list shows only after this.
	 */
	public void updateAdapter(List<AreaTypeBean.Entity> list) {
		this.list.clear();
		// Null is treated as empty, so the list shows no rows.
		if (list != null)
			this.list.addAll(list);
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
		// The position stands in as the id, so ids are not stable across updates.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row gets its holder stored as the tag, and a recycled row reads the holder back,
		// so findViewById runs only once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_area_listitem, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the entry's public name field; a null name shows an empty row.
		viewHolder.tv_name.setText(list.get(position).name);
		return convertView;
	}
}
