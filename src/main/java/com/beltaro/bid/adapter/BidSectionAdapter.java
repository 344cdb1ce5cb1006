/*
 * Binds a list of bid section entities to list rows that show the bid type, route, car types,
 * station count, distance and a quote button. setData swaps the list and refreshes the view, while
 * getView reuses recycled rows through a Holder stored as the view's tag. A tap on a quote button
 * goes through onClick to enterBidDetail, which opens the detail screen for that row's entity.
 * When row 0 is bound and GuideViewStatus holds no recorded status for this screen, a one-time
 * guide is scheduled that points at the button. The static GuideManager.sHasGuideShowing flag
 * keeps this guide and other guides from showing together. The context passed in must be an
 * Activity.
 */
package com.beltaro.bid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bid.BidSectionDetailActivity;
import com.beltaro.bid.Utils;
import com.beltaro.framework.component.GuideManager;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.utils.LogUtil;

import java.util.List;

public class BidSectionAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds the bean's own list object, not a copy, so getCount and getView read whatever that
     * list contains; null means there are no rows.
     */
    private List<BidSectionBean.Entity> mEntities;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Leaves mEntities null when the bean or its list is null, and getCount then reports zero
     * rows.
     */
    public BidSectionAdapter(Context context, BidSectionBean bidSectionEntry) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        if ((bidSectionEntry != null) && (bidSectionEntry.list != null)) {
            mEntities = bidSectionEntry.list;
        }
    }

    /**
     * Replaces the rows with the new bean's list, or with no rows when the bean or its list is
     * null. It then calls notifyDataSetChanged so the list view queries getCount and getView
     * again.
     */
    public void setData(BidSectionBean bidSectionEntries) {
        if (bidSectionEntries != null) {
            if (bidSectionEntries.list != null) {
                mEntities = bidSectionEntries.list;
            } else {
                mEntities = null;
            }
        } else {
            mEntities = null;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mEntities == null) ? 0 : mEntities.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            // Inflates without a parent, so the root layout parameters from the XML are not
            // applied. The view lookups below run once per new row and are cached in the Holder
            // kept as the view's tag.
            convertView = mInflater.inflate(R.layout.item_bid_section2, null);

            holder = new Holder();
            holder.tv_bid_type = convertView.findViewById(R.id.tv_bid_type);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_line_name = convertView.findViewById(R.id.tv_line_name);
            holder.tv_car_type_name = convertView.findViewById(R.id.tv_car_type_name);
            holder.tv_district_address = convertView.findViewById(R.id.tv_district_address);
            holder.tv_delivery_instruction = convertView.findViewById(R.id.tv_delivery_instruction);
            holder.tv_delivery_date = convertView.findViewById(R.id.tv_delivery_date);
            holder.tv_delivery_reach_time = convertView.findViewById(R.id.tv_delivery_work_start_time);
            holder.tv_back_warehouse = convertView.findViewById(R.id.tv_back_warehouse);
            holder.tv_num_offer = convertView.findViewById(R.id.tv_bid_status);
            holder.tv_delivery_station_num = convertView.findViewById(R.id.tv_delivery_station_num);
            holder.tv_total_distance = convertView.findViewById(R.id.tv_total_distance);
            holder.tv_by_time = convertView.findViewById(R.id.tv_by_time);
            holder.btn_quote_price = convertView.findViewById(R.id.btn_quote_price);
            holder.tv_deliver_station_type = convertView.findViewById(R.id.tv_deliver_station_type);
            holder.cl_2 = convertView.findViewById(R.id.cl_2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Reset on every bind because the row may be a recycled view: the cl_2 block stays hidden
        // and the quote button stays shown for every row.
        holder.cl_2.setVisibility(View.GONE);
        holder.btn_quote_price.setVisibility(View.VISIBLE);

        BidSectionBean.Entity entry = mEntities.get(position);

        holder.tv_name.setText(entry.name);

        // Only the bid_type values "31" and "32" set this label, each with its own string resource
        // and colour.
        if ("31".equals(entry.bid_type)) {
            holder.tv_bid_type.setText(R.string.bidsectionadapter_bid_type_long);
            holder.tv_bid_type.setTextColor(mContext.getResources().getColor(R.color.orange_1));
        } else if ("32".equals(entry.bid_type)) {
            holder.tv_bid_type.setText(R.string.bidsectionadapter_bid_type_short);
            holder.tv_bid_type.setTextColor(mContext.getResources().getColor(R.color.blue1));
        }

        // Joins every car type's data_value with a trailing space, e.g. "X" and "Y" give "X Y ". A
        // null or empty list clears the text.
        if ((entry.car_type != null) && (entry.car_type.size() > 0)) {
            StringBuffer carTypeNameBuffer = new StringBuffer();

            for (int i = 0; i < entry.car_type.size(); i++) {
                carTypeNameBuffer.append(entry.car_type.get(i).data_value).append(" ");
            }

            holder.tv_car_type_name.setText(carTypeNameBuffer.toString());
        } else {
            holder.tv_car_type_name.setText("");
        }

        holder.tv_delivery_instruction.setText(entry.instruction);

        // The entity is attached to the button so onClick can recover which row was tapped; the
        // adapter itself is the one listener for all quote buttons.
        holder.btn_quote_price.setTag(entry);
        holder.btn_quote_price.setOnClickListener(this);

        if ("0".equals(entry.back_to_warehouse)) {
            holder.tv_back_warehouse.setText(R.string.common_no_need_warehouse);
        } else if ("1".equals(entry.back_to_warehouse)) {
            holder.tv_back_warehouse.setText(R.string.common_need_warehouse);
        }

        // Any is_fixed_station_num other than "0", including null, selects the second deliver-type
        // string.
        if ("0".equals(entry.is_fixed_station_num)) {
            holder.tv_deliver_station_type.setText(R.string.bidsectionadapter_bid_deliver_type_1);
        } else {
            holder.tv_deliver_station_type.setText(R.string.bidsectionadapter_bid_deliver_type_2);
        }

        holder.tv_district_address.setText(entry.district_address);

        // Made visible first because a recycled row may have been hidden by an earlier entry whose
        // num_offer was "0".
        holder.tv_num_offer.setVisibility(View.VISIBLE);

        if ("0".equals(entry.num_offer)) {
            holder.tv_num_offer.setVisibility(View.GONE);
        } else {
            holder.tv_num_offer.setText(mContext.getString(R.string.st_text37, entry.num_offer));
        }

        holder.tv_delivery_date.setText(Utils.getWorkDayString(mContext, entry));
        holder.tv_delivery_reach_time.setText(entry.work_start_time);

        // A stations_max_num of "0" shows the single count; otherwise a range is shown, e.g.
        // stations_num "3" and stations_max_num "5" give "3-5个". Fields are joined by string
        // concatenation, so a null field prints as "null".
        if ("0".equals(entry.stations_max_num)) {
            holder.tv_delivery_station_num.setText(entry.stations_num + " 个");
        } else {
            holder.tv_delivery_station_num.setText(entry.stations_num + "-" + entry.stations_max_num + "个");
        }

        // Prefixes the line name with the entity id and two spaces, e.g. id "12" and line_name "A"
        // give "12  A".
        holder.tv_line_name.setText(entry.id + "  " + entry.line_name);

        // Same pattern as the station count: a total_distance_max of "0" uses the formatted
        // single-distance string, otherwise e.g. "12" and "20" give "12-20公里".
        if ("0".equals(entry.total_distance_max)) {
            holder.tv_total_distance.setText(mContext.getString(R.string.bidsectionadapter_total_distance, entry.total_distance));
        } else {
            String str = entry.total_distance + "-" + entry.total_distance_max + "公里";
            holder.tv_total_distance.setText(str);
        }

        holder.tv_by_time.setText(entry.bytime);

        // Copied to a final local so that the anonymous Runnable below can reference the button.
        final Button final_btn_quote_price = holder.btn_quote_price;
        // Only row 0 schedules the guide, and only while GuideViewStatus reports no recorded
        // status for this screen. The dismiss listener in showGuideView records that status, and
        // later binds then skip this block.
        if (position == 0 && !GuideViewStatus.getInstance(AppApplication.sAppContext).getBidSectionFragmentStatus()) {
            // The 100 ms delay lets the row attach and lay out before the check. isShown and the
            // shared sHasGuideShowing flag keep the guide from opening for a button that is not on
            // screen or on top of another guide.
            holder.btn_quote_price.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (final_btn_quote_price.isShown() && !GuideManager.sHasGuideShowing)
                    {
                        LogUtil.d("guideview","BidSectionAdapter onShown");
                        showGuideView(final_btn_quote_price, (Activity) mContext);
                    }
                }
            },100);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the quote button id is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_quote_price:
                enterBidDetail((BidSectionBean.Entity) v.getTag());
                break;
        }
    }

    /**
     * Starts BidSectionDetailActivity with the tapped entity under the "bean" extra, then
     * overrides the transition animations. As in getView, the cast requires mContext to be an
     * Activity, and any other Context type throws ClassCastException.
     */
    private void enterBidDetail(BidSectionBean.Entity bean) {
        Intent intent = new Intent(mContext, BidSectionDetailActivity.class);
        intent.putExtra("bean", bean);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * Builds an overlay that highlights the given view, with one SimpleGuideViewComponent placed
     * against it, and shows it on the activity. The listener keeps the shared flag in step: it is
     * set when the guide is shown, and on dismiss it is cleared and the screen's guide status is
     * recorded. Synchronized on the adapter instance.
     */
    public synchronized void showGuideView(View view, Activity activity) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        GuideManager.sHasGuideShowing = true;
                    }

                    @Override
                    public void onDismiss() {
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setBidSectionFragmentStatus(true, true);
                        GuideManager.sHasGuideShowing = false;
                    }
                })
                .setOutsideTouchable(false);

        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(2);
        component.setFitPosition(32);
        component.setOffsetX(0);
        component.setOffsetY(-10);
        builder.addComponent(component);

        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(activity);
    }


    /**
     * Caches each row's child views so that recycled rows skip the findViewById lookups;
     * btn_quote_price also carries the row's entity through its tag.
     */
    private static class Holder {
        TextView tv_bid_type;
        TextView tv_name;
        TextView tv_line_name;
        TextView tv_car_type_name;
        TextView tv_district_address;
        TextView tv_delivery_instruction;
        TextView tv_delivery_date;
        TextView tv_delivery_reach_time;
        TextView tv_back_warehouse;
        TextView tv_num_offer;
        TextView tv_delivery_station_num;
        TextView tv_total_distance;
        TextView tv_by_time;
        TextView tv_deliver_station_type;
        ConstraintLayout cl_2;
        Button btn_quote_price;
    }
}
