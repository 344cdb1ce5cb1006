/*
 * Hosts the registration flow in a single container, starting with RegisterStepOneFragment when
 * the container is empty. Fragments report themselves through IBackHandled.setSelectedFragment,
 * and onBackPressed offers the back key to that fragment before the default handling. The toolbar
 * back arrow takes a different route: it asks for confirmation and then returns to LoginActivity.
 * A banner is shown or hidden as networkStatusChange reports connectivity.
 */
package com.beltaro.auth.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.AppBaseFragment;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUtil;

/**
 * @description：注册页面
 */
public class RegisterActivity extends AppBaseActivity implements IBackHandled {
    public static final String TAG = "RegisterActivity";
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_no_network)
    TextView tv_no_network;
    /**
     * Set only through setSelectedFragment; while it is null, back presses fall through to the
     * default handling.
     */
    private AppBaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.registeractivity_titile);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The first step is added only when the container is empty, so a recreated activity that
        // already restored its fragment does not get a second copy.
        if (fragmentManager.findFragmentById(R.id.content) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content, new RegisterStepOneFragment());
            fragmentTransaction.commit();
        }
    }

    private void initData() {

    }

    @Override
    protected void networkStatusChange(boolean flags) {
        super.networkStatusChange(flags);
        // true hides the no-network banner and false shows it.
        if (flags) {
            tv_no_network.setVisibility(View.GONE);
        } else {
            tv_no_network.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initSystemBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        AppUtil.closeKeyboard(this, getCurrentFocus());
        // The toolbar arrow always asks for confirmation, unlike the hardware back key, which goes
        // through onBackPressed.
        showBackDialog();
    }

    /**
     * 显示是否放弃注册的dialog
     */
    private void showBackDialog() {
        AlertUtils.showConfirmDialog(this, new IDialogClickListener() {

            @Override
            public void onConfirm() {
                // Only confirming leaves the screen, by opening the login screen and finishing
                // this one; the remaining callbacks are empty, so cancelling keeps the user here.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onConfirm(boolean isCheck) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCancel(boolean isCheck) {

            }
        }, "确定要放弃注册吗？", "确定");
    }


    @Override
    public void setSelectedFragment(AppBaseFragment baseFragment) {
        this.mCurrentFragment = baseFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true from onBackPressed consumes the key; otherwise the activity
        // handles it as usual.
        if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
