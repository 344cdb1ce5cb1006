/*
 * Backs a list of bid sections, one row per BidSectionBean.Entity, in one of three modes given by
 * BidActivity.BidType. The mode decides which price views and buttons a row shows, what its status
 * line says and which origin flag is sent to BidSectionDetailActivity. Row clicks and one button
 * open the detail screen, and the price-info button opens BidPriceInfoActivity. The other button
 * opens a confirm dialog handed the hosting activity's IBidAdapter. On the first row in NORMAL
 * mode a one-time guide overlay is shown, and its dismissal is saved in GuideViewStatus so later
 * binds skip it.
 */
package com.beltaro.bid.adapter;

import android.app.Activity;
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
import com.beltaro.bid.BidActivity;
import com.beltaro.bid.BidPriceInfoActivity;
import com.beltaro.bid.BidSectionDetailActivity;
import com.beltaro.bid.Utils;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.GuideViewStatus;

import java.util.List;

public class BidAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds the bean's own list object, assigned rather than copied; null means no rows.
     */
    private List<BidSectionBean.Entity> mEntities;
    private LayoutInflater mInflater;

    /**
     * Set only when the activity passed in implements IBidAdapter; otherwise it stays null, and
     * null is what the cancel dialog receives.
     */
    private IBidAdapter iBidAdapter;
    private BidActivity.BidType mBidType;

    private Activity mActivity;

    /**
     * Implemented by the hosting activity; the cancel dialog is handed this callback together with
     * the clicked row's entity id.
     */
    public interface IBidAdapter {
        void cancelPrice(String id);
    }

    /**
     * A null bean or a null list leaves mEntities null, which getCount turns into zero rows.
     */
    public BidAdapter(Activity activity, BidSectionBean data, BidActivity.BidType bidType) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mBidType = bidType;

        if (data != null) {
            if (data.list != null) {
                mEntities = data.list;
            }
        }

        if (activity instanceof IBidAdapter) {
            iBidAdapter = (IBidAdapter) activity;
        }
    }

    public void setData(BidSectionBean data, BidActivity.BidType bidType) {
        mBidType = bidType;
        // Cleared first so that new data without a list empties the view instead of keeping the
        // old rows; the mode is updated even then.
        mEntities = null;
        if (data != null) {
            if (data.list != null) {
                mEntities = data.list;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks getView for no positions while
        // mEntities is null.
        return mEntities == null ? 0 : mEntities.size();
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

        // Holder pattern: views are inflated and looked up once per new row, then taken from the
        // tag when a row view is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bid_section2, null);
            holder = new Holder();


            holder.btn_quote_price = convertView.findViewById(R.id.btn_quote_price);
            holder.tv_price = convertView.findViewById(R.id.tv_price);


            holder.btn_cancel_price = convertView.findViewById(R.id.btn_modify_price);

            holder.btn_modify_price = convertView.findViewById(R.id.btn_cancel_price);

            holder.btn_price_info = convertView.findViewById(R.id.btn_price_info);

            holder.tv_bid_type = convertView.findViewById(R.id.tv_bid_type);

            holder.tv_lower_price = convertView.findViewById(R.id.tv_lower_price);

            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_line_name = convertView.findViewById(R.id.tv_line_name);
            holder.tv_car_type_name = convertView.findViewById(R.id.tv_car_type_name);
            holder.tv_district_address = convertView.findViewById(R.id.tv_district_address);
            holder.tv_delivery_instruction = convertView.findViewById(R.id.tv_delivery_instruction);
            holder.tv_delivery_date = convertView.findViewById(R.id.tv_delivery_date);
            holder.tv_delivery_reach_time = convertView.findViewById(R.id.tv_delivery_work_start_time);
            holder.tv_back_warehouse = convertView.findViewById(R.id.tv_back_warehouse);
            holder.tv_bid_status = convertView.findViewById(R.id.tv_bid_status);
            holder.tv_delivery_station_num = convertView.findViewById(R.id.tv_delivery_station_num);
            holder.tv_total_distance = convertView.findViewById(R.id.tv_total_distance);
            holder.tv_by_time = convertView.findViewById(R.id.tv_by_time);
            holder.btn_quote_price = convertView.findViewById(R.id.btn_quote_price);
            holder.tv_deliver_station_type = convertView.findViewById(R.id.tv_deliver_station_type);

            holder.cl_2 = convertView.findViewById(R.id.cl_2);

            holder.cl_root = convertView.findViewById(R.id.cl_root);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // position is below getCount, so mEntities is non-null here.
        final BidSectionBean.Entity entity = mEntities.get(position);

        holder.cl_2.setVisibility(View.VISIBLE);

        holder.btn_quote_price.setVisibility(View.GONE);

        // Each branch sets every view it toggles, because a recycled row keeps the visibility left
        // by its previous position or mode. NORMAL shows the lower-price text and both buttons.
        // UNBID shows the price and the price-info button. Any other mode, such as BID, shows only
        // the price.
        if (mBidType == BidActivity.BidType.NORMAL) {
            holder.tv_lower_price.setVisibility(View.VISIBLE);
            holder.btn_cancel_price.setVisibility(View.VISIBLE);
            holder.btn_modify_price.setVisibility(View.VISIBLE);
            holder.tv_price.setVisibility(View.GONE);
            holder.btn_price_info.setVisibility(View.GONE);

        } else if (mBidType == BidActivity.BidType.UNBID) {
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.btn_price_info.setVisibility(View.VISIBLE);

            holder.tv_lower_price.setVisibility(View.GONE);
            holder.btn_cancel_price.setVisibility(View.GONE);
            holder.btn_modify_price.setVisibility(View.GONE);

        } else {
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.btn_price_info.setVisibility(View.GONE);
            holder.tv_lower_price.setVisibility(View.GONE);
            holder.btn_cancel_price.setVisibility(View.GONE);
            holder.btn_modify_price.setVisibility(View.GONE);
        }


        if (mBidType == BidActivity.BidType.NORMAL) {
            // Show the guide once, on the first row only
            Button guideView = holder.btn_modify_price;

            // Position 0 can be bound many times. Only the GuideViewStatus flag, saved when the
            // guide is dismissed, stops it from being posted again.
            if (position == 0) {
                if (!GuideViewStatus.getInstance(AppApplication.sAppContext).isBidAdapterCancelPrice()) {
                    // The 100 ms delay lets the row be attached and laid out first; isShown then
                    // skips the guide if the button is not visible on screen at that moment.
                    guideView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (guideView.isShown()) {
                                showGuideView(guideView, mActivity);
                            }
                        }
                    }, 100);
                }
            }

        }

        holder.tv_name.setText(entity.name);
        holder.tv_delivery_instruction.setText(entity.instruction);
        holder.tv_delivery_reach_time.setText(entity.work_start_time);
        // st_text47 is a format string filled with the raw price text.
        holder.tv_price.setText(mActivity.getString(R.string.st_text47, entity.price));


        // Listeners are set on every bind because a recycled row's views still carry the previous
        // entity's listeners.
        holder.btn_price_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BidPriceInfoActivity.class);
                intent.putExtra("param_bid_entry", entity);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
            }
        });

        // The entity goes into each button's tag so that the shared onClick can tell which row was
        // clicked.
        holder.btn_cancel_price.setTag(entity);
        holder.btn_cancel_price.setOnClickListener(this);


        holder.btn_modify_price.setTag(entity);
        holder.btn_modify_price.setOnClickListener(this);

        holder.cl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterBidDetail(entity);
            }
        });


        // bid_type "31" and "32" pick the long and short labels with their colours; any other
        // value leaves the text and colour as they were.
        if ("31".equals(entity.bid_type)) {
            holder.tv_bid_type.setText(R.string.bidsectionadapter_bid_type_long);
            holder.tv_bid_type.setTextColor(mActivity.getResources().getColor(R.color.orange_1));
        } else if ("32".equals(entity.bid_type)) {
            holder.tv_bid_type.setText(R.string.bidsectionadapter_bid_type_short);
            holder.tv_bid_type.setTextColor(mActivity.getResources().getColor(R.color.blue1));
        }

        // Only "0" selects the no-warehouse text; any other value, null included, shows the
        // need-warehouse text.
        if ("0".equals(entity.back_to_warehouse)) {
            holder.tv_back_warehouse.setText(R.string.common_no_need_warehouse);
        } else {
            holder.tv_back_warehouse.setText(R.string.common_need_warehouse);
        }

        //配送地点是否指定
        if ("0".equals(entity.is_fixed_station_num)) {
            holder.tv_deliver_station_type.setText(R.string.bidsectionadapter_bid_deliver_type_1);
        } else {
            holder.tv_deliver_station_type.setText(R.string.bidsectionadapter_bid_deliver_type_2);
        }
        holder.tv_district_address.setText(entity.district_address);

        // In NORMAL mode the status line shows entity.price through
        // bidsectionadapter_bid_has_price; other modes show bid_status_str as given.
        if (mBidType == BidActivity.BidType.NORMAL) {
            holder.tv_bid_status.setText(mActivity.getString(R.string.bidsectionadapter_bid_has_price, entity.price));
        } else {
            holder.tv_bid_status.setText(entity.bid_status_str);
        }

        //车型类型为多选，需要遍历拼接成字符串
        if (entity.car_type != null && entity.car_type.size() > 0) {
            // Each car type name is followed by a space, e.g. A and B give "A B ".
            StringBuffer carTypeNameBuffer = new StringBuffer();
            for (int i = 0; i < entity.car_type.size(); i++) {
                carTypeNameBuffer.append(entity.car_type.get(i).data_value).append(" ");
            }
            holder.tv_car_type_name.setText(carTypeNameBuffer.toString());
        } else {
            // Cleared explicitly so a recycled row does not keep another row's car types.
            holder.tv_car_type_name.setText("");
        }

        //配送日期为多选，需要遍历拼接成字符串
        holder.tv_delivery_date.setText(Utils.getWorkDayString(mActivity, entity));

        // A stations_max_num of "0" shows only stations_num; otherwise a range is built, e.g. 3
        // and 5 give "3-5个".
        if ("0".equals(entity.stations_max_num)) {
            holder.tv_delivery_station_num.setText(entity.stations_num + " 个");
        } else {
            holder.tv_delivery_station_num.setText(entity.stations_num + "-" + entity.stations_max_num + "个");
        }

        holder.tv_lower_price.setText(mActivity.getString(R.string.st_text48, entity.num_lowerprice));

        // entity.bid and the line name share one text view, separated by a space.
        holder.tv_line_name.setText(entity.bid + " " + entity.line_name);

        // Same rule for distance: "0" as the maximum shows the single total_distance through a
        // resource string, else a range such as "10-20公里".
        if ("0".equals(entity.total_distance_max)) {
            holder.tv_total_distance.setText(mActivity.getString(R.string.bidsectionadapter_total_distance, entity.total_distance));
        } else {
            String totalDistanceText = entity.total_distance + "-" + entity.total_distance_max
                    + "公里";
            holder.tv_total_distance.setText(totalDistanceText);
        }


        holder.tv_by_time.setText(entity.bytime);


        return convertView;
    }


    /**
     * Caches the looked-up views of one row; it lives in the row view's tag.
     */
    private static class Holder {
        ConstraintLayout cl_root;
        TextView tv_price;
        TextView tv_bid_status;//未竞标显示其他文字
        Button btn_cancel_price;
        Button btn_modify_price;
        Button btn_price_info;

        TextView tv_by_time;

        TextView tv_lower_price;
        TextView tv_line_name;
        TextView tv_total_distance;
        TextView tv_name;
        TextView tv_car_type_name;
        TextView tv_district_address;
        TextView tv_delivery_instruction;
        TextView tv_delivery_date;
        TextView tv_delivery_reach_time;
        TextView tv_back_warehouse;

        TextView tv_delivery_station_num;
        TextView tv_bid_type;
        TextView btn_quote_price;
        TextView tv_deliver_station_type;

        ConstraintLayout cl_2;
    }

    /**
     * Serves both buttons bound with this as listener. The switch works on view ids, and the
     * entity comes from the tag set in getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_price:
                //进入详情界面，那边按钮逻辑做变动。
                BidSectionBean.Entity entity = (BidSectionBean.Entity) v.getTag();
                enterBidDetail(entity);
                break;
            case R.id.btn_cancel_price:
                final BidSectionBean.Entity entity1 = (BidSectionBean.Entity) v.getTag();
                // iBidAdapter, possibly null, and the entity id are passed to the dialog; nothing
                // else happens here.
                AlertUtils.showConfirmDialog2(mActivity, iBidAdapter, "您确定要取消该标书的竞标吗？", "", entity1.id);
                break;
        }
    }


    /**
     * Rows whose status is "cancel" do not open the detail screen. fromBid tells the detail screen
     * which list it came from: FROM_PARAM_BID_TYPE_NORMAL, FROM_PARAM_BID_TYPE_BID or
     * FROM_PARAM_BID_TYPE_UNBID for NORMAL, BID or UNBID; NORMAL's is also the default.
     */
    private void enterBidDetail(BidSectionBean.Entity bean) {
        // status must be non-null, since equals is called on it rather than on the literal.
        if (!bean.status.equals("cancel")) {
            int fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_NORMAL;
            switch (mBidType) {
                case NORMAL:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_NORMAL;
                    break;
                case BID:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_BID;
                    break;
                case UNBID:
                    fromBid = BidSectionDetailActivity.FROM_PARAM_BID_TYPE_UNBID;
                    break;
            }

            // The detail screen receives the mode flag under "fromBid" and the whole entity under
            // "bean".
            Intent it = new Intent(mActivity, BidSectionDetailActivity.class);
            it.putExtra("fromBid", fromBid);
            it.putExtra("bean", bean);
            mActivity.startActivity(it);

            // Called right after startActivity so the slide animation applies to this transition.
            mActivity.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        }
    }


    /**
     * Highlights the given view under a dimmed overlay with rounded padding, with a picture
     * component attached. The overlay is set to auto-dismiss, and saving the seen flag happens
     * only in onDismiss.
     */
    public void showGuideView(final View view, final Activity activity) {
        GuideBuilder builder = new GuideBuilder()
                .setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        //在这儿设置显示过一次了，最后保存到本地中
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setBidAdapterCancelPrice(true, true);
                    }
                })
                .setOutsideTouchable(false);

        // The component supplies the guide picture; its anchor and fit values go to the library as
        // given.
        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(4);
        component.setFitPosition(32);
        component.setImageResourceId(R.mipmap.guide_view_cancel_quote_price);

        component.setOffsetX(0);
        component.setOffsetY(0);
        builder.addComponent(component);


        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(activity);
    }


}
