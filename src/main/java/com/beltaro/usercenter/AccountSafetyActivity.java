/*
 * Account-safety screen that shows the account from the base class's mUserInfo and opens the
 * phone-number or password screens from its rows. Views and listeners are set up once in onCreate,
 * while the account text is re-read in onResume each time the screen returns to the foreground.
 */
package com.beltaro.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.ChangePasswordActivity;
import com.beltaro.framework.AppBaseActivity;

public class AccountSafetyActivity extends AppBaseActivity implements View.OnClickListener{
    
    /**
     * Kept as a field because initData writes to it on every resume.
     */
    private TextView tv_phone_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafety);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("我的");
        tv_back.setOnClickListener(this);
        
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("帐户安全");

        RelativeLayout rl_change_phone_num = (RelativeLayout) findViewById(R.id.rl_changephonenum);
        rl_change_phone_num.setOnClickListener(this);

        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);

        RelativeLayout rl_change_password = (RelativeLayout) findViewById(R.id.rl_changepassword);
        rl_change_password.setOnClickListener(this);
    }

    private void initData() {
        // When mUserInfo is null the field keeps whatever text the layout gives it.
        if (mUserInfo != null) {
            tv_phone_num.setText(mUserInfo.getAccount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_changephonenum:
                Intent intent = new Intent(AccountSafetyActivity.this, ShowPhoneNumActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_changepassword:
                Intent intent2 = new Intent(AccountSafetyActivity.this,
                        ChangePasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
