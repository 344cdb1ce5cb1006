/*
 * Runs the second registration step: the user enters a real name and an ID number and picks a
 * driving district, either by walking a server-provided area tree in a popup or by taking the city
 * from a single location fix. The commit button turns clickable once both text fields are
 * non-empty, and on tap checkCommit validates the fields before the RegisterBean received from the
 * previous step is filled and sent. Which area value is sent depends on isLocation: a location fix
 * sets it and mAdCode is sent, while opening the area popup clears it and mDistrictId is sent. A
 * successful reply, or a test account as judged by RegisterStepOneFragment, replaces this fragment
 * with step three on the back stack.
 */
package com.beltaro.auth.register;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.RegisterBean;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.framework.adapter.AreaAdapter;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.logic.UserPackageParams;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The location-permission methods below are called from
 * RegisterStepTwoFragmentPermissionsDispatcher, so they must stay non-private.
 */
@RuntimePermissions
public class RegisterStepTwoFragment extends AppBaseFragment implements View.OnClickListener , AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Bundle key under which getInstance stores the RegisterBean and initData reads it back.
     */
    public static final String ARGS_TAG = "entity";
    protected Unbinder mUnbinder;
    /**
     * Carried in from step one through the arguments, filled on commit and handed on to step
     * three.
     */
    private RegisterBean mRegisterBean;

    private ListView lv_area;
    /**
     * Items of the area level currently shown in the popup; it is replaced by each level the
     * server returns, so a tapped position indexes the level on screen.
     */
    private List<AreaTypeBean.Entity> mAreaList;
    private AreaAdapter mAdapter;
    private PopupWindow pw;

    @BindView(R.id.root_view)
    LinearLayout root_view;
    @BindView(R.id.et_real_name)
    EditText et_real_name;
    @BindView(R.id.tv_driver_district)
    TextView tv_driver_district;

    @BindView(R.id.iv_location)
    ImageView iv_location;

    @BindView(R.id.et_id)
    EditText et_id;
    @BindView(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Id of the last area item recorded from the popup; sent only when the district was not taken
     * from location.
     */
    private String mDistrictId;
    /**
     * Trimmed area code from the last location fix; sent only when isLocation is true.
     */
    private String mAdCode;

    /**
     * Use this factory rather than the constructor, because initData expects the bean in the
     * arguments.
     */
    public static RegisterStepTwoFragment getInstance(RegisterBean entity){
        RegisterStepTwoFragment fragment = new RegisterStepTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_TAG, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = inflater.inflate(R.layout.fragment_register_two_step, container, false);

        // Binding must come before initView and initData because both touch the bound views.
        mUnbinder = ButterKnife.bind(this, mRootView);

        initView();
        initData();

        return mRootView;
    }

    private void initView(){
        tv_commit.setOnClickListener(this);
        tv_driver_district.setOnClickListener(this);
        iv_location.setOnClickListener(this);

        // Each edit to either field re-runs setCommitStatus, so the button's look and clickability
        // track whether both fields are filled.
        et_id.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setCommitStatus();
            }
        });

        et_real_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setCommitStatus();
            }
        });
    }

    private void initData(){
        // Arguments come from getInstance; the adapter starts on an empty list that the first area
        // request fills.
        mRegisterBean = (RegisterBean) getArguments().getSerializable(ARGS_TAG);
        mAreaList = new ArrayList<>();
        mAdapter = new AreaAdapter(getActivity(),mAreaList);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_commit:
                // checkCommit shows a toast for the first problem found and returns false, in
                // which case nothing is sent.
                if(checkCommit()){
                    mRegisterBean.setIdNum(et_id.getText().toString().trim());
                    mRegisterBean.setName(et_real_name.getText().toString().trim());
                    mRegisterBean.setDriverDistrict(tv_driver_district.getText().toString());
                    mRegisterBean.setSellerId(AppUtil.getChannelCode(mContext));

                    // A location fix and a manual pick fill different fields, and isLocation
                    // decides which one the request carries.
                    if (isLocation){
                        mRegisterBean.setAdcode(mAdCode);
                    }else {
                        mRegisterBean.setDistrictId(mDistrictId);
                    }

                    // The dialog opened here is closed by handleRegisterTwoStepResult when a reply
                    // arrives.
                    super.showProgressDialog();
                    IUserApi check = RetrofitManager.create(IUserApi.class);
                    Call<BaseCallBean> api = check.getRegisterTwoStep(UserPackageParams.packageRegisterTwoStep(mRegisterBean));
                    api.enqueue(new AppCallBack<BaseCallBean>() {
                        @Override
                        public void onSuc(Response<BaseCallBean> response) {
                            handleRegisterTwoStepResult(response.body());
                        }

                        @Override
                        public void onFail(String msg) {
                            onRequestFail(msg);
                        }
                    });
                }

                break;
            case R.id.tv_driver_district:
                // Opening the popup counts as a manual pick, so an earlier location fix is no
                // longer used.
                showAreaPopWindow();
                isLocation = false;
                break;
            case R.id.iv_location:
                RegisterStepTwoFragmentPermissionsDispatcher.startLocationWithCheck(RegisterStepTwoFragment.this);
                // The flag is set by the location listener once a location fix arrives.
                break;
            default:
                break;
        }
    }

    private String mAddress = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // The client is stopped if it is still running, then destroyed. The listener already
        // stops it after the first good fix.
        if (mLocationClient != null){
            if (mLocationClient.isStarted()){
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void checkNetworkStatus(boolean is) {

    }

    /**
     * True after a location fix filled the district, until the area popup is opened again.
     */
    boolean isLocation = false;
    private AMapLocationClient mLocationClient = null;

    /**
     * Reached only through the dispatcher once the permission is held. Any earlier client is
     * destroyed before a new one is made, so only the newest client reports to mLocationListener.
     * With a 2000 ms interval the client keeps reporting until the listener stops it after the
     * first error-free fix.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void startLocation() {
        if (mLocationClient != null){
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption  mLocationOption  = new AMapLocationClientOption ();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Skips any explanation and goes straight on to the system permission request.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
    }

    /**
     * Reached when the permission was refused and the system will no longer ask; only a toast is
     * shown.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForLocation() {
        Toast.makeText(getActivity(), R.string.common_permission_tips_1, Toast.LENGTH_SHORT).show();
    }

    /**
     * Results must be forwarded to the dispatcher, otherwise a grant would never start location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RegisterStepTwoFragmentPermissionsDispatcher.onRequestPermissionsResult(RegisterStepTwoFragment.this, requestCode, grantResults);
    }

    /**
     * Null reports and reports with a non-zero error code are ignored, which leaves the client
     * running for the next attempt.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    mLocationClient.stopLocation();
                    isLocation = true;
                    tv_driver_district.setText(amapLocation.getCity());
                    // The area code keeps its first four characters and is padded with "00", e.g.
                    // "110105" becomes "110100"; this needs a code of at least four characters.
                    mAdCode = amapLocation.getAdCode().substring(0,4)+"00";
                    LogUtil.d("RegisterStepTwoFragment","mDistrictId : " + mDistrictId);
                }
            }
        }
    };

    /**
     * Checks in order: name present, district chosen (its text differs from the register_tips_1
     * placeholder), and ID accepted by AppUtil.checkIdNum; the first failure shows its toast and
     * the method returns false.
     */
    public boolean checkCommit() {
        boolean check = false;
        if (TextUtils.isEmpty(et_real_name.getText().toString().trim())) {
            Toast.makeText(mContext, R.string.common_hint_name_null, Toast.LENGTH_SHORT).show();
        } else if (getString(R.string.register_tips_1).equals(tv_driver_district.getText().toString().trim())) {
            Toast.makeText(mContext, R.string.register_tips_1, Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkIdNum(et_id.getText().toString().trim())) {
            Toast.makeText(mContext, R.string.common_hint_id_wrong, Toast.LENGTH_SHORT).show();
        }else{
            check = true;
        }
        return check;
    }

    /**
     * Only toggles clickability and background from the two text fields; the district and ID
     * format are checked later in checkCommit.
     */
    private void setCommitStatus() {
        if (twoStepIsAllWrite()) {
            tv_commit.setClickable(true);
            tv_commit.setBackgroundResource(R.drawable.selector_common_shape_orange_1);
        } else {
            tv_commit.setClickable(false);
            tv_commit.setBackgroundResource(R.drawable.shape_graysolid);
        }
    }

    /**
     * @return 判断第二步所有信息都填写了
     */
    private boolean twoStepIsAllWrite() {
        return !TextUtils.isEmpty(et_real_name.getText().toString().trim())
                && !TextUtils.isEmpty(et_id.getText().toString().trim());
    }


    /**
     * Closes the dialog opened on commit. A null body shows the generic failure toast, and a
     * non-zero errorCode shows the server's message and stays on this step.
     */
    private void handleRegisterTwoStepResult(BaseCallBean result){
        super.closeProgressDialog();
        if (result == null){
            Toast.makeText(mContext, R.string.register_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        // A test account moves on even when the server reports an error; the step-three fragment
        // goes on the back stack, so Back returns here.
        if (result.errorCode == 0 || RegisterStepOneFragment.verifyTestAccount(mRegisterBean)){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content,RegisterStepThreeFragment.getInstance(mRegisterBean));
            ft.addToBackStack(null);
            ft.commit();
        }else{
            Toast.makeText(mContext,result.errorMessge,Toast.LENGTH_SHORT).show();
        }
    }


    // 获取地区信息
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loads the children of the tapped area; the position lets handleCityListResult record the
        // tapped item before the list is replaced.
        getCityList(mAreaList.get(position).id,position);
    }

    /**
     * Resets the address being built, shows a full-screen popup below the district field and
     * starts from the top of the area tree.
     */
    private void showAreaPopWindow() {
        mAddress = "";
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_area, null);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        lv_area= (ListView) view.findViewById(R.id.lv_area);
        lv_area.setOnItemClickListener(this);
        lv_area.setAdapter(mAdapter);

        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(this);
        pw.showAsDropDown(tv_driver_district,0,1);

        // "0" asks for the top level, and position -1 records no parent because nothing has been
        // tapped yet.
        getCityList("0",-1);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Shows a progress dialog that handleCityListResult closes; failures go to onRequestFail.
     */
    private void getCityList(final String districtId,final int position){
        super.showProgressDialog(R.string.common_hint_obtaining_address);
        ICommonApi check = RetrofitManager.create(ICommonApi.class);
        Call<BaseCallBean<AreaTypeBean>> api = check.getCityList(districtId);
        api.enqueue(new AppCallBack<BaseCallBean<AreaTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<AreaTypeBean>> response) {
                handleCityListResult(response.body(), position);
            }

            @Override
            public void onFail(String msg) {
                onRequestFail(msg);
            }
        });
    }


    /**
     * errorCode 0 means the tapped item has children: its name is appended to mAddress, its id
     * becomes mDistrictId and the list moves down one level. errorCode -1 means the tapped item is
     * a leaf: it is recorded the same way, the popup closes and the joined names are shown.
     * Tapping A, then B, then leaf C yields mAddress " A B C" and C's id. Any other code only
     * closes the dialog.
     */
    private void handleCityListResult(BaseCallBean<AreaTypeBean> result,int position){
        super.closeProgressDialog();
        if (result.errorCode == 0){
            // The range check skips recording for the -1 position of the first request.
            if (position >= 0 && position < mAreaList.size()) {
                mAddress = mAddress  + " " +  mAreaList.get(position).name;
                mDistrictId = mAreaList.get(position).id;
            }
            // The list is replaced only after recording, so position still pointed at the level
            // the user tapped.
            mAreaList = result.data.list;
            mAdapter.updateAdapter(mAreaList);
        }else if(result.errorCode == -1){
            if (position >= 0 && position < mAreaList.size()) {
                mAddress = mAddress  + " " +  mAreaList.get(position).name;
                mDistrictId = mAreaList.get(position).id;
            }
            if (pw!= null)pw.dismiss();
            tv_driver_district.setText(mAddress);
        }
    }

}
