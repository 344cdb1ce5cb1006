/*
 * Hosts the app's three-tab main screen and runs the start-up work a logged-in user needs.
 * onCreate binds views, registers for bus events and builds the tabs. It then starts an update
 * check, fetches the system notice and starts the location service behind a permission check, and
 * finally turns on push and resets the push alias. onResume and the delayed refreshNeeded callback
 * decide whether to force the vehicle or profile dialog, and the system notice is held back while
 * either is still required. Bus events refresh the tab badge or end the session, and network
 * changes are passed on to every hosted AppBaseFragment.
 */
package com.beltaro.framework;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.FillTextBean;
import com.beltaro.bean.SystemNoticeBean;
import com.beltaro.bid.BidSectionFragment;
import com.beltaro.bid.IMainMenuListener;
import com.beltaro.dialog.AddCarTypeDialog;
import com.beltaro.dialog.CommonDialogFragment;
import com.beltaro.dialog.CompletePersonInfoDialog;
import com.beltaro.dialog.SystemNoticeDialogFragment;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.view.BadgeView;
import com.beltaro.logic.UpdateManger;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.INoticeApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.service.LocationService;
import com.beltaro.transport.TransportOrderFragment;
import com.beltaro.usercenter.UserCenterFragment;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

@RuntimePermissions
public class MainActivity extends AppBaseActivity implements IMainMenuListener, BaseDialogFragment.FragmentContainer {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * 实现两次退出程序功能
     */
    private static boolean isExit = false;
    /**
     * Runs the delayed service start and the delayed profile-dialog check on the main thread;
     * onDestroy clears all its pending callbacks so neither runs after the activity is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy so that a system notice arriving from the network afterwards does not try
     * to show a dialog on a destroyed activity.
     */
    private boolean mDestroyed;
    FragmentTabHost tab_host;
    /**
     * Created lazily on the first updateMessageBadge call and reused afterwards.
     */
    private BadgeView mBadgeView;
    @BindView(R.id.root_view )
    LinearLayout root_view;
    /**
     * Last value from networkStatusChange; it starts as true, so before any callback arrives
     * getNetWorkStatus reports the network as up.
     */
    private boolean mIsNetworkAvailable = true;
    /**
     * The vehicle or profile dialog currently forced on the user, kept so isShowCompletePersonInfo
     * does not stack a second copy while one is still added.
     */
    DialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy; while registered, posted
        // EventAction objects reach onEventMainThread.
        EventBus.getDefault().register(this);
        initViews();

