/*
 * Dialog fragment that collects an ID number, a real name and a district, then submits them to
 * update the user's base profile. The district comes either from a popup that goes down the region
 * tree one level per tap, or from a device location fix; both write into the same text view. The
 * popup keeps three shared fields: the current level's list, the address text built so far, and
 * the last chosen area id. Each tap requests the children of the tapped item; a reply with
 * errorCode -1 ends the walk and shows the address. Location starts only after the generated
 * permissions dispatcher has checked the fine-location permission.
 */
package com.beltaro.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.BaseDialogFragment;
import com.beltaro.framework.adapter.AreaAdapter;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Response;

/**
 * The PermissionsDispatcher library generates CompletePersonInfoDialogPermissionsDispatcher from
 * the annotated methods below; the click handler and onRequestPermissionsResult call into that
 * class.
 */
@RuntimePermissions
public class CompletePersonInfoDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {
    public static String TAG = "CompletePersonInfoDialog";
    private EditText et_id;
    private EditText et_real_name;
    private TextView tv_driver_district;
    private TextView tv_location;
    private TextView tv_commit;
    private TextView tv_top_view;

    private ListView lv_area;
    private PopupWindow pw;
    /**
     * Holds the items of the current tree level. It is replaced by each successful reply, so a
     * position is valid only against the list on screen when it was tapped.
     */
    private List<AreaTypeBean.Entity> mAreaList;
    private AreaAdapter mAdapter;
    private LinearLayout root_view;
    /**
     * Each tap appends a space and a name to it. Example: picking A, then B, then a leaf C gives "
     * A B C".
     */
    private String mAddress = "";
    /**
     * Parsed from the id of the most recently tapped item. It is written but never read in this
     * class.
     */
    private int mAreaId;
    private AMapLocationClient mLocationClient = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_complete_person_info, null);
        builder.setView(view);

        et_id = (EditText) view.findViewById(R.id.et_id);
        root_view = (LinearLayout) view.findViewById(R.id.root_view);
        et_real_name = (EditText) view.findViewById(R.id.et_real_name);
        tv_driver_district = (TextView) view.findViewById(R.id.tv_driver_district);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        tv_top_view = (TextView) view.findViewById(R.id.tv_top_view);

        tv_driver_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAreaPopWindow();
            }
        });

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The generated method calls startLocation directly if the permission is already
                // granted; otherwise it asks for it first.
                CompletePersonInfoDialogPermissionsDispatcher.startLocationWithCheck(CompletePersonInfoDialog.this);
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitInfo();
            }
        });

        return builder.create();
    }

    private void showAreaPopWindow() {
        // Each time the popup opens, the address and list start over, so picks from an earlier
        // walk are not kept.
        mAddress = "";
        mAreaList = new ArrayList<>();
        mAdapter = new AreaAdapter(getActivity(), mAreaList);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_area, null);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        lv_area = (ListView) view.findViewById(R.id.lv_area);
        lv_area.setOnItemClickListener(this);
        lv_area.setAdapter(mAdapter);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(this);
        pw.showAsDropDown(tv_top_view, 0, 1);
        // The id "0" asks for the top level. A position of -1 means nothing was tapped, so the
        // range check in the handler skips adding a name.
        getCityList("0", -1);
    }

    private void getCityList(final String pid, final int position) {
        mProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.common_hint_obtaining_address), false, false, null);

        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getCityList(pid).enqueue(new AppCallBack<BaseCallBean<AreaTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<AreaTypeBean>> response) {
                handleCityListResult(response.body(), position);
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    private void handleCityListResult(BaseCallBean<AreaTypeBean> result, int position) {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }

        // The tapped item's name and id are read before mAreaList is replaced. Reversing the order
        // would read from the child list using the parent's position.
        if (result.errorCode == 0) {
            if (position >= 0 && position < mAreaList.size()) {
                mAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }
            // The tapped item's children become the list shown, so the next tap goes one level
            // deeper.
            mAreaList = result.data.list;
            mAdapter.updateAdapter(mAreaList);
        } else if (result.errorCode == -1) {
            if (position >= 0 && position < mAreaList.size()) {
                mAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }

            if (pw != null) {
                pw.dismiss();
            }
            tv_driver_district.setText(mAddress);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is passed along so the result handler can find the item's name in
        // the list still shown on screen.
        getCityList(mAreaList.get(position).id, position);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDestroy() {
        // Releases the location client, if one was started, when the fragment is destroyed.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //业务逻辑调用startLocation
    @SuppressWarnings("MissingPermission")
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void startLocation() {
        // Repeated taps each build a new client, so the previous one is destroyed first.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 2000 ms; the listener stops updates after the first successful one.
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(PermissionRequest request) {
        // Continues straight to the system permission prompt without showing an explanation.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForLocation() {
        // Once the user has blocked further prompts, only a message is shown and location is not
        // started.
        Toast.makeText(getActivity(), R.string.common_permission_tips_1, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CompletePersonInfoDialogPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // An error code of 0 means the fix succeeded. Updates stop after it, so the
                    // district is filled in once per tap.
                    mLocationClient.stopLocation();
                    // The located city and district overwrite any district picked from the popup,
                    // since both write to this view.
                    tv_driver_district.setText(aMapLocation.getCity() + " " + aMapLocation.getDistrict());
                }
            }
        }
    };

    /**
     * The checks run in order and only the first failure is shown: ID empty, ID format, name
     * empty, then the district still equal to its placeholder literal.
     */
    private void commitInfo() {
        String driverIdNum = et_id.getText().toString().trim();
        String driverName = et_real_name.getText().toString().trim();
        String driverDistrict = tv_driver_district.getText().toString();
        if (TextUtils.isEmpty(driverIdNum)) {
            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkIdNum(et_id.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.common_hint_id_wrong, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(driverName)) {
            Toast.makeText(getActivity(), "请填司机姓名", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(driverDistrict)) {
            Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_SHORT).show();
        } else {
            IUserApi userApi = RetrofitManager.create(IUserApi.class);
            // The district text shown on screen is sent, not mAreaId.
            userApi.changeUserBaseInfo(driverIdNum, driverName, driverDistrict).
                    enqueue(new AppCallBack<BaseCallBean>() {
                        @Override
                        public void onSuc(Response<BaseCallBean> response) {
                            BaseCallBean result = response.body();
                            if (result.errorCode == 0) {
                                // The dialog is dismissed first, and the toast, flag update,
                                // broadcast and refresh follow in the same callback.
                                dismiss();
                                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                                // Clears the need-base-info flag in the cached user info and saves
                                // it, mirroring how the car-type dialog handles its own flag.
                                mUserInfo.setNeed_base_info(0);
                                UserInfo.setUserInfo(mUserInfo);
                                getActivity().sendBroadcast(new Intent("user_auth_action"));
                                if (fragmentContainer != null) {
                                    fragmentContainer.refreshNeeded();
                                }
                            } else {
                                Toast.makeText(getActivity(), result.errorMessge, Toast.LENGTH_SHORT).show();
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
