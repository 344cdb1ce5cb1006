/*
 * Shows a paged list of bid sections that can be filtered by car type, bid type and warehouse
 * area, and acts as the view for a presenter that does the actual loading. Each filter is a list
 * prepended with an "all" entry, which is fetched once in onCreate and then re-read from
 * MenuTypeManager each time its popup opens; the selected index goes into every presenter request.
 * Pages of 20 are requested with mBidIndex: a refresh resets it to 1 and replaces the list, while
 * reaching the last row appends the next page. On creation it also checks whether the device's
 * city matches the driver's work city, shows a reminder when driver certification is pending, and
 * follows network state and event-bus messages.
 */
package com.beltaro.bid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.bid.adapter.BidSectionAdapter;
import com.beltaro.bid.presenter.BidSectionPresenter;
import com.beltaro.dialog.IDialogClickListener2;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.framework.NetWorkErrorDetailActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.adapter.CarTypePopListAdapter;
import com.beltaro.framework.adapter.SquarePopListAdapter;
import com.beltaro.framework.location.AppMapLocation;
import com.beltaro.framework.location.LocationCompletedListener;
import com.beltaro.logic.MenuTypeManager;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.usercenter.HelpCounselActivity;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 该类为标段Fragment
 */
@RuntimePermissions
public class BidSectionFragment extends AppBaseFragment implements View.OnClickListener,BidSectionContract.View {

    public static final String TAG = "BidSectionFragment";

    private RelativeLayout rl_network_error; // 网络未连接条
    private TextView tv_left_item1;          // 左侧文字控件
    private TextView tv_bid_number;          // 可接标段数量
    private LinearLayout ll_warm_prompt;     // 无标段时提示
    private TextView tv_certification;       // 去认证按钮
    private PullToRefreshListView pull_lv_bid_sections; // 标段列表

    private TextView tv_car_type;    // 车型选择
    private TextView tv_bid_type;    // 招标类型
    private TextView tv_warehouse_position; // 仓库位置

    private LinearLayout ll_header; // 头部布局，弹出窗口依附于此

    private TextView tv_chosen_car_type;     // 选择的车型
    private TextView tv_chosen_bid_type;     // 选择的招标类型
    private TextView tv_chosen_warehouse;    // 选择的仓库位置
    private LinearLayout ll_choose_show;     // 显示选择的统一布局

    private PopupWindow mTypeWindow; // 公用类别弹出选择窗

    private IMainMenuListener iMainMenuListener; // 主菜单回调
    private BidSectionAdapter mBidSectionAdapter;// 标段适配器
    private BidSectionContract.Presenter mBidSectionPresenter;

    /**
     * Holds every page loaded so far: a refresh replaces it with the first page's data, and a
     * load-more appends to its list, so its size drives the load-more check.
     */
    private BidSectionBean mBidSectionBean = null;   // 已加载的标段
    private ArrayList<CarTypeBean.Entity> mCarTypes = null; // 车型列表
    private ArrayList<CarTypeBean.Entity> mBidTypes = null; // 招标类型列表
    private ArrayList<AreaTypeBean.Entity> mAreaTypeBeans = null;//地区列表
    /**
     * Each index is -1 until the user picks something; index 0 is the "all" entry added in
     * getMenuType, and loadBidSection only sends an id for an index above 0.
     */
    private int mCarTypeIndex = -1; // 选择车型下标
    private int mBidTypeIndex = -1; // 选择招标类型下标
    private int mWarePositionIndex = -1; // 选择仓库下标
    /**
     * Set just before a load-more request, so showBidSection appends instead of replacing; it is
     * cleared after every result or error, and by refreshBidSections.
     */
    private boolean mIsLoadingMore = false; // 加载更多标识
    /**
     * After a first page of exactly 20 rows this becomes 2, which is also what allows load-more to
     * start.
     */
    private int mBidIndex = 1;      // 下一次加载的页码