        UpdateManger updateManger = new UpdateManger(this);
        updateManger.startCheckUpdate();
        loadSystemNotice();
        LogUtil.d(TAG,"Channel = "+AppUtil.getChannelCode(mContext));
        // 开始后台服务，采集坐标
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // On the manufacturer matched above, only fine location is requested and the service
            // starts at once; on other devices location, storage and phone permissions are all
            // requested and the start is delayed by a second.
            MainActivityPermissionsDispatcher.startDriverLocationForXiaomiWithCheck(this);
        }else {
            MainActivityPermissionsDispatcher.startDriverLocationWithCheck(this);
        }

        // configUmengAlias needs push to be enabled first, so it is called only from the success
        // callback; a failure is just logged.
        PushAgent.getInstance(getApplication()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"enable success");
                configUmengAlias();
            }
            @Override
            public void onFailure(String s, String s1) {
                LogUtil.d(TAG,"enable failure");
            }
        });
        LogUtil.i(TAG,"cell phone :  " +Build.MANUFACTURER);
    }

    /**
     * 初始化tabview
     */
    private void initViews() {
        // setup must run before any addTab; it binds the host to the support fragment manager and
        // to the realtabcontent container where the selected tab's fragment is placed.
        tab_host = (FragmentTabHost) this.findViewById(R.id.tab_host);
        tab_host.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);

        tab_host.addTab(tab_host.newTabSpec("page1").setIndicator(genTabNavView(getString(R.string.st_text2), R.drawable.btn_tab_bid)),
                BidSectionFragment.class, null);
        tab_host.addTab(tab_host.newTabSpec("page2").setIndicator(genTabNavView(getString(R.string.st_text3), R.drawable.btn_tab_capacity)),
                TransportOrderFragment.class, null);
        tab_host.addTab(tab_host.newTabSpec("page3").setIndicator(genTabNavView(getString(R.string.st_text4), R.drawable.btn_tab_user)),
                UserCenterFragment.class, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG,"onResume");
        //刷新红点

        updateMessageBadge();
        // Rechecked on every resume, so the blocking dialog comes back after a return to this
        // screen if the required info is still missing.
        isShowCompletePersonInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG,"onPause");
    }

    /**
     * Inflates item_tab with no parent and fills in its icon and title; the tab widget attaches
     * the returned view when the tab is added.
     */
    protected View genTabNavView(String title, int image) {
        View _vTab = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(image);
        TextView text = (TextView) _vTab.findViewById(R.id.text);
        text.setText(title);
        return _vTab;
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // The first press only sets the static flag and shows a hint, and a Timer thread clears
        // the flag after 2000 ms. A second press inside that window closes every activity through
        // AppActivityManager. Because the flag is static, any MainActivity instance shares it.
        if (!isExit) {
            isExit = true;
            ToastUtil.showToast(R.string.st_text5);

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); // 2秒后任务
        } else {
            AppActivityManager.getInstance().popAllActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"onDestroy");
        // The flag and the handler purge come before unregistering, so pending callbacks and late
        // network replies find the activity marked dead.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void networkStatusChange(boolean flags) {
        // Stored before it is forwarded, so a fragment that asks getNetWorkStatus sees the same
        // value it is told about.
        mIsNetworkAvailable = flags;
        networkIsConnect(flags);
    }

    private void networkIsConnect(boolean connect) {
        // Returns early when the manager holds no fragments; null entries are skipped, and only
        // AppBaseFragment instances are told the new status.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0)
            return;

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(i);
            if (fragment == null)
                continue;
            if (fragment instanceof AppBaseFragment) {
                AppBaseFragment baseFragment = (AppBaseFragment) fragment;
                baseFragment.checkNetworkStatus(connect);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child result code of 1, whatever the request code, is treated as a sign-out: this
        // activity finishes and the login screen opens.
        switch (resultCode) {
            case 1:
                finish();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean getNetWorkStatus() {
        return mIsNetworkAvailable;
    }

    /**
     * EventBus calls this on the main thread for each posted EventAction, and the tag picks the
     * action. The first two tags match ignoring case, while the forbidden-login tag must match
     * exactly.
     */
    public void onEventMainThread(EventAction actionTag) {
        if ("e_message_show_time_out_dialog".equalsIgnoreCase(actionTag.getMessageTag())) {

            Intent intent = new Intent(mContext, SessionTimeOutActivity.class);
            startActivity(intent);
        } else if ("e_message_red_hot".equalsIgnoreCase(actionTag.getMessageTag())) {
            updateMessageBadge();
        }
        else if("e_message_forbidden_login".equals(actionTag.getMessageTag())){
                // The dialog goes through the platform fragment manager, because
                // CommonDialogFragment is shown with an android.app transaction.
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                String showMessage = "您的帐户已被禁用，如有需要请联系400-0000-000";
                CommonDialogFragment forBiddenLoginDialog = CommonDialogFragment.newInstance(getString(R.string.dialog_title_forbidden_login), showMessage);
                // Confirming clears the stored login, disables push with empty callbacks, closes
                // every activity and opens the login screen.
                forBiddenLoginDialog.setOnClickListner(new CommonDialogFragment.OnClickListener() {
                    @Override
                    public void onBtnConfirmOnClick(View v) {
                        // 清除登录信息，跳转到登录界面
                        mSps.clearLoginInfo();
                        PushAgent.getInstance(getApplication()).disable(new IUmengCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(String s, String s1) {

                            }
                        });
                          AppActivityManager.getInstance().popAllActivity();
                          Intent intent = new Intent(mContext, LoginActivity.class);
                          startActivity(intent);
                    }
                });
                forBiddenLoginDialog.show(ft, "forbidden_login_dialog");
            }
    }


    /**
     * 是否有红点
     */
    private void updateMessageBadge() {

        // The stored "msg" flag drives the badge: true shows it as hot, false hides it, and a
        // missing value leaves the badge as it was.
        TabWidget tabWidget = tab_host.getTabWidget();
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(this, tabWidget, 2);
        }
        Boolean hadMsg = mSps.getObject("msg", Boolean.class); //是否有消息
        LogUtil.d(TAG, "Constants.SP_KEYS.IS_HAVE_MSG = " + hadMsg);
        if (hadMsg != null) {
            if (hadMsg) {
                mBadgeView.setIsHot(true);
                mBadgeView.show();
            } else {
                mBadgeView.setIsHot(false);
                mBadgeView.hide();
            }
        }
    }

    /**
     * 获取后台的系统通知，按需弹窗显示
     */
    private void loadSystemNotice() {
        // Fetches the current system notice and decides whether to store it and whether to show
        // it; a failed request goes to onRequestFail.
        INoticeApi iNoticeApi = RetrofitManager.create(INoticeApi.class);
        Call<BaseCallBean<SystemNoticeBean>> call = iNoticeApi.getSystemNotice();
        call.enqueue(new AppCallBack<BaseCallBean<SystemNoticeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<SystemNoticeBean>>response) {
                BaseCallBean<SystemNoticeBean> entity = response.body();
                if (entity != null && entity.errorCode == 0) {

                    String systemNoticeIdNew = entity.data.sys_notice.id; // 获取服务器上system notice的id

                    SystemNoticeBean.SystemNotice sysNotice = mSps.getObject("system_notice", SystemNoticeBean.SystemNotice.class);
                    // While the user still owes profile or vehicle info, nothing is stored or
                    // shown; since this fetch runs only from onCreate, the notice waits for the
                    // next onCreate.
                    if (UserInfo.getUserInfo().getNeed_base_info() == 1 || UserInfo.getUserInfo().getNeed_car_info() == 1 ) // 先填完用户基本信息，再来处理系统通知
                        return ;

                    // A new id, or nothing stored yet, overwrites the stored notice, stamped with
                    // the current uid, and the notice is shown. With the same id it is skipped
                    // only when the stored uid matches and the notice was read or its end_time, in
                    // seconds, has passed. For example, end_time 1700000000 against a current time
                    // of 1700000001 s skips it.
                    if (sysNotice == null || !systemNoticeIdNew.equals(sysNotice.id) ) { // id 不同 即使下一个用户登录进来，也先用新的覆盖就系统通知，并显示
                        entity.data.sys_notice.uid = UserInfo.getUserInfo().getUid();
                        mSps.setObject("system_notice", entity.data.sys_notice);
                    }else {
                        if (UserInfo.getUserInfo().getUid().equals(sysNotice.uid) && (sysNotice.hasRead || System.currentTimeMillis() / 1000 > sysNotice.end_time)) { // 相同用户展示过且及时点击过或者已经过期不再展示
                            return;
                        }
                    }
                    showDialog(entity.data.sys_notice); //如果是老的就看下是否点击过且在展示期内，是->不再显示   否->显示一次
                }
            }
            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }


    private void showDialog(SystemNoticeBean.SystemNotice entry) {
        // Guards against a network reply that arrives after onDestroy.
        if (mDestroyed) {
            return;
        }
        android.app.FragmentTransaction ft = MainActivity.this.getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        android.app.DialogFragment systemNoticeDialogFragment = SystemNoticeDialogFragment.newInstance(entry);
        // Not cancelable, so back presses and outside touches do not dismiss it.
        systemNoticeDialogFragment.setCancelable(false);
        systemNoticeDialogFragment.show(ft, "dialog");
    }

    /**
     * 同步获取后台的一些填写框的指导文本内容 ，如管理费，油卡，etc.
     */
    private void loadFillText() {
        // Caches the server's guidance texts for form fields under "fill_text_entry"; a non-zero
        // errorCode leaves the earlier cache untouched.
        INoticeApi iNoticeApi = RetrofitManager.create(INoticeApi.class);
        Call<BaseCallBean<FillTextBean>> call = iNoticeApi.getFillText();
        call.enqueue(new AppCallBack<BaseCallBean<FillTextBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<FillTextBean>> response) {
                BaseCallBean<FillTextBean> fillTextModel = response.body();
                if (fillTextModel.errorCode == 0) {
                    LogUtil.d(TAG,"guanlifei = "+fillTextModel.data.guanlifei);
                    mSps.setObject("fill_text_entry", fillTextModel.data);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }


    /**
     * 上传坐标
     */
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"})
    void startDriverLocation() {
        // Reached only once all three permissions are granted. The start is posted one second
        // later on mHandler, so onDestroy can still cancel it.
        LogUtil.d(TAG,"--start location service--");
        final Intent intent = new Intent(this, LocationService.class);
        intent.putExtra("location_service_from_page", 1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(intent);
            }
        }, 1000);

    }

    /**
     * Runs when the system says an explanation is due; the dialog's OK continues the request and
     * its Cancel drops it.
     */
    @OnShowRationale({"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"})
    void showRationaleForStartDriverLocation(PermissionRequest request) {
        showPermissionRationale(request);
    }

    /**
     * Runs after a denial once the system will no longer show its own prompt; the user only gets a
     * short toast.
     */
    @OnNeverAskAgain({"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE"})
    void showNeverAskForStartDriverLocation() {
        Toast.makeText(this, R.string.dialog_permission_rationale_message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is forwarded, and the dispatcher matches the request code to the right
        // start method.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    /**
     * Narrower path for the matched manufacturer: only fine location is needed, it has no
     * rationale or never-ask handler, and the service starts without delay.
     */
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION"})
    void startDriverLocationForXiaomi() {
        LogUtil.d(TAG,"--start location service--");
        final Intent intent = new Intent(this, LocationService.class);
        intent.putExtra("location_service_from_page", 1);
        startService(intent);

    }
    /**
     * OK calls request.proceed(), which asks the system again; Cancel calls request.cancel(). Both
     * buttons dismiss the dialog first.
     */
    public void showPermissionRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_permission_rationale_title)
                .setMessage(R.string.dialog_permission_rationale_message).setNegativeButton(android.R.string
                .cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.cancel();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.proceed();
            }
        }).show();
    }

    /**
     * The uid alias is removed first and added again only inside the remove callback, whatever its
     * result, so the add never overlaps the removal.
     */
    private void configUmengAlias(){
        PushAgent.getInstance(getApplication()).removeAlias(UserInfo.getUserInfo().getUid(), "BELTARO", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtil.d(TAG,"remove alias  b : "+b + "   s = "+s);
                PushAgent.getInstance(getApplication()).addAlias(UserInfo.getUserInfo().getUid(), "BELTARO", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        LogUtil.d(TAG,"push agent addAlias  b: "+b+" s :"+s);
                    }
                });

            }
        });
    }

    /**
     * Shows at most one blocking dialog, and only when no earlier one is still added; vehicle info
     * takes priority over base info. Returns whether a dialog was shown.
     */
    private boolean isShowCompletePersonInfo(){
        LogUtil.d(TAG,"isShowCompletePersonInfo");
        boolean isShownDialog = false;
        if(dialogFragment==null || !dialogFragment.isAdded() ) {
            if (UserInfo.getUserInfo().getNeed_car_info() == 1) {
                dialogFragment = new AddCarTypeDialog();
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager(), "car_type");
                isShownDialog =true;
            } else if (UserInfo.getUserInfo().getNeed_base_info() == 1) {
                dialogFragment = new CompletePersonInfoDialog();
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager(), "completebaseinfo");
                isShownDialog =true;
            }
        }
        return isShownDialog;
    }

    /**
     * Called through FragmentContainer. The recheck runs two seconds later on mHandler, and if the
     * previous dialog is still added then, nothing new is shown.
     */
    @Override
    public void refreshNeeded() {
        LogUtil.v(TAG,"refreshNeeded");
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowCompletePersonInfo();
            }
        },2000);
    }
}
