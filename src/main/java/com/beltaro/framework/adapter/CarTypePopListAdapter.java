/*
 * Adapts a list of car type entities for a dropdown, one row per entity showing its value, with a
 * category header on rows whose category differs from the previous row. The row at the pressed
 * position uses the title text color and all others gray.
 */
package com.beltaro.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.CarTypeBean;

import java.util.ArrayList;

public class CarTypePopListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<CarTypeBean.Entity> mData;
    private int mPressedId;
    private Context mContext;
    private boolean flag = false;

    /**
     * id is the position to highlight; a value that is no valid position, such as -1, highlights
     * no row. isSquare is kept in flag.
     */
    public CarTypePopListAdapter(Context context, ArrayList<CarTypeBean.Entity> list, int id, boolean isSquare) {
        mData = list;
        inflater = LayoutInflater.from(context);
        mPressedId = id;
        mContext = context;
        flag = isSquare;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled through the holder stored as tag, so header visibility and text color
        // are set in both branches below to clear what a reused row showed before.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_pop_car_type_item, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarTypeBean.Entity entity = (CarTypeBean.Entity) getItem(position);
        String text = entity.getData_value();
        holder.tv_text.setText(text);

        boolean needTitle = needTitle(position);
        if (needTitle) {
            holder.tv_title.setText(entity.getCategory_cn());
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }

        if (mPressedId == position) {
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.title_text));
        } else {
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.gray_3));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_text;
        TextView tv_title;
    }

    private boolean needTitle(int position) {
        boolean b = false;
        // The first row never gets a header. Example: categories A, A, B give a header only at
        // position 2, showing B.
        if (position == 0 || position < 0) return false;
        CarTypeBean.Entity curEntity = (CarTypeBean.Entity) getItem(position);
        CarTypeBean.Entity previousEntity = (CarTypeBean.Entity) getItem(position - 1);

        if (curEntity == null || previousEntity == null) return false;
        String curType = curEntity.getCategory_cn();
        String previousType = previousEntity.getCategory_cn();
        // A null category on either row suppresses the header rather than counting as a change.
        if (previousType != null && curType != null && !curType.equals(previousType)) {
            b = true;
        }
        return b;
    }

}
