/*
 * Shows a string array as dropdown rows, marking the row at the pressed position with the title
 * text color and, when showIcon was true, a visible image; every other row is gray with its image
 * hidden.
 */
package com.beltaro.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaro.R;

public class SquarePopListAdapter extends BaseAdapter {

    private String[] mData;
    private LayoutInflater mInflater;
    private int mPressedId;
    private Context mContext;
    boolean showImage = false;

    public SquarePopListAdapter(Context context, String[] arr, int id, boolean showIcon) {
        mData = arr;
        mInflater = LayoutInflater.from(context);
        mPressedId = id;
        mContext = context;
        showImage = showIcon;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    /**
     * Rows are known only by position: no item object or id is returned, so a row's text comes
     * only from the array that was passed in.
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

        ViewHolder holder = null;

        // Reused rows keep their holder in the tag; both branches below set image visibility and
        // text color so a recycled row loses an earlier highlight.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_pop_dropdown, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id
                    .tv_text);
            holder.tv_image = (ImageView) convertView.findViewById(R.id
                    .tv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String text = mData[position];
        holder.tv_text.setText(text);

        // Example: id 2 with showIcon false gives row 2 the title color and no image; with true,
        // row 2 also shows the image.
        if (mPressedId == position) {
            if (showImage)
                holder.tv_image.setVisibility(View.VISIBLE);
            else
                holder.tv_image.setVisibility(View.GONE);
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.title_text));
        } else {
            holder.tv_image.setVisibility(View.GONE);
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.gray_3));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_text;
        ImageView tv_image;
    }
}
