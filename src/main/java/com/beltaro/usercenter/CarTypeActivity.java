/*
 * Lists car types loaded from the server and returns the one tapped to the caller. The caller's
 * current label arrives under PARAS_TAG and is matched against the loaded names to mark a
 * pre-selected row. A tap sets RESULT_OK with the chosen CarTypeBean.Entity under the same key and
 * finishes. Rows are built from a names array filled from mMenuTypes in the same order, so list
 * position i maps to mMenuTypes.get(i).
 */
package com.beltaro.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;

import java.util.ArrayList;

import retrofit2.Response;

public class CarTypeActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String PARAS_TAG = "cartype";

    private ListView lv_car_type;
    private String[] data = { "全部车型", "商务车", "平顶金杯", "高顶金杯", "小面", "厢式冷藏", "依维柯", "金顺" };
    private MyBaseAdapter mAdapter;
    /**
     * Index of the row that shows the check mark; -1 means none and stays so when the caller's
     * label matches no loaded name.
     */
    private int selectPosition = -1;
    /**
     * Kept in the same order as data, so a tapped position indexes straight back to its entity.
     */
    private ArrayList<CarTypeBean.Entity> mMenuTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartype);
        initView();
        loadCarType();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("车型");

        lv_car_type = (ListView) findViewById(R.id.lv_cartype);
    }

    private void loadCarType() {
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getCarType().enqueue(new AppCallBack<BaseCallBean<CarTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<CarTypeBean>> response) {
                handleLoadCarTypeResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    private void handleLoadCarTypeResult(final BaseCallBean<CarTypeBean> result) {
        mMenuTypes =  result.data.list;
        fillData(mMenuTypes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void fillData(ArrayList<CarTypeBean.Entity> result) {
        // Matched with equals against each name. For example, with names ["A","B","C"] and label
        // "B", selectPosition becomes 1 and row 1 shows the check mark. The break means the first
        // match wins when names repeat.
        String carType = getIntent().getStringExtra(PARAS_TAG);

        data = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            data[i] = result.get(i).getData_value();
        }

        for (int i = 0; i < data.length; i++) {
            if (carType.equals(data[i])) {
                selectPosition = i;
                break;
            }
        }

        mAdapter = new MyBaseAdapter(this, data);
        lv_car_type.setAdapter(mAdapter);
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the check mark to the tapped row before returning the entity at the same
                // index.
                selectPosition = position;
                mAdapter.notifyDataSetChanged();

                CarTypeBean.Entity menuType = mMenuTypes.get(selectPosition);

                Intent intent = new Intent();
                // Read back by CarInfoActivity with getSerializableExtra under this same key.
                intent.putExtra(PARAS_TAG, menuType);
                CarTypeActivity.this.setResult(RESULT_OK, intent);
                CarTypeActivity.this.finish();
            }
        });
    }

    /**
     * The adapter reads selectPosition from the enclosing activity, so notifyDataSetChanged alone
     * is enough to move the check mark.
     */
    class MyBaseAdapter extends BaseAdapter {

        private Context  mContext;
        private String[] data;

        public MyBaseAdapter(Context mContext, String[] data) {
            super();
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public String getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows cache their child views in a ViewHolder tag and recycled rows reuse it, so
            // each call must reset both the text and the check-mark visibility.
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cartype_lvitem,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.tv_carTypeName = (TextView) convertView.findViewById(R.id.tv_cartypename);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_carTypeName.setText(data[position]);

            if (position == selectPosition) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
                // lay out alike.
                viewHolder.iv_select.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView  tv_carTypeName;
        ImageView iv_select;
    }
}
