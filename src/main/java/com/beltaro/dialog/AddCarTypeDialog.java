/*
 * Dialog fragment that lets the user add a licence plate and choose a vehicle type. Tapping the
 * province field opens a popup list that sets the plate prefix. Tapping the car-type field opens a
 * second popup, fetches the type list from the server, and fills it once the reply arrives. Both
 * popups are stored in the same mPw field, which their item clicks close. On submit, the prefix
 * and the typed number are joined and validated, and a type must already be chosen. Only then is
 * the server updated. When the server reports success, the cached user info is marked as no longer
 * needing car info, a "user_auth_action" broadcast is sent, and the dialog closes.
 */
package com.beltaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.bean.ProvinceListEntity;
import com.beltaro.framework.BaseDialogFragment;
import com.beltaro.framework.adapter.CarTypePopListAdapter;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AddCarTypeDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "AddCarTypeDialog";
    private TextView tv_add;
    private TextView tv_car_type;
    private TextView tv_simple_province;
    private TextView tv_car_number;
    private TextView tv_top_view;
    /**
     * The same list instance is passed to the adapter, so clearing and refilling it updates the
     * popup without building a new adapter.
     */
    private ArrayList<CarTypeBean.Entity> mCarTypeList = new ArrayList<>();
    private CarTypePopListAdapter mAdapter;
    private PopupWindow mPw;
    /**
     * Id of the chosen car type. It stays null until an item is picked, and commitInfo blocks
     * submission while it is empty.
     */
    private String mCarId;
    /**
     * Default plate prefix, used until the user picks a province from the popup.
     */
    private String mChoosedProvince = "京";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG,"onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_car_type, null, false);
        builder.setView(view);

        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
        tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
        tv_simple_province = (TextView) view.findViewById(R.id.tv_simple_province);
        tv_top_view = (TextView) view.findViewById(R.id.tv_top_view);

        tv_simple_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceList();
            }
        });

        tv_car_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarTypePopWindow();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitInfo();
            }
        });
        return builder.create();
    }

    private void showProvinceList() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_window, null);
        // The focusable popup replaces any popup previously stored in mPw, so later dismiss calls
        // act only on the newest one.
        mPw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_items);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter below is built from the same array, so row i maps directly to
                // element i.
                mChoosedProvince = ProvinceListEntity.getProvinceList()[i];
                tv_simple_province.setText(mChoosedProvince);
                mPw.dismiss();
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ProvinceListEntity.getProvinceList());
        lv_list.setAdapter(arrayAdapter);

        mPw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        mPw.setOutsideTouchable(true);
        mPw.showAsDropDown(tv_top_view, 0, 1);
    }

    private void showCarTypePopWindow() {
        // A new adapter wraps the shared list each time, so the popup first shows whatever types
        // the previous fetch loaded.
        mAdapter = new CarTypePopListAdapter(getActivity(), mCarTypeList, -1, false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cartype, null);
        mPw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView lv_car_type = (ListView) view.findViewById(R.id.lv_cartype);
        lv_car_type.setOnItemClickListener(this);
        lv_car_type.setAdapter(mAdapter);
        mPw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        mPw.setOutsideTouchable(true);
        mPw.showAsDropDown(tv_top_view, 0, 1);
        // The request is started after the popup is shown. The list appears empty or stale until
        // handleCarTypeResult refreshes it.
        getCarType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCarTypeList, the list the adapter displays, so the stored id and
        // the label shown come from the same entry.
        mCarId = mCarTypeList.get(position).getId();
        tv_car_type.setText(mCarTypeList.get(position).getData_value());
        mPw.dismiss();
    }

    private void getCarType() {
        ICommonApi call = RetrofitManager.create(ICommonApi.class);
        call.getCarType().enqueue(new AppCallBack<BaseCallBean<CarTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<CarTypeBean>> response) {
                handleCarTypeResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    private void handleCarTypeResult(BaseCallBean<CarTypeBean> result) {
        // The progress HUD comes from the base class; it is closed whenever it is showing,
        // whatever the result.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        // There are three outcomes: a null body shows a generic failure message, a non-zero
        // errorCode shows the server's message, and zero replaces the list.
        if (result != null) {
            if (result.errorCode == 0) {
                CarTypeBean bean = result.data;
                List<CarTypeBean.Entity> list = bean.list;
                // Clearing before addAll replaces the list rather than appending, so reopening the
                // popup never repeats entries.
                mCarTypeList.clear();
                mCarTypeList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), result.errorMessge, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.obtain_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void commitInfo() {
        String carNum = tv_car_number.getText().toString();

        if (TextUtils.isEmpty(carNum)) {
            Toast.makeText(getActivity(), "车牌不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Example: with the default prefix and "A12345" typed, the string validated and sent
            // is the prefix followed by "A12345".
            carNum = mChoosedProvince + carNum;
            // The plate is checked before the car type, so a bad plate is reported even when no
            // type has been chosen.
            if (!AppUtil.checkCarNum(carNum)) {
                Toast.makeText(getActivity(), R.string.common_hint_car_id_wrong, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mCarId)) {
                Toast.makeText(getActivity(), "请选择车型", Toast.LENGTH_SHORT).show();
            } else {
                IUserApi userApi = RetrofitManager.create(IUserApi.class);
                userApi.changeUserInfoOfCarType(mCarId, carNum).enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        BaseCallBean result = response.body();
                        if (result.errorCode == 0) {
                            ToastUtil.showToast(R.string.common_hint_add_successful);
                            // Clears the need-car-info flag locally and saves it, so the rest of
                            // the app sees the updated state without fetching the profile again.
                            mUserInfo.setNeed_car_info(0);
                            UserInfo.setUserInfo(mUserInfo);
                            // Sends the broadcast before dismissing, while getActivity() still
                            // returns the host activity.
                            getActivity().sendBroadcast(new Intent("user_auth_action"));
                            if (fragmentContainer != null) {
                                fragmentContainer.refreshNeeded();
                            }
                            dismiss();
                        } else {
                            ToastUtil.showToast(result.errorMessge);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        onRequestFail(message);
                    }
                });
            }
        }
    }
}
