/*
 * Success screen shown after a bank card is bound. It sets a fixed title and shows both header
 * items. Back finishes the screen, and the right item opens the wallet screen.
 */
package com.beltaro.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.wallet.MyWalletActivity;

// 绑定银行卡成功界面
public class AddBankcardResultActivity extends AppBaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right_item1)
    TextView tv_right_item1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard_result);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("添加成功");
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText("完成");
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    @OnClick(R.id.tv_right_item1)
    public void onRightItemOnClicked() {
        // Starts the wallet screen on top without calling finish, so this screen stays beneath it
        // in the task.
        Intent intent = new Intent(this, MyWalletActivity.class); // 进入到我的钱包页面
        startActivity(intent);
    }
}
