/*
 * Help and consultation screen: it shows the extender's name and phone, offers two help phone
 * lines, and opens HelpCounselDetailActivity for four help topics. Tapping a phone row asks for
 * confirmation first. It then goes through HelpCounselActivityPermissionsDispatcher, which calls
 * callPhone directly if CALL_PHONE is held and otherwise requests the permission; the activity
 * forwards permission results back to that dispatcher. When no user info is cached and the network
 * is up, it fetches the user info, fills in the extender line, stores the info and sends the
 * user_auth_action broadcast.
 */
package com.beltaro.usercenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/*
* 帮助与咨询
* */
@RuntimePermissions
public class HelpCounselActivity extends AppBaseActivity implements View.OnClickListener {
    private static final String TAG = "HelpCounselActivity";
    /**
     * Filled with the extender's nickname and phone, either from cached user info in initData or
     * after a successful fetch.
     */
    private TextView tv_extender_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcounsel);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText(R.string.helpcounsel_back);
        tv_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.helpcounsel_title);

        RelativeLayout rl_helpPhone1 = (RelativeLayout) findViewById(R.id.rl_helpphone1);
        rl_helpPhone1.setOnClickListener(this);
        tv_extender_num = (TextView) findViewById(R.id.tv_extendernum);
        RelativeLayout rl_helpPhone2 = (RelativeLayout) findViewById(R.id.rl_helpphone2);
        rl_helpPhone2.setOnClickListener(this);
        RelativeLayout rl_driver_notice = (RelativeLayout) findViewById(R.id.rl_driver_notice);
        rl_driver_notice.setOnClickListener(this);
        RelativeLayout rl_driver_quote_modify_help = (RelativeLayout) findViewById(R.id.rl_driver_quote_modify_help);
        rl_driver_quote_modify_help.setOnClickListener(this);
        RelativeLayout rl_driver_sign_help = (RelativeLayout) findViewById(R.id.rl_driver_sign_help);
        rl_driver_sign_help.setOnClickListener(this);
        RelativeLayout rl_driver_vetify_help = (RelativeLayout) findViewById(R.id.rl_driver_vetify_help);
        rl_driver_vetify_help.setOnClickListener(this);
    }

    private void initData() {
        // mUserInfo comes from the base activity; when it is null and the network is down, the
        // extender line stays empty and no request is made.
        if (mUserInfo != null) {
            tv_extender_num.setText(mUserInfo.getDriver_extend().getExtender_nickname() + "  " + mUserInfo.getDriver_extend().getExtender_phone_num());
        } else {
            if (AppUtil.isNetworkAvailable(mContext))
                getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Offers the call only when user info is loaded and the extender phone is non-empty;
            // otherwise the tap does nothing.
            case R.id.rl_helpphone1:        //拓展人员帮助电话
                //弹出警告窗口  "拨打电话: ..."
                if (mUserInfo != null) {
                    if (!TextUtils.isEmpty(mUserInfo.getDriver_extend().getExtender_phone_num())) {
                        showAlertDialog(mUserInfo.getDriver_extend().getExtender_phone_num());
                    }
                }
                break;
            case R.id.rl_helpphone2:    //帮助电话
                showAlertDialog(getResources().getString(R.string.help_phone2));
                break;
            case R.id.rl_driver_notice:
                // Each topic row passes its own number, 1 to 4, in the "arg" extra.
                startHelpCounselDetailActivity(1);
                break;
            case R.id.rl_driver_quote_modify_help:  //报价及修改
                startHelpCounselDetailActivity(2);
                break;
            case R.id.rl_driver_sign_help:          //签出签入
                startHelpCounselDetailActivity(3);
                break;
            case R.id.rl_driver_vetify_help:        //身份验证
                startHelpCounselDetailActivity(4);
                break;
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    /**
     * 进入帮助与咨询的详情页面
     */
    private void startHelpCounselDetailActivity(int arg) {
        Intent intent = new Intent(this, HelpCounselDetailActivity.class);
        intent.putExtra("arg", arg);
        startActivity(intent);
    }

    private void showAlertDialog(final String phone) {
        AlertUtils.showConfirmDialog(this, new IDialogClickListener() {
            @Override
            public void onConfirm(boolean isAutoDismiss) {

            }

            @Override
            public void onConfirm() {
                // Only the no-argument onConfirm starts the call, so the permission check runs
                // after the user confirms.
                HelpCounselActivityPermissionsDispatcher.callPhoneWithCheck(HelpCounselActivity.this, phone);
            }

            @Override
            public void onCancel(boolean isAutoDismiss) {

            }

            @Override
            public void onCancel() {

            }
        }, "拨打电话:" + phone, "");
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The progress dialog opened here is closed in handleGetUserInfoResult; on failure
        // onRequestFail is called instead.
        super.showProgressDialog();
        IUserApi materialApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = materialApi.getUserInfo();
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                handleGetUserInfoResult(response.body());
            }

            @Override
            public void onFail(String msg) {
                onRequestFail(msg);
            }
        });
    }

    private void handleGetUserInfoResult(BaseCallBean<UserInfoBean> result) {
        // Example: errorCode 0 updates the view, mUserInfo and the stored user info; -1 shows the
        // server's message; any other code changes nothing.
        super.closeProgressDialog();
        if (result.errorCode == 0) {
            //获取mDriver_extend中拓展人员的电话号码
            UserInfoBean.UserInfo data = result.data.info;
            tv_extender_num.setText(data.getDriver_extend().getExtender_nickname() + "  " + data.getDriver_extend().getExtender_phone_num());
            mUserInfo = data;
            //保存用户信息并发送广播
            UserInfo.setUserInfo(data);
            // The user_auth_action broadcast is sent only after UserInfo.setUserInfo has stored
            // the new data.
            Intent intent = new Intent("user_auth_action");
            mContext.sendBroadcast(intent);

        } else if (result.errorCode == -1) {
            ToastUtil.showToast(result.errorMessge);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets a pending call continue once the user grants CALL_PHONE.
        HelpCounselActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached through the dispatcher, which checks for CALL_PHONE or requests it before calling
     * this.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            LogUtil.e(TAG, "phoneNum is null");
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri uri = Uri.parse("tel:" + phoneNum);
            intent.setData(uri);
            // Starts the call only if some activity can handle ACTION_CALL for this tel: URI;
            // otherwise nothing happens.
            if (AppUtil.isIntentAvailable(this, intent))
                startActivity(intent);
        }
    }

    /**
     * Called by the dispatcher when CALL_PHONE is denied and the system no longer offers a
     * rationale; shows a long toast about the permission.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void showNeverAskForCallPhone() {
        Toast.makeText(this, R.string.toast_common_permission_call_phone, Toast.LENGTH_LONG).show();
    }
}
