/*
 * Shows a paged, pull-to-refresh list of transport capacity assignments for one day, chosen as an
 * offset from today, and lets the user act on single entries. The day buttons, the date picker,
 * the EventBus sign event and successful entry actions all reload through refreshOrderList, which
 * starts again at page 1 and calls getOrderList. The Retrofit callback of getOrderList feeds
 * handleOrderListResult, which either replaces the list or appends a later page, and then updates
 * the date label. Entry actions arrive through iTransportOrderListener, ask for confirmation, send
 * one request each and reload the list on success. mPageIndex, mIsLoadingMore, mTransportOrderBean
 * and mDayOffset are state shared by these paths, and the EventBus registration made in onCreate
 * is released in onDestroy.
 */
package com.beltaro.transport;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.bid.IMainMenuListener;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.framework.NetWorkErrorDetailActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.view.BadgeView;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.transport.adapter.TransportOrderAdapter;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Response;

/**
 * 运力按排
 */

@RuntimePermissions
public class TransportOrderFragment extends AppBaseFragment implements View.OnClickListener, IAdapterContainerForPermission {

    /**
     * Log tag for the LogUtil calls in this fragment.
     */
    public static final String TAG = "CapacityOrder";
    private IMainMenuListener iMainMenuListener;
    /**
     * Root view kept across onCreateView calls, so the views, listeners and adapter are built only
     * once per fragment instance.
     */
    private View v;

    /**
     * Banner shown while there is no network; assigned in initNetWorkView, so it is null until the
     * first onCreateView.
     */
    private RelativeLayout rl_network_error;
    /**
     * Next 1-based page to request; reset to 1 for each reload and raised only when a response
     * holds exactly 20 entries.
     */
    private int mPageIndex = 1;
    /**
     * Read only by the last-item check, which treats a list whose size is a multiple of this as
     * possibly having more pages.
     */
    private int mPageSize = 20;
    /**
     * True while a next-page request is running; it selects the append branch in
     * handleOrderListResult and blocks a second load-more until a reply or a failure clears it.
     */
    private boolean mIsLoadingMore = false;

    private PullToRefreshListView pull_lv_orders;
    private TransportOrderAdapter mTransportOrderAdapter;
    /**
     * Entries shown for the current day; replaced by a page-1 result, appended to by later pages
     * and set to null when the server reports an error.
     */
    private TransportOrderBean mTransportOrderBean;
    /**
     * Day shown, counted in days from today (0 is today, -1 yesterday); the arrow buttons keep it
     * between -20 and 20, while the date picker can set any past offset.
     */
    private int mDayOffset;

    private TextView tv_today;
    private TextView tv_date;
    private TextView tv_capacity_null;
    private TextView tv_capacity_no_plan;

    /**
     * Counter badge on the extra-work title button, filled from the stored "run_add" count.
     */
    private BadgeView mBadgeView;

    /**
     * Keeps the host as IMainMenuListener only when it implements that interface; initNetWorkView
     * reads the network state through this reference, so the host is expected to implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IMainMenuListener) {
            iMainMenuListener = (IMainMenuListener) activity;
        }
    }


    /**
     * Registers for EventBus here and unregisters in onDestroy, so events arrive for the
     * fragment's whole life, including while its view is detached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 事件注册
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views only on the first call; later calls reuse the cached view
        // together with its adapter and listeners.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_capacity_order, container, false);
            initViews(v);
        }
        initNetWorkView(v);
        // A cached view can still be attached to the container of an earlier view, and Android
        // throws when a view that already has a parent is added again, so it is detached first.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        // Runs on every view creation, so coming back to this fragment reloads the list and the
        // badge.
        initData();
        return v;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        LogUtil.d(TAG, "initData() execute");
        getOrderList();
        initRunAddTag();
    }

    private void initRunAddTag() {
        // Stored count of pending extra-work messages. Null or 0 leaves the badge as it is; any
        // other value goes to checkExtraMessageStatus, which shows only positive counts.
        Integer isRunAdd = mSps.getObject("run_add", Integer.class);
        if (isRunAdd == null || isRunAdd == 0)
            return;
        checkExtraMessageStatus(isRunAdd);
    }

    /**
     * 初始化视图
     *
     * @param rootView
     */

