/*
 * Adapter for a popup dropdown of plain strings, one row per array element. The row whose position
 * equals pressedId gets the title_text colour and, when showIcon is set, a visible image. Every
 * other row is gray with the image hidden.
 */
package com.zenverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaro.R;

public class SquarePopListAdapter extends BaseAdapter {
    String[] datas;
    LayoutInflater inflater;
    /**
     * A row position, not a view id; a value outside 0..length-1 highlights no row.
     */
    int pressedId;
    Context context;
    boolean showIcon = false;

    /**
     * Set only by the second constructor and null otherwise.
     */
    String asc;

    public SquarePopListAdapter(Context mContext, String[] datas, int pressedId, boolean showIcon) {
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        this.pressedId = pressedId;
        context = mContext;
        this.showIcon = showIcon;
    }

    public SquarePopListAdapter(Context mContext, String[] datas, int pressedId, boolean showIcon, String asc) {
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        this.pressedId = pressedId;
        context = mContext;
        this.showIcon = showIcon;
        this.asc = asc;
    }

    @Override
    public int getCount() {
        // The array must be non-null, or the list's first call throws.
        return datas.length;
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
        if (v == null) {
            // No holder is used, so both views are looked up on every bind.
            v = inflater.inflate(R.layout.item_pop_dropdown, null);

        }
        String s = datas[position];
        TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
        ImageView tv_image = (ImageView) v.findViewById(R.id.tv_image);
        tv_text.setText(s);

        // Both branches set visibility and colour, because a recycled row keeps whatever its
        // previous position left.
        if (pressedId == position) {
            if (showIcon == true) {
                tv_image.setVisibility(View.VISIBLE);
                "0".equals(asc);
            } else {
                tv_image.setVisibility(View.GONE);
            }
            tv_text.setTextColor(context.getResources().getColor(R.color.title_text));
        } else {

            tv_image.setVisibility(View.GONE);
            tv_text.setTextColor(context.getResources().getColor(R.color.gray_3));
        }

        return v;
    }

}
