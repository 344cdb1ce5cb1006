/*
 * Lets the user pick up to five experience categories from a fixed list of 21 labels shown in a
 * three-column grid, then hands the choice back to the caller. The adapter keeps the picked
 * positions, in click order, in mCheckedList; each bind reads it to colour the cell, and each
 * click toggles an entry. Confirm returns the picked labels as one string under "experience_str"
 * with RESULT_OK. Back hides the keyboard and finishes without setting a result.
 */
package com.beltaro.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 选择竞标经验
 */
public class ExperienceCollectionActivity extends AppBaseActivity {
    public static final String TAG = "ExperienceCollectionActivity";
    private TextView tv_back;
    private RecyclerView rv_experience_collect;
    private Button btn_confirm;

    private ExperienceCollectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_collection);
        initTitle();
        initView();
    }

    private void initTitle() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去除软键盘
                AppUtil.closeKeyboard(ExperienceCollectionActivity.this, getCurrentFocus());
                //返回
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("选择竞标经验");
    }

    private void initView() {
        rv_experience_collect = (RecyclerView) findViewById(R.id.rv_experience_collect);
        rv_experience_collect.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new ExperienceCollectionAdapter(ExperienceCollectionActivity.this, getExperience());
        rv_experience_collect.setAdapter(mAdapter);
        rv_experience_collect.addItemDecoration(new SpaceItemDecoration(AppUtil.dip2px(this,10)));

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回值
                Intent intent = new Intent();
                // Labels come back in the order they were picked; with nothing picked the extra is
                // an empty string.
                intent.putExtra("experience_str", mAdapter.getCheckString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private String[] getExperience(){
        // Array positions are what the adapter stores for each pick, and getCheckString maps them
        // back through this array.
        String[] data = {"生鲜农产品","食品行业","快消品","电子产品","图书","服装","建材"
        ,"家具","汽车配件","医药","物流行业","快运行业","专车直送","落地配","供应链管理公司"
        ,"商超","餐饮店","学校食堂","机关单位","部队","智能柜"};
        return data;
    }

    private class DataViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    private class ExperienceCollectionAdapter extends RecyclerView.Adapter {
        /**
         * Adapter positions (0 to 20) in click order, never more than 5, because the click handler
         * enforces the limit.
         */
        private ArrayList<Integer> mCheckedList;//存放已选择的
        private String[] mData;
        private Context mContext;


        public ExperienceCollectionAdapter(Context context, String[] data){
            mData = data;
            mContext = context;
            mCheckedList = new ArrayList<>(5);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout parameters of the item's root view from XML are not
            // applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_experience_celloction, null);
            DataViewHolder viewHolder = new DataViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final TextView tv_title = ((DataViewHolder) holder).tv_title;
            tv_title.setText(mData[position]);
            // Colour comes from mCheckedList on every bind, so a recycled view shows the state of
            // its new position.
            if (mCheckedList.contains(position)){
                tv_title.setBackgroundResource(R.drawable.shape_main_color);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                tv_title.setBackgroundResource(R.drawable.shape_white_solid);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.text_black_1));
            }
            // The listener keeps this bind's position; that stays valid because the data array
            // never changes.
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCheckedList.contains(position)){
                        //按点击顺序存放相应位置的索引
                        if (mCheckedList.size() >= 5){
                            ToastUtil.showToast("最多选5个");
                        }else {
                            tv_title.setBackgroundResource(R.drawable.shape_main_color);
                            tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
                            mCheckedList.add(position);
                        }
                    }else {
                        tv_title.setBackgroundResource(R.drawable.shape_white_solid);
                        tv_title.setTextColor(mContext.getResources().getColor(R.color.text_black_1));
                        // The boxed Integer selects List.remove(Object), which removes by value.
                        // Example: with picks [7, 2], tapping cell 2 leaves [7], whereas
                        // remove(int) would treat 2 as an index and throw.
                        mCheckedList.remove(new Integer(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }

        /**
         * Each label is followed by ", ", including the last. Picking 快消品 (index 2) then 图书 (index
         * 4) gives "快消品, 图书, ".
         */
        public String getCheckString(){
            StringBuilder stringBuilder = new StringBuilder();
            if (mCheckedList != null&&mCheckedList.size() > 0){
                for (Integer i : mCheckedList) {
                    stringBuilder.append(mData[i]).append(", ");
                }
            }
            return stringBuilder.toString();
        }

    }
}