    /**
     * Kept across onCreateView calls so a fragment that is re-shown reuses its inflated layout and
     * widget state instead of building it again.
     */
    private View v; // 本视图

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is set only when the host activity implements it, and onResume and
        // initNetWorkView read network status from it.
        if (activity instanceof IMainMenuListener) {
            iMainMenuListener = (IMainMenuListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts three asynchronous requests for the filter lists; their results land in
        // MenuTypeManager and are read when a filter popup opens.
        this.getMenuType();
        EventBus.getDefault().register(this); // 注册事件总线

        BidSectionModel mBidSectionModel = new BidSectionModelImp();
        mBidSectionPresenter = new BidSectionPresenter(this, mBidSectionModel);

        // The generated dispatcher calls startLocation straight away when the location permission
        // is already granted, and otherwise asks for it; the answer arrives through
        // onRequestPermissionsResult.
        BidSectionFragmentPermissionsDispatcher.startLocationWithCheck(this);//定位
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs only on the first inflation, so listeners and the adapter are set up
        // once, while the network bar below is re-checked on every call.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_bid_section, container, false);
            initViews(v);
        }
        initNetWorkView(v); // 设置网络视图控制
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {  // 复用已创建的视图前先从旧父布局移除
            p.removeView(v);
        }
        return v;
    }