    private void initViews(View rootView) {
        //标题
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text3));
        ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        TextView tv_right_item1 = (TextView) rootView.findViewById(R.id.tv_right_item1);
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText(getString(R.string.order_extra));
        tv_right_item1.setOnClickListener(this);
        // The badge is anchored to the extra-work button, so its number appears on that button.
        mBadgeView = new BadgeView(mContext, tv_right_item1);

        //今天
        tv_today = (TextView) rootView.findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        TextView tv_before_day = (TextView) rootView.findViewById(R.id.tv_before_day);
        tv_before_day.setOnClickListener(this);
        TextView tv_after_day = (TextView) rootView.findViewById(R.id.tv_after_day);
        tv_after_day.setOnClickListener(this);

        tv_capacity_null = (TextView) rootView.findViewById(R.id.tv_capacity_null);
        tv_capacity_no_plan = (TextView) rootView.findViewById(R.id.tv_capacity_no_plan);

        pull_lv_orders = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv_orders);
        pull_lv_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts from page 1; mIsLoadingMore stays false, so the result replaces
                // the current list.
                mPageIndex = 1;
                getOrderList();
            }
        });
        // The adapter starts with whatever mTransportOrderBean holds (null on first creation). It
        // gets later data through setData, together with the day offset.
        mTransportOrderAdapter = new TransportOrderAdapter(getActivity(), mTransportOrderBean, iTransportOrderListener, this);
        pull_lv_orders.setAdapter(mTransportOrderAdapter);
        pull_lv_orders.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when no request is running, a full first page has already raised
                // mPageIndex above 1, and the entry count is a multiple of mPageSize or there is
                // no list. Example: a first page of 20 sets mPageIndex to 2; at the end of the
                // list, 20 % 20 = 0, so page 2 is requested; if it returns 7, the list holds 27,
                // 27 % 20 = 7, and no further page is asked for.
                if ((mTransportOrderBean == null || mTransportOrderBean.list == null || mTransportOrderBean.list.size() % mPageSize <= 0) && mPageIndex > 1 && !mIsLoadingMore) {
                    // 加载更多

                    mIsLoadingMore = true;
                    getOrderList();
                }
            }
        });
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);

    }

    /**
     * 获取运力排列
     */
    ITransportApi mTransportApi = RetrofitManager.create(ITransportApi.class);

    /**
     * Requests page mPageIndex for the day given by mDayOffset. A success goes to
     * handleOrderListResult; a failure clears the load-more flag, stops the pull indicator and
     * passes the message to onRequestFail.
     */
    private void getOrderList() {
        // AppTextUtils turns the offset into the day string that the API takes.
        String day = AppTextUtils.getDayString(mDayOffset);
        super.showProgressDialog();
        mTransportApi.getTransportOrderListByDay(day, mPageIndex).enqueue(new AppCallBack<BaseCallBean<TransportOrderBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<TransportOrderBean>> response) {
                handleOrderListResult(response.body());
            }

            @Override
            public void onFail(String message) {
                mIsLoadingMore = false;
                pull_lv_orders.onRefreshComplete();
                onRequestFail(message);
            }
        });
    }

    private void  handleOrderListResult(BaseCallBean<TransportOrderBean> result) {
        // The progress dialog opened in getOrderList is closed before the isAdded check, so it
        // closes even when the fragment has left its activity.
        super.closeProgressDialog();
        // Views are touched only while the fragment is attached; a reply that arrives after
        // detaching only clears mIsLoadingMore.
        if (isAdded()) {
            // 有结果
            if (result != null && result.errorCode == 0) {
                // An OK reply without data or without a list leaves the current list and the
                // empty-state views unchanged; only the date label is rebuilt.
                if (result.data != null && result.data.list != null) {
                    // 添加数据
                    if (mIsLoadingMore) {
                        // 更多
                        if (result.data.list.size() > 0) {
                            // A reply of exactly 20 entries counts as a full page, so the page
                            // number moves on. A shorter page keeps mPageIndex and is appended
                            // only after entries already shown are dropped.
                            if (result.data.list.size() == 20) {
                                mPageIndex++;
                                mTransportOrderBean.list.addAll(result.data.list);
                                mTransportOrderAdapter.setData(mTransportOrderBean, mDayOffset);
                            } else {
                                // If every entry of the short page is already in the list, nothing
                                // is added and the adapter is not refreshed.
                                List<TransportOrderBean.Entity> entity = getResultEntity(result.data, mTransportOrderBean);
                                if (entity.size() > 0) {
                                    mTransportOrderBean.list.addAll(entity);
                                    mTransportOrderAdapter.setData(mTransportOrderBean, mDayOffset);
                                }
                            }

                        }
                    } else {
                        // On a fresh load the page is raised only for 20 entries, so a shorter
                        // first page never triggers load-more, because that check needs mPageIndex
                        // above 1.
                        if (result.data.list.size() == 20) {
                            mPageIndex++;
                        }
                        // 清空之前数据
                        mTransportOrderBean = result.data;
                        mTransportOrderAdapter.setData(mTransportOrderBean, mDayOffset);
                    }
                    // Any usable list shows the list again and hides both empty-state texts,
                    // undoing an earlier no-plan state.
                    pull_lv_orders.setVisibility(View.VISIBLE);
                    tv_capacity_null.setVisibility(View.GONE);
                    tv_capacity_no_plan.setVisibility(View.GONE);
                }

            } else {
                // 零数据
                mTransportOrderBean = null;
                // An error code or a missing body clears the stored entries and shows the no-plan
                // text in place of the list.
                pull_lv_orders.setVisibility(View.GONE);
                tv_capacity_no_plan.setVisibility(View.VISIBLE);

            }
            // The label is rebuilt from mDayOffset for every attached reply, success or not;
            // offset 0 gets a today marker appended.
            String day = AppTextUtils.getDayStringAndWeek(mDayOffset);
            if (mDayOffset == 0) {
                tv_date.setText(day + " (今天) ");
            } else {
                tv_date.setText(day);
            }
            // Stops the pull indicator for every attached reply; the failure path stops it in
            // getOrderList instead.
            pull_lv_orders.onRefreshComplete();

        }
        //无论成功失败都停止加载更多
        mIsLoadingMore = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each day change updates mDayOffset and reloads from page 1. tv_today turns orange only when
     * "today" is pressed, and goes back to the normal colour after an arrow button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_item1: {
                // 临时运力管理
                enterExtraActivity();
                break;
            }
            case R.id.tv_before_day: {
                // 前一天
                mDayOffset--;
                // Clamps so the arrows never go more than 20 days back; pressing again at -20
                // still reloads the same day.
                mDayOffset = mDayOffset < -20 ? -20 : mDayOffset;
                tv_today.setTextColor(getResources().getColor(R.color.app_primary_text_color));
                refreshOrderList();
                break;
            }
            case R.id.tv_today: {
                // 今日
                mDayOffset = 0;

                tv_today.setTextColor(getResources().getColor(R.color.orange_1));
                refreshOrderList();
                break;
            }
            case R.id.tv_after_day: {
                // 下一天
                mDayOffset++;
                // Same clamp forward: at most 20 days ahead.
                mDayOffset = mDayOffset > 20 ? 20 : mDayOffset;
                tv_today.setTextColor(getResources().getColor(R.color.app_primary_text_color));
                refreshOrderList();

                break;
            }
            case R.id.iv_left:
                // The left title icon opens the date picker rather than acting as a back button.
                showDatePickerDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Opens a picker preset to today and turns the picked date into a negative mDayOffset. Today
     * and later dates are refused with a toast and leave the offset unchanged; this path does not
     * change the colour of tv_today.
     */
    public void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectDate = Calendar.getInstance();
                // Only the date is set, so selectDate keeps the time of day at its creation, which
                // is no earlier than that of calendar. Picking today is therefore not before
                // calendar and lands in the refusal branch.
                selectDate.set(year, monthOfYear, dayOfMonth);
                if (selectDate.before(calendar)) {
                    int offset = 0;
                    // Counts days by stepping the picked date forward until it reaches the current
                    // moment. Example: for a date three days ago, the loop runs three times and
                    // gives -3. The result is not clamped to the range used by the arrow buttons.
                    while (selectDate.before(calendar)) {
                        offset--;
                        selectDate.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    mDayOffset = offset;
                    LogUtil.d(TAG, " mDayOffset = " + mDayOffset);
                    refreshOrderList();
                } else {
                    Toast.makeText(getActivity(), "请选择今天以前的日期", Toast.LENGTH_LONG).show();
                }

            }

        }, year, month, day);
        datePickerDialog.show();
    }


    /**
     * 进入临时运力管理
     */
    private void enterExtraActivity() {
        // Hiding the badge and storing 0 under "run_add" keeps initRunAddTag from showing the
        // badge again when the view is recreated.
        mBadgeView.setVisibility(View.GONE);
        mSps.setObject("run_add", 0);
        Intent intent = new Intent(mContext, TransportOrderExtraWorkActivity.class);
        enterActivityWithoutFinish(intent);

    }

    /******************************************************************************************
     * ***************************************【网络状态】*************************************
     ******************************************************************************************/

    /**
     * 初始化提示
     *
     * @param v
     */
    private void initNetWorkView(View v) {
        // Looked up on every onCreateView, which reassigns rl_network_error from the same cached
        // view each time.
        rl_network_error = (RelativeLayout) v.findViewById(R.id.rl_network_error);
        TextView tv_net_error = (TextView) v.findViewById(R.id.tv_net_error);
        tv_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNetWorkErrorDetail();
            }
        });
        // The first banner state comes from the host listener; later changes arrive through
        // checkNetworkStatus.
        boolean isConnect = iMainMenuListener.getNetWorkStatus();
        if (!isConnect) {
            rl_network_error.setVisibility(View.VISIBLE);
        } else {
            rl_network_error.setVisibility(View.GONE);
        }
    }

    protected void enterNetWorkErrorDetail() {
        Intent intent = new Intent(mContext, NetWorkErrorDetailActivity.class);
        enterActivityWithoutFinish(intent);
    }


    /**
     * 检测网络情况
     */
    @Override
    public void checkNetworkStatus(boolean isConnect) {
        // Takes the current connectivity from outside. The null check covers calls made before the
        // first onCreateView assigns the banner, and isAdded skips updates while the fragment is
        // detached.
        if (isConnect) {
            if (isAdded() && rl_network_error != null) {
                rl_network_error.setVisibility(View.GONE);
            }
        } else {
            if (isAdded() && rl_network_error != null) {
                rl_network_error.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 运力列表监听器
     */
    public ITransportOrderListener iTransportOrderListener = new ITransportOrderListener() {


        // This listener is handed to the adapter in initViews. Every confirmation dialog here
        // reacts only through the no-argument onConfirm; the checkbox variants and both cancels
        // are empty, so cancelling just closes the dialog.
        @Override
        public void confirmAddRun(final TransportOrderBean.Entity entity) {
            // 确认加跑
            AlertUtils.showConfirmDialog(getActivity(), new IDialogClickListener() {

                @Override
                public void onConfirm(boolean isChecked) {

                }

                @Override
                public void onConfirm() {
                    // Sends only the entry id; the list is reloaded from page 1 once the server
                    // accepts.
                    confirmAddRunTask(entity.id);
                }

                @Override
                public void onCancel(boolean isChecked) {

                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.st_text50), getString(R.string.st_text49));

        }

        @Override
        public void cancelAddRun(final TransportOrderBean.Entity entity) {
            // 取消加跑
            AlertUtils.showConfirmDialog(getActivity(), new IDialogClickListener() {

                @Override
                public void onConfirm(boolean isChecked) {

                }

                @Override
                public void onConfirm() {
                    // Cancelling extra work also sends only the entry id, through a separate API
                    // call.
                    cancelAddRunTask(entity.id);
                }

                @Override
                public void onCancel(boolean isChecked) {
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.st_text51), getString(R.string.st_text49));

        }

        @Override
        public void leaveOrQuit(final TransportOrderBean.Entity entity) {
            // The first dialog offers quitting or taking leave; either choice opens a second
            // confirmation naming the bid before any request is sent.
            AlertUtils.showCapacityLeaveDialog(getActivity(), getString(R.string.st_text78), getString(R.string.st_text79), getString(R.string.st_text80),
                    new ITransportLeaveDialogListener() {


                        @Override
                        public void clickQuit() {
                            //辞职
                            AlertUtils.showConfirmDialog((Activity) mContext, new IDialogClickListener() {

                                @Override
                                public void onConfirm(boolean isChecked) {


                                }

                                @Override
                                public void onConfirm() {
                                    // Quit and leave both send bid_id, bid_offer_id and
                                    // date_time_origin, while the dialog text shows bid_id and,
                                    // for leave, the formatted date_time.
                                    quitTask(entity.bid_id, entity.bid_offer_id, entity.date_time_origin);
                                }

                                @Override
                                public void onCancel(boolean isChecked) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, "确认要辞去 " + entity.bid_id + "标书 的运力按排吗？辞职后该运力将无法恢复", getString(R.string.st_text49));

                        }

                        @Override
                        public void clickLeave() {
                            //请假
                            AlertUtils.showConfirmDialog((Activity) mContext, new IDialogClickListener() {

                                @Override
                                public void onConfirm(boolean isChecked) {

                                }

                                @Override
                                public void onConfirm() {
                                    leaveTask(entity.bid_id, entity.bid_offer_id, entity.date_time_origin);
                                }

                                @Override
                                public void onCancel(boolean isChecked) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, "确认要取消 " + entity.bid_id + "标书 在" + entity.date_time + " 的运力按排吗？请假后该天运力将无法恢复", getString(R.string.st_text49));

                        }
                    });
        }


        // Left empty, so this entry action has no effect from this fragment.
        @Override
        public void confirmDelivery(TransportOrderBean.Entity entity) {
        }

    };

    /**
     * 确认加跑消息
     *
     * @param id
     */
    private void confirmAddRunTask(String id) {
        // The HUD is kept in the inherited mProgressHUD and dismissed in the result handler only
        // while the fragment is added; a failure passes its message to onRequestFail.
        mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
        mTransportApi.transportConfirmExtraWork(id).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleConfirmAddRunResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Success reloads page 1 and shows a success message; an error code shows the server's
     * message; a null body only dismisses the HUD.
     */
    private void handleConfirmAddRunResult(BaseCallBean result) {
        if (isAdded()) {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (result != null && result.errorCode == 0) {
                // 刷新数据
                refreshOrderList();
                ToastUtil.showToast(R.string.st_message8);
            } else if (result != null) {
                ToastUtil.showToast(result.errorMessge);
            }
        }
    }

    /**
     * 取消加跑任务
     *
     * @param id
     */
    private void cancelAddRunTask(String id) {
        // Same request and HUD flow as confirmAddRunTask, against the cancel call and handled by
        // handleCancelAddRunResult.
        mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
        mTransportApi.transportCallExtraWork(id).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleCancelAddRunResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Mirrors handleConfirmAddRunResult, with its own success message.
     */
    private void handleCancelAddRunResult(BaseCallBean result) {
        if (isAdded()) {

            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (result != null && result.errorCode == 0) {
                // 刷新数据
                refreshOrderList();
                ToastUtil.showToast(R.string.st_message10);
            } else if (result != null) {
                ToastUtil.showToast(result.errorMessge);
            }
        }
    }

    /**
     * 设置临时运力消息数量
     *
     * @param isRunAdd
     */
    private void checkExtraMessageStatus(int isRunAdd) {
        // A positive count is shown as text on the badge, so a stored 3 shows "3"; zero or a
        // negative count hides it.
        if (isRunAdd > 0) {
            // 设置数字
            mBadgeView.setText("" + isRunAdd);
            mBadgeView.show();
        } else {
            // 移除
            mBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Unregistering here pairs with the registration in onCreate. The adapter's timers are stopped
     * too, and the null check covers a fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTransportOrderAdapter != null) {
            mTransportOrderAdapter.stopTimers();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 事件处理
     *
     * @param event
     */
    public void onEventMainThread(EventAction event) {
        // 签收成功
        if ("e_message_refresh_caption_order_sign".equalsIgnoreCase(event.getMessageTag())) {
            // 刷新运力订单
            refreshOrderList();
        }

    }

    /**
     * Single entry point for a reload from page 1, used by the day controls, the EventBus sign
     * event and successful entry actions.
     */
    public void refreshOrderList() {
        mPageIndex = 1;
        getOrderList();
    }

    /**
     * 请假运力排列
     * bidId （标识）
     * bidOfferId （出价）
     * dataTimeOrigin 时间
     *
     */

    private void leaveTask(String bidId, String bidOfferId, String dataTimeOrigin) {
        // Leave uses the same HUD and failure flow as the extra-work requests.
        mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
        mTransportApi.transportLeave(bidId,bidOfferId,dataTimeOrigin).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleLeaveResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Unlike the extra-work handlers, a null body here shows a generic failure message; success
     * reloads the list from page 1.
     */
    private void handleLeaveResult(BaseCallBean result) {
        if (isAdded()) {
            // 有结果
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (result != null) {
                if (result.errorCode == 0) {
                    // 有数据
                    refreshOrderList();
                    Toast.makeText(mContext, getString(R.string.st_message16), Toast.LENGTH_SHORT).show();

                } else {
                    // 无数据
                    Toast.makeText(mContext, result.errorMessge, Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(mContext, getString(R.string.st_message17), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 辞职
     */


    private void quitTask(String bidId, String bidOfferId, String dataTimeOrigin) {
        // Quitting follows the same request and HUD flow as leaveTask, with a different API call.
        mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
        mTransportApi.transportQuit(bidId,bidOfferId,dataTimeOrigin).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleQuitResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Returns early when detached and leaves the HUD as it is; otherwise it mirrors
     * handleLeaveResult with the quit messages.
     */
    private void handleQuitResult(BaseCallBean result) {
        if (!isAdded()) {
            return;
        }
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        if (result != null) {
            if (result.errorCode == 0) {
                // 有数据
                refreshOrderList();
                Toast.makeText(mContext, getString(R.string.st_message18), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, result.errorMessge, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.st_message19), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the entries of result whose id does not already occur in transportOrderBean, in
     * their original order. transportOrderBean and its list must be non-null, and ids are compared
     * with equals, so the ids already shown must be non-null. Example: shown ids a, b and new ids
     * b, c give [c].
     */
    private List<TransportOrderBean.Entity> getResultEntity(TransportOrderBean result, TransportOrderBean transportOrderBean) {
        boolean hasThis;
        List<TransportOrderBean.Entity> entity = new ArrayList<>();
        if (result != null && result.list != null && result.list.size() > 0) {
            for (int j = 0; j < result.list.size(); j++) {
                hasThis = false;
                // Every shown entry is checked, even after a match, so the cost is the product of
                // both list sizes.
                for (int i = 0; i < transportOrderBean.list.size(); i++) {
                    if (transportOrderBean.list.get(i).id.equals(result.list.get(j).id)) {
                        hasThis = true;
                    }
                }
                if (!hasThis)
                    entity.add(result.list.get(j));
            }
        }

        return entity;
    }
    /**
     * Hands the permission result to the dispatcher class named after this fragment, which then
     * runs callPhone or showNeverAskForCallPhone for CALL_PHONE.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TransportOrderFragmentPermissionsDispatcher
                .onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Kept non-private so the dispatcher in this package can call it once CALL_PHONE is granted.
     * An empty or null number is only logged; ACTION_CALL dials without a further prompt, and the
     * activity starts only when AppUtil reports a handler for the intent.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            LogUtil.e(TAG, "phoneNum is null");
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            if (AppUtil.isIntentAvailable(getActivity(), intent)) {
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Reached through IAdapterContainerForPermission, as which this fragment is given to the
     * adapter. The check asks for CALL_PHONE first if it is not yet granted.
     */
    @Override
    public void call(String phoneNum) {
        // 通过权限检测去打电话
        TransportOrderFragmentPermissionsDispatcher.callPhoneWithCheck(this, phoneNum);
    }

    /**
     * Runs when the user has refused CALL_PHONE with "never ask again"; the request dialog can no
     * longer appear, so a toast explains the refusal instead.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void showNeverAskForCallPhone() {
        Toast.makeText(getActivity(), R.string.toast_common_permission_call_phone, Toast.LENGTH_LONG).show();
    }
}
