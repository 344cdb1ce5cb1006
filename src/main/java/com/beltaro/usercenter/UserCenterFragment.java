/*
 * Shows the signed-in driver's account page: name, phone, avatar, deposit, training and
 * certification marks, plus rows that open other screens. The data path has two steps. onResume
 * and pull-to-refresh call getUserInfo, whose success path goes through handleResult to store the
 * reply in UserInfo and then call fillData. fillData reads every value back from
 * UserInfo.getUserInfo() and paints the views. The new-message badge shares the "msg" flag in mSps
 * with the message row's click handler. A one-time guide overlay on ll_clause is coordinated
 * through GuideViewStatus and the static GuideManager.sHasGuideShowing flag.
 */
package com.beltaro.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.component.GuideManager;
import com.beltaro.framework.component.SimpleGuideViewComponent;
import com.beltaro.framework.view.BadgeView;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.beltaro.usercenter.message.PushMessageActivity;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Options;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;
import com.beltaro.wallet.MyWalletActivity;
import com.beltaro.wallet.cashdeposit.CashDepositActivity;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UserCenterFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView and returned to the fragment manager.
     */
    private View v;

    private TextView tv_name;

    private TextView tv_phoneNum;
    private LinearLayout ll_clause;
    private ImageView iv_portrait;//司机头像
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * "NEW" badge drawn on the push-message row; its visibility follows the stored "msg" flag and
     * is cleared when that row is clicked.
     */
    private BadgeView mBadgeView;
    private TextView tv_cash_deposit;
    private ImageView iv_certification;
    private ImageView iv_is_auth;
    private ImageView iv_is_train;
    private TextView tv_post_control;
    private TextView tv_compensate;

    private RelativeLayout rl_car_info;
    private RelativeLayout rl_driver_identity_certification;
    private TextView tv_car_info_detail;
    private TextView tv_driver_identity_certification_detail;
    private ImageView iv_car_identification;
    private ImageView iv_driver_identity_certification;
    /**
     * Images taken from the layout before fillData first runs, so fillData can put them back when
     * a status is no longer certified.
     */
    private Drawable mCarIdentificationDefault;
    private Drawable mDriverIdentityDefault;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.layout_user_center, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the settings, certification or wallet screens
        // reloads the profile from the server.
        getUserInfo();
    }


    /**
     * 初始化视图
     */
    private void initViews(View rootView) {
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的");
        ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pl_pull_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped here and no request is made; otherwise it
                // is stopped later in handleResult or onFail.
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    getUserInfo();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_portrait = (ImageView) rootView.findViewById(R.id.iv_portrait);
        iv_portrait.setOnClickListener(this);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_phoneNum = (TextView) rootView.findViewById(R.id.tv_phone_num);
        tv_post_control = (TextView) rootView.findViewById(R.id.tv_post_control);
        tv_post_control.setOnClickListener(this);
        tv_compensate = (TextView) rootView.findViewById(R.id.tv_compensate);
        tv_compensate.setOnClickListener(this);
        LinearLayout ll_personal_info = (LinearLayout) rootView.findViewById(R.id.ll_personal_info);
        ll_personal_info.setOnClickListener(this);
        ll_clause = (LinearLayout) rootView.findViewById(R.id.ll_clause);
        RelativeLayout rl_help_counsel = (RelativeLayout) rootView.findViewById(R.id.rl_help_counsel);
        rl_help_counsel.setOnClickListener(this);
        RelativeLayout rl_my_wallet = (RelativeLayout) rootView.findViewById(R.id.rl_my_wallet);
        rl_my_wallet.setOnClickListener(this);
        RelativeLayout rl_account_safety = (RelativeLayout) rootView.findViewById(R.id.rl_account_safety);
        rl_account_safety.setOnClickListener(this);
        RelativeLayout rl_driver_certification = (RelativeLayout) rootView.findViewById(R.id.rl_driver_certification);
        rl_driver_certification.setOnClickListener(this);
        RelativeLayout rl_push_message = (RelativeLayout) rootView.findViewById(R.id.rl_push_message);
        rl_push_message.setOnClickListener(this);
        TextView tv_message = (TextView) rootView.findViewById(R.id.tv_message);
        RelativeLayout rl_cash_deposit = (RelativeLayout) rootView.findViewById(R.id.rl_cash_deposit);
        rl_cash_deposit.setOnClickListener(this);
        tv_cash_deposit = (TextView) rootView.findViewById(R.id.tv_cash_deposit);

        // The badge is attached to tv_message, and its position and text are set once here.
        mBadgeView = new BadgeView(getActivity(), tv_message);
        mBadgeView.setBadgePosition(5);
        mBadgeView.setText("NEW");
        mBadgeView.setTextSize(12.0f);
        // A null value means the flag was never stored, so the badge keeps its default state; true
        // shows it and false hides it.
        Boolean hadMsg = mSps.getObject("msg", Boolean.class);
        if (hadMsg != null) {
            LogUtil.e(UserCenterFragment.class.getSimpleName(), "是否推送新的消息：" + hadMsg);
            if (hadMsg) {
                mBadgeView.show();
            } else {
                mBadgeView.hide();
            }
        }

        iv_certification = (ImageView) rootView.findViewById(R.id.iv_certification);
        iv_is_auth = (ImageView) rootView.findViewById(R.id.iv_is_auth);
        iv_is_train = (ImageView) rootView.findViewById(R.id.iv_is_train);

        rl_car_info = (RelativeLayout) rootView.findViewById(R.id.rl_car_info);
        rl_car_info.setOnClickListener(this);

        rl_driver_identity_certification = (RelativeLayout) rootView.findViewById(R.id.rl_driver_identity_certification);
        rl_driver_identity_certification.setOnClickListener(this);
        tv_driver_identity_certification_detail = (TextView) rootView.findViewById(R.id.tv_driver_identity_certification_detail);
        tv_car_info_detail = (TextView) rootView.findViewById(R.id.tv_car_info_detail);

        iv_car_identification = (ImageView) rootView.findViewById(R.id.iv_car_identification);
        iv_driver_identity_certification = (ImageView) rootView.findViewById(R.id.iv_driver_identity_certification);
        // These must be read before fillData runs, because fillData replaces both images.
        mCarIdentificationDefault = iv_car_identification.getDrawable();
        mDriverIdentityDefault = iv_driver_identity_certification.getDrawable();

        // First paint uses whatever UserInfo already holds, before the network reply from onResume
        // arrives.
        fillData();
    }

    private void fillData() {
        tv_car_info_detail.setVisibility(View.VISIBLE);
        // The deposit text is also set again further down with the same value.
        tv_cash_deposit.setText(UserInfo.getUserInfo().getDriver_extend().getMargin_money());
        tv_car_info_detail.setText(UserInfo.getUserInfo().getDriver_extend().getCar_type_cn());
        // Only "1" shows the certified icon. Any other value restores the image from the layout.
        if ("1".equals(UserInfo.getUserInfo().getDriver_extend().getIs_auth())) {
            iv_car_identification.setImageResource(R.drawable.car_identification_2);
        } else {
            iv_car_identification.setImageDrawable(mCarIdentificationDefault);
        }

        tv_driver_identity_certification_detail.setVisibility(View.VISIBLE);
        // Reset first because only the "1" branch sets an image; without this, a change from "1"
        // to another status would keep the certified icon. Values other than "0" to "3" leave the
        // detail text as it was.
        iv_driver_identity_certification.setImageDrawable(mDriverIdentityDefault);
        if ("1".equals(UserInfo.getUserInfo().getDriver_extend().getId_auth())) {
            tv_driver_identity_certification_detail.setText(R.string.driveridcertificationactivity_status_2);
            iv_driver_identity_certification.setImageResource(R.drawable.car_identification_2);
        } else if ("0".equals(UserInfo.getUserInfo().getDriver_extend().getId_auth())) {
            tv_driver_identity_certification_detail.setText(R.string.driveridcertificationactivity_status_11);
        } else if ("2".equals(UserInfo.getUserInfo().getDriver_extend().getId_auth())) {
            tv_driver_identity_certification_detail.setText(R.string.driveridcertificationactivity_status_3);
        } else if ("3".equals(UserInfo.getUserInfo().getDriver_extend().getId_auth())) {
            tv_driver_identity_certification_detail.setText(R.string.driveridcertificationactivity_status_4);
        }
        // The guide is queued only while GuideViewStatus says it has not been seen. post defers it
        // until ll_clause is laid out, so the target has a position. Because fillData runs on each
        // refresh, several posts can be queued. Each posted task therefore checks sHasGuideShowing
        // when it runs, so a second guide is not stacked on a visible one.
        if (!GuideViewStatus.getInstance(AppApplication.sAppContext).isUserCenterFragment()) {
            ll_clause.post(new Runnable() {
                @Override
                public void run() {
                    if (!GuideManager.sHasGuideShowing) {
                        showGuideView(ll_clause, getActivity());
                    }
                }
            });
        }
        tv_name.setText(UserInfo.getUserInfo().getDriver_extend().getTrue_name());
        tv_phoneNum.setText(UserInfo.getUserInfo().getAccount());
        tv_cash_deposit.setText(UserInfo.getUserInfo().getDriver_extend().getMargin_money());
        ImageLoader.getInstance().displayImage(UserInfo.getUserInfo().getAvatar(), iv_portrait, Options.getPortraitOptions());

        // Only "1" shows the training icon; any other value hides it.
        if (UserInfo.getUserInfo().getDriver_extend().getIs_train().equals("1")) {
            iv_is_train.setVisibility(View.VISIBLE);
        } else {
            iv_is_train.setVisibility(View.GONE);
        }
        // The same is_auth flag that chose the car-info icon above also drives the header
        // certification icon and the iv_is_auth mark.
        if (UserInfo.getUserInfo().getDriver_extend().getIs_auth().equals("1")) {
            iv_certification.setImageResource(R.drawable.ic_certification_yes);
            iv_is_auth.setVisibility(View.VISIBLE);
        } else {
            iv_certification.setImageResource(R.drawable.ic_certification_no);
            iv_is_auth.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Each case opens one screen. Only Settings is
        // started for a result, with request code 0.
        switch (v.getId()) {
            case R.id.iv_portrait:
                // The avatar URL comes from mUserInfo, not from UserInfo.getUserInfo(), which
                // fillData reads.
                new LargePortraitDialog(getActivity(), R.style.add_dialog, mUserInfo.getAvatar()).show();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_personal_info:
                intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_driver_identity_certification:
                DriverIdCertificationActivity.startThisActivity(getActivity());
                break;
            case R.id.rl_car_info:
                intent = new Intent(getActivity(), CarInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_post_control:
                intent = new Intent(getActivity(), DriverNeedToKnowItemActivity.class);
                // The "agreement_type" extra tells DriverNeedToKnowItemActivity which text to
                // show. This row sends "post_control"; the next case sends "compensate".
                intent.putExtra("agreement_type", "post_control");
                startActivity(intent);
                break;
            case R.id.tv_compensate:
                intent = new Intent(getActivity(), DriverNeedToKnowItemActivity.class);
                intent.putExtra("agreement_type", "compensate");
                startActivity(intent);
                break;
            case R.id.rl_cash_deposit:
                Intent gotoCashDeposit2 = new Intent(getActivity(), CashDepositActivity.class);
                startActivity(gotoCashDeposit2);
                break;
            case R.id.rl_my_wallet:
                Intent gotoMywallet = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(gotoMywallet);
                break;
            case R.id.rl_help_counsel:
                Intent gotoQusetionList = new Intent(getActivity(), HelpCounselActivity.class);
                startActivity(gotoQusetionList);
                break;
            case R.id.rl_driver_certification:
                intent = new Intent(getActivity(), CarCertificationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_push_message:
                // Hides the badge now and stores false, so initViews hides it on the next view
                // creation. It then posts the "e_message_red_hot" event on the default EventBus
                // for other subscribers.
                mBadgeView.setVisibility(View.GONE);
                mSps.setObject("msg", false);   //标记用户是否点击了消息提醒
                EventBus.getDefault().post(new EventAction(null, "e_message_red_hot"));
                intent = new Intent(getActivity(), PushMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_account_safety:
                intent = new Intent(getActivity(), AccountSafetyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The request is asynchronous. A reply goes to handleResult and a failure stops the spinner
     * and reports the message, so both paths end the pull-to-refresh animation.
     */
    private void getUserInfo() {
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfo();
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                onRequestFail(message);
            }
        });
    }

    /**
     * errorCode 0 stores the new profile, sends the "user_auth_action" broadcast with no extras
     * and repaints. -1 shows the server's message as a toast. Any other code only stops the
     * spinner.
     */
    private void handleResult(BaseCallBean<UserInfoBean> result) {
        mSwipeRefreshLayout.setRefreshing(false);
        //成功
        if (result.errorCode == 0) {
            UserInfoBean.UserInfo userInfo = result.data.info;
            UserInfo.setUserInfo(userInfo);
            // Sent after UserInfo is updated, so receivers that read UserInfo see the new
            // authentication state.
            mContext.sendBroadcast(new Intent("user_auth_action"));
            fillData();
        } else if (result.errorCode == -1) {
            ToastUtil.showToast(result.errorMessge);
        }
    }

    /**
     * Full-screen-style dialog that shows the driver's avatar large; tapping the image closes it.
     */
    public static class LargePortraitDialog extends Dialog {
        private ImageView iv_large_portrait;
        private String url;

        /**
         * The URL is only stored here and is loaded in onCreate, after the content view exists.
         */
        public LargePortraitDialog(Context context, int theme, String url) {
            super(context, theme);
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_largeportrait);
            initView();
            // initView must run first, because initData uses iv_large_portrait.
            initData();
        }

        private void initView() {
            iv_large_portrait = (ImageView) findViewById(R.id.iv_large_portrait);
        }

        private void initData() {
            ImageLoader.getInstance().displayImage(url, iv_large_portrait, Options.getDriverPictureOptions());
            iv_large_portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Empty on purpose in the sense that this screen takes no action on network status changes;
     * refresh handles the offline case itself.
     */
    @Override
    public void checkNetworkStatus(boolean check) {

    }

    /**
     * Builds and shows the user-center guide on the given view. The overlay uses alpha 150, and
     * the target is highlighted with corner 10 and padding 5. It dismisses itself on touch, and
     * outside touches are not passed through. onShown sets the shared flag so other guides wait.
     * onDismiss records this guide as seen, which stops fillData from queuing it again, and clears
     * the flag. A single image component is placed next to the target, offset 10 vertically.
     */
    public synchronized void showGuideView(final View view, final Activity activity) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(10)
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
                        GuideViewStatus.getInstance(AppApplication.sAppContext).setUserCenterFragment(true, true);
                        GuideManager.sHasGuideShowing = false;
                    }
                })
                .setOutsideTouchable(false);
        SimpleGuideViewComponent component = new SimpleGuideViewComponent();
        component.setAnchor(4);
        component.setFitPosition(32);
        component.setImageResourceId(R.mipmap.guide_view_user_center_1);
        component.setOffsetX(0);
        component.setOffsetY(10);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(activity);
    }
}