    /**
     * 初始化各个控件
     */
    private void initViews(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text2));
        tv_left_item1 = (TextView) view.findViewById(R.id.tv_left_item1);
        tv_left_item1.setVisibility(View.VISIBLE);
        TextView tv_right_item1 = (TextView) view.findViewById(R.id.tv_right_item1);
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText(getString(R.string.st_text17));
        tv_right_item1.setOnClickListener(this);
        ImageButton btn_float_view = (ImageButton) view.findViewById(R.id.btn_float_view);
        btn_float_view.setOnClickListener(this);

        tv_bid_number = (TextView) view.findViewById(R.id.tv_bid_number);
        tv_bid_number.setText(getString(R.string.st_text22, "0"));

        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

        tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
        tv_car_type.setOnClickListener(this);
        tv_bid_type = (TextView) view.findViewById(R.id.tv_bid_type);
        tv_bid_type.setOnClickListener(this);
        tv_warehouse_position = (TextView) view.findViewById(R.id.tv_warehouse_position);
        tv_warehouse_position.setOnClickListener(this);

        ll_warm_prompt = (LinearLayout) view.findViewById(R.id.ll_warm_prompt);
        pull_lv_bid_sections = (PullToRefreshListView) view.findViewById(R.id.pull_lv_bid_sections);
        pull_lv_bid_sections.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh starts again from page 1 and scrolls the list back to the
                // first row when the result arrives.
                refreshBidSections(true);
            }
        });
        pull_lv_bid_sections.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Load-more needs an earlier full first page (mBidIndex above 1), no request
                // already running, and a loaded row count that is a multiple of 20. For example,
                // 20 rows make page 2 load; if page 2 brings 7 rows the list has 27, and since 27
                // % 20 != 0 nothing more is requested.
                if (mBidIndex > 1) {
                    if (!mIsLoadingMore) {
                        if (mBidSectionBean != null && mBidSectionBean.list != null && mBidSectionBean.list.size() % 20 == 0) {
                            mIsLoadingMore = true; // 做个标记先
                            loadBidSection(false);
                        }
                    }
                }
            }
        });
        // The adapter starts with mBidSectionBean, which is still null on first inflation;
        // showBidSection passes it data later through setData.
        pull_lv_bid_sections.setAdapter(mBidSectionAdapter = new BidSectionAdapter(getActivity(), mBidSectionBean));

        tv_certification = (TextView) view.findViewById(R.id.tv_certification);
        tv_certification.setOnClickListener(this);

        ll_choose_show = (LinearLayout) view.findViewById(R.id.ll_choose_show);
        tv_chosen_car_type = (TextView) view.findViewById(R.id.tv_chosen_car_type);
        tv_chosen_bid_type = (TextView) view.findViewById(R.id.tv_chosen_bid_type);
        tv_chosen_warehouse = (TextView) view.findViewById(R.id.tv_chosen_warehouse);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sections, the certification state and the work district in the title are refreshed only
        // while the host reports a connection; when offline the last content stays as it was.
        if (iMainMenuListener.getNetWorkStatus()) {
            refreshBidSections(false);
            checkDriverCertification();
            //更新用户工作地点
            if (UserInfo.getUserInfo() != null) {
                tv_left_item1.setText(UserInfo.getUserInfo().getDistrict_name());
            }
        }
    }

    /**
     * 定位，需要位置权限
     */
    @NeedsPermission("android.permission.ACCESS_FINE_LOCATION")
    void startLocation() {
        AppMapLocation mapLocation = new AppMapLocation(getActivity(), new LocationCompletedListener() {
            @Override
            public void locationCompleted(AMapLocation location) {
                // The getContext check skips the result once the fragment is detached, because
                // SharedPreferences and the dialog both need a context.
                if (location != null && getContext() != null) {
                    LogUtil.d(TAG, location.toString());
                    String driverWorkCity = UserInfo.getUserInfo().getDistrict_name();
                    // Only a known work city that differs from the located city counts as a
                    // mismatch; a matching city leaves the stored counter as it is.
                    if (driverWorkCity != null && !driverWorkCity.equals(location.getCity())) {
                        //司机定位城市与工作城市有偏差
                        //累计改变次数达上限则提示重设工作城市
                        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("beltaro", Context.MODE_PRIVATE);
                        int driverContinueOtherWorkCity = sharedPreferences.getInt("driver_no_work_city_days", 0);
                        boolean isRecord=false;
                        long driverLocationRecordTime = sharedPreferences.getLong("driver_location_record_time", 0);
                        if (driverLocationRecordTime!=0){
                            // Whole days come from integer division of the elapsed milliseconds by
                            // 86,400,000, so the counter can grow only after at least 24 hours
                            // since the last recorded mismatch; if no time has been stored yet,
                            // the first mismatch is counted at once.
                            if ((System.currentTimeMillis() - driverLocationRecordTime)/(24 * 60 * 60 * 1000)>0){
                                isRecord = true;
                            }
                            LogUtil.d(TAG,"11111"+(System.currentTimeMillis() - driverLocationRecordTime)/(24 * 60 * 60 * 1000));
                        } else {
                            isRecord = true;
                        }
                        // The counter is capped at 3. For example, mismatches on three separate
                        // days move it 0→1→2→3, and the dialog appears only at the next mismatch
                        // after that, because the check is made before the increment.
                        if (driverContinueOtherWorkCity < 3) {
                            if (isRecord){
                                driverContinueOtherWorkCity++;
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("driver_no_work_city_days", driverContinueOtherWorkCity);
                                editor.putLong("driver_location_record_time", System.currentTimeMillis());
                                editor.apply();
                            }
                        } else {
                            // Cancelling leaves the counter at 3, so the dialog comes back with
                            // every later mismatched location fix until the user confirms.
                            AlertUtils.showConfirmDialog(getActivity(), new IDialogClickListener2() {
                                @Override
                                public void onConfirm() {
                                    changeDriverWorkCity(location);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Confirming resets only the counter; the stored record time
                                    // stays, so the next mismatch may count at once if a day has
                                    // already passed since it.
                                    editor.putInt("driver_no_work_city_days", 0);
                                    editor.apply();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, "您当前位置与工作地区不匹配，是否更改？", "更改");
                        }

                    }
                }
            }
        });
        mapLocation.start();
    }

    /**
     * 按定位结果修改司机工作城市
     */
    private void changeDriverWorkCity(AMapLocation location) {
        super.showProgressDialog();
        String address = location.getCity();//地址
        String adCode = location.getAdCode();
        // The location's area code keeps its first four characters and ends in "00", so a code
        // such as 123456 is sent as 123400.
        adCode = adCode.substring(0,4)+"00";
        IUserApi userApi = RetrofitManager.create(IUserApi.class);
        userApi.changeUserInfoWorkAddressByLocation(address, adCode).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                closeProgressDialog();
                // errorCode 0 means the change succeeded; any other code shows the server's
                // message instead.
                if (response.body().errorCode == 0) {
                    ToastUtil.showToast(R.string.common_hint_change_successful);
                } else {
                    ToastUtil.showToast(response.body().errorMessge);
                }
            }
            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * 加载标段，初始化它的参数
     */
    private void loadBidSection(boolean toTop) {
        // Each filter id stays an empty string unless its index is above 0, so both "nothing
        // chosen" (-1) and the "all" entry (0) send no filter for that field.
        String car_type = "";
        if (mCarTypeIndex > 0) {
            car_type = mCarTypes.get(mCarTypeIndex).getId();
        }
        String bid_type = "";
        if (mBidTypeIndex > 0) {
            bid_type = mBidTypes.get(mBidTypeIndex).getId();
        }

        String district_id = "";
        if (mWarePositionIndex > 0) {
            district_id = mAreaTypeBeans.get(mWarePositionIndex).id;
        }
        // The presenter gets all three filters and the current page number, and it answers through
        // showBidSection or showError.
        mBidSectionPresenter.loadBidSection(toTop,district_id,bid_type,car_type,mBidIndex);
    }

    /**
     * 展示标段
     */
    @Override
    public void showBidSection(BaseCallBean<BidSectionBean> result,boolean toTop){
        super.closeProgressDialog();
        // UI work is skipped when the fragment is no longer added, but mIsLoadingMore is still
        // cleared at the end so later loads are not blocked.
        if (isAdded()){
            if (mIsLoadingMore) {
                if (result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    // A full page of 20 moves the page number on and is appended as it is; a
                    // shorter page means the end was reached and it may overlap rows already
                    // shown.
                    if (result.data.list.size() == 20) {
                        mBidIndex++;
                        mBidSectionBean.list.addAll(result.data.list);
                        mBidSectionAdapter.setData(mBidSectionBean);
                    } else {
                        //去除重复数据
                        List<BidSectionBean.Entity> entries = new ArrayList<BidSectionBean.Entity>();
                        // Each new row is checked by id against every loaded row, and only rows
                        // with an unseen id are appended; mBidIndex is not increased, so the list
                        // size stops being a multiple of 20 and load-more stops.
                        for (int j = 0; j < result.data.list.size(); j++) {
                            boolean hasThis = false;
                            for (int i = 0; i < mBidSectionBean.list.size(); i++) {
                                if (mBidSectionBean.list.get(i).id.equals(result.data.list.get(j).id)) {
                                    hasThis = true;
                                }
                            }
                            if (!hasThis) {
                                entries.add(result.data.list.get(j));
                            }
                        }
                        if (entries.size() > 0) {
                            mBidSectionBean.list.addAll(entries);
                            mBidSectionAdapter.setData(mBidSectionBean);
                        }
                    }
                }
            } else {
                // A non-load-more result replaces the whole list, even when it is null, so the
                // empty-state branch below then shows the prompt.
                mBidSectionBean = result.data;
                mBidSectionAdapter.setData(result.data);
                if (toTop) {
                    pull_lv_bid_sections.getRefreshableView().setSelection(0);
                }
                // As with load-more, only a full page of 20 allows the next page to be requested.
                if (mBidSectionBean != null && mBidSectionBean.list != null
                        && mBidSectionBean.list.size() == 20) {
                    mBidIndex++;
                }
            }

            // The count label shows the server's total, not the number of rows loaded, and the
            // empty prompt appears whenever no rows are held.
            if (mBidSectionBean != null && mBidSectionBean.list != null && mBidSectionBean.list.size() > 0) {
                tv_bid_number.setText(getString(R.string.st_text22, String.valueOf(mBidSectionBean.total)));
                ll_warm_prompt.setVisibility(View.GONE);
            } else {
                tv_bid_number.setText(getString(R.string.st_text22, "0"));
                ll_warm_prompt.setVisibility(View.VISIBLE);
            }
            // This ends the pull-to-refresh spinner for load-more results as well as for full
            // refreshes.
            pull_lv_bid_sections.onRefreshComplete();
        }
        mIsLoadingMore = false;

    }

    @Override
    public void setPresenter(BidSectionContract.Presenter presenter) {
        mBidSectionPresenter = presenter;
    }

    @Override
    public void showError(String errorMessage) {
        // The loading flag is cleared on failure as well, so reaching the last row again can retry
        // the same page.
        mIsLoadingMore = false;
        pull_lv_bid_sections.onRefreshComplete();
        onRequestFail(errorMessage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which runs startLocation when the
        // location permission has been granted.
        BidSectionFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 页面弹出列表
     */
    public PopupWindow showSquarePopWindowList(Context context, String[] data,
                                               View dependView, final AdapterView.OnItemClickListener onitemClickListener, PopupWindow.OnDismissListener onDismissListener,
                                               int pressedId, boolean is3Line) {
        View menuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_pop_window, null, true);
        // The popup fills the parent and is focusable, so it takes key and touch input until it is
        // dismissed.
        PopupWindow pw = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
        // pressedId is the index of the current selection, passed in by the caller so the adapter
        // can mark it; -1 means nothing is chosen yet.
        lv_items.setAdapter(new SquarePopListAdapter(context, data, pressedId, is3Line));
        lv_items.setOnItemClickListener(onitemClickListener);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // list can close the window, which then runs the dismiss listener.
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        // The window drops down under the anchor view, shifted one pixel down.
        pw.showAsDropDown(dependView, 0, 1);
        return pw;
    }

    /**
     * 页面弹出列表
     */
    public PopupWindow showSquarePopWindowList(Context mContext, ArrayList<CarTypeBean.Entity> datas,
                                               View dependView, final AdapterView.OnItemClickListener onitemClickListener, PopupWindow.OnDismissListener onDismissListener,
                                               int pressedId, boolean is3Line) {
        // Same popup as the string-array overload; only the adapter differs, taking the car-type
        // entities directly.
        View menuView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_pop_window, null, true);
        PopupWindow pw = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
        lv_items.setAdapter(new CarTypePopListAdapter(mContext, datas, pressedId, is3Line));
        lv_items.setOnItemClickListener(onitemClickListener);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(dependView, 0, 1);
        return pw;
    }

    /**
     * 设置右边的箭头
     */
    private void setRightDrawable(TextView tv, Drawable d, int color) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first, otherwise the arrow would not be drawn at a visible size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tv.setCompoundDrawables(null, null, d, null);
        tv.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // The three filter headers open their popups; the other ids open help, certification or
        // the bid page.
        switch (v.getId()) {
            case R.id.tv_warehouse_position:
                showWarePositionWindow();
                break;
            case R.id.tv_car_type:
                showCarTypePopWindow();
                break;
            case R.id.tv_bid_type:
                showBidTypeWindow();
                break;
            case R.id.tv_certification:
                enterDriverCertification();
                break;
            case R.id.btn_float_view:
                Intent intent = new Intent(getActivity(), HelpCounselActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_right_item1:
                enterBidTypes();
                break;
        }
    }

    /**
     * 进入车辆认证
     */
    private void enterDriverCertification() {
        Intent intent = new Intent(mContext, CarCertificationActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * 进入招标页面
     */
    private void enterBidTypes() {
        Intent intent = new Intent(mContext, BidActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * 仓库选择弹窗
     */
    private void showWarePositionWindow() {
        // The area list is read again from MenuTypeManager each time, so data that arrives after
        // onCreate is picked up; if it has not arrived or is empty, a toast is shown instead.
        mAreaTypeBeans = MenuTypeManager.getInstance().loadAreaTypes();
        if (mAreaTypeBeans != null && mAreaTypeBeans.size() != 0) {
            String[] ct = new String[mAreaTypeBeans.size()];
            for (int i = 0; i < mAreaTypeBeans.size(); i++) {
                ct[i] = mAreaTypeBeans.get(i).name;
            }
            // The opened header gets an up arrow and highlight colour, and the other two are reset
            // to down arrows, since only one popup shares mTypeWindow at a time.
            setRightDrawable(tv_warehouse_position, getResources().getDrawable(R.drawable.ic_triangle_gray_up), mContext.getResources().getColor(R.color.title_text));
            setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
            setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));

            mTypeWindow = showSquarePopWindowList(mContext, ct,
                    ll_header, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The new index takes effect in the request started by
                            // refreshBidSections, which starts again from page 1 and scrolls to
                            // the top.
                            mWarePositionIndex = position;
                            refreshBidSections(true);
                            if (mTypeWindow != null && mTypeWindow.isShowing()) {
                                mTypeWindow.dismiss();
                            }
                            ll_choose_show.setVisibility(View.VISIBLE);
                            tv_chosen_warehouse.setVisibility(View.VISIBLE);
                            // The chosen name is shown in the summary row, which stays visible
                            // once any filter has been picked.
                            tv_chosen_warehouse.setText(ct[position]);
                        }
                    }, new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Dismissing, whether by a pick or an outside touch, puts back the
                            // down arrow and default colour.
                            setRightDrawable(tv_warehouse_position, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
                        }
                    }, mWarePositionIndex, false);
        } else {
            Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 招标类型选择弹窗
     */
    private void showBidTypeWindow() {
        // Bid types use the same entity type as car types, and their display text comes from
        // getData_value.
        mBidTypes = MenuTypeManager.getInstance().loadBidTypes();
        if (mBidTypes != null && mBidTypes.size() != 0) {
            String[] ct = new String[mBidTypes.size()];
            for (int i = 0; i < mBidTypes.size(); i++) {
                ct[i] = mBidTypes.get(i).getData_value();
            }
            setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.ic_triangle_gray_up), mContext.getResources().getColor(R.color.title_text));
            setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
            setRightDrawable(tv_warehouse_position, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));

            mTypeWindow = showSquarePopWindowList(mContext, ct,
                    ll_header, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            mBidTypeIndex = position;
                            refreshBidSections(true);
                            if (mTypeWindow != null && mTypeWindow.isShowing()) {
                                mTypeWindow.dismiss();
                            }
                            ll_choose_show.setVisibility(View.VISIBLE);
                            tv_chosen_bid_type.setVisibility(View.VISIBLE);
                            tv_chosen_bid_type.setText(ct[position]);
                        }
                    }, new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
                        }
                    }, mBidTypeIndex, false);
        } else {
            Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 车辆类型弹窗
     */
    private void showCarTypePopWindow() {
        // Car types go to the entity overload of the popup, so there is no string array here.
        mCarTypes = MenuTypeManager.getInstance().loadCarTypes();
        if (mCarTypes != null && mCarTypes.size() != 0) {
            setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.ic_triangle_gray_up), mContext.getResources().getColor(R.color.title_text));
            setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
            setRightDrawable(tv_warehouse_position, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));

            mTypeWindow = showSquarePopWindowList(mContext, mCarTypes,
                    ll_header, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            mCarTypeIndex = position;
                            refreshBidSections(true);
                            if (mTypeWindow != null && mTypeWindow.isShowing()) {
                                mTypeWindow.dismiss();
                            }
                            ll_choose_show.setVisibility(View.VISIBLE);
                            tv_chosen_car_type.setVisibility(View.VISIBLE);
                            // The label reads from mCarTypes, which is the list that was loaded
                            // when this popup opened.
                            tv_chosen_car_type.setText(mCarTypes.get(position).getData_value());
                        }
                    }, new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.ic_triangle_gray_down), mContext.getResources().getColor(R.color.title_text_black));
                        }
                    }, mCarTypeIndex, false);
        } else {
            Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取车型、招标类型及城市列表数据
     */
    private void getMenuType() {
        // The three requests run independently and finish in any order; each one saves its list
        // only when the fragment still has a context and errorCode is 0.
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getCarType().enqueue(new AppCallBack<BaseCallBean<CarTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<CarTypeBean>> response) {
                if (getContext() != null && response.body().errorCode == 0) {
                    ArrayList<CarTypeBean.Entity> list = response.body().data.list;
                    if (list != null && list.size() > 0) {
                        // The "all" entry with id "-1" goes first, so list index 0 means no filter
                        // and real entries start at index 1, matching the index > 0 checks in
                        // loadBidSection.
                        CarTypeBean.Entity entity = new CarTypeBean.Entity();
                        entity.setId("-1");
                        entity.setData_value(getString(R.string.st_text38));
                        entity.setCategory("-1");
                        entity.setCategory_cn(getString(R.string.st_text38));
                        list.add(0, entity);
                    }
                    // The car-type list is saved even when it is null or empty; the popup then
                    // shows the empty toast.
                    MenuTypeManager.getInstance().saveCarTypes(list);
                }
            }
            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });

        commonApi.getBidType().enqueue(new AppCallBack<BaseCallBean<CarTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<CarTypeBean>> response) {
                if (getContext() != null && response.body().errorCode == 0) {
                    ArrayList<CarTypeBean.Entity> list = response.body().data.list;
                    if (list != null && list.size() > 0) {
                        CarTypeBean.Entity entity = new CarTypeBean.Entity();
                        entity.setId("-1");
                        entity.setData_value(getString(R.string.st_text38));
                        entity.setCategory("-1");
                        entity.setCategory_cn(getString(R.string.st_text38));
                        list.add(0, entity);
                    }
                    MenuTypeManager.getInstance().saveBidTypes(list);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
        // The area list is saved only when it has entries, so an empty result leaves any earlier
        // saved list in place.
        commonApi.getCityList("1").enqueue(new AppCallBack<BaseCallBean<AreaTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<AreaTypeBean>> response) {
                if (getContext() != null && response.body().errorCode == 0) {
                    AreaTypeBean areaTypeBean = response.body().data;
                    ArrayList<AreaTypeBean.Entity> list = areaTypeBean.list;
                    if (list != null && list.size() > 0) {
                        AreaTypeBean.Entity entity = new AreaTypeBean.Entity();
                        // The area "all" entry uses an empty id, unlike the "-1" of the other two
                        // lists.
                        entity.id = "";
                        entity.name = getString(R.string.st_text38);
                        list.add(0, entity);
                        MenuTypeManager.getInstance().saveAreaTypes(list);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus holds no reference after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化断网提示条布局
     */
    private void initNetWorkView(View v) {
        rl_network_error = (RelativeLayout) v.findViewById(R.id.rl_network_error);
        TextView tv_net_error = (TextView) v.findViewById(R.id.tv_net_error);
        tv_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNetWorkErrorDetail();
            }
        });
        // The bar's first state comes from the host activity; after that, checkNetworkStatus
        // toggles it.
        if (!iMainMenuListener.getNetWorkStatus()) {
            rl_network_error.setVisibility(View.VISIBLE);
        } else {
            rl_network_error.setVisibility(View.GONE);
        }
    }

    /**
     * 进入网络未连接页面
     */
    protected void enterNetWorkErrorDetail() {
        Intent intent = new Intent(mContext, NetWorkErrorDetailActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * 检查网络连接状态，切换断网提示条
     */
    @Override
    public void checkNetworkStatus(boolean isConnect) {
        // The isAdded and null checks allow calls that arrive before the view exists or after the
        // fragment is detached; in those cases nothing happens.
        if (isConnect) {
            if (isAdded()) {
                if (rl_network_error != null) {
                    rl_network_error.setVisibility(View.GONE);
                }
            }
        } else {
            if (isAdded()) {
                if (rl_network_error != null) {
                    rl_network_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 检查司机认证
     */
    private void checkDriverCertification() {
        if (mUserInfo != null) {
            // is_auth values "0" and "3" show the certification button and trigger a refetch, so
            // the button hides itself once the server reports a different state.
            if ("0".equals(mUserInfo.getDriver_extend().getIs_auth())
                    || "3".equals(mUserInfo.getDriver_extend().getIs_auth())) {
                tv_certification.setVisibility(View.VISIBLE);
                getUserInfo();//查询最新的认证信息
            } else {
                tv_certification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 事件总线回调，刷新标段列表或进入招标页面
     */
    public void onEventMainThread(EventAction actiontag) {
        // Tags are matched without regard to case; a refresh message reloads from page 1 and
        // scrolls to the top.
        if ("e_message_refresh_bid_section_list".equalsIgnoreCase(actiontag.getMessageTag())) {
            refreshBidSections(true);
        } else if ("e_message_search_has_bid_section".equalsIgnoreCase(actiontag.getMessageTag())) {
            enterBidTypes();
        }
    }

    /**
     * 刷新标段
     */
    private void refreshBidSections(boolean toTop) {
        // Resetting the page and the loading flag makes the next result replace the list instead
        // of being appended.
        mBidIndex = 1;
        mIsLoadingMore = false;
        loadBidSection(toTop);
    }

    //==============================================================================================
    //===================================查询用户信息=================================================
    //==============================================================================================

    /**
     * 查询最新的用户信息
     */
    private void getUserInfo(){
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfo();
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                // The body goes to handleResult, which checks isAdded itself because the response
                // can arrive after the fragment has left.
                handleResult(response.body());
            }
            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });

    }

    private void handleResult(BaseCallBean<UserInfoBean> result){
        if (isAdded()){
            if (result.errorCode == 0) {
                UserInfoBean.UserInfo userInfo = result.data.info;
                UserInfo.setUserInfo(userInfo);
                // After the shared user info is updated, a broadcast lets other listeners react;
                // the button and the district title are then refreshed from the new data.
                mContext.sendBroadcast(new Intent("user_auth_action"));
                if ("0".equals(userInfo.getDriver_extend().getIs_auth())
                        || "3".equals(userInfo.getDriver_extend().getIs_auth())) {
                    tv_certification.setVisibility(View.VISIBLE);
                } else {
                    tv_certification.setVisibility(View.GONE);
                }
                tv_left_item1.setText(userInfo.getDistrict_name());
            } else if (result.errorCode == -1) {
                ToastUtil.showToast(result.errorMessge);
            }
        }
    }


}
