/*
 * Shows a confirmation screen after a recharge deposit. onCreate inflates the layout, binds the
 * views and calls initViews, which sets the title and reveals the right-hand item. A click on that
 * item goes to onBackOnClicked, which closes this screen and opens CashDepositActivity.
 */
package com.beltaro.wallet.cashdeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

public class RechargeDepositSuccessActivity extends AppBaseActivity {

    @BindView(R.id.tv_right_item1)
    TextView tv_right_item1;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_deposit_success);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Made visible here because a click on it, routed to onBackOnClicked, is how the user
        // leaves this screen.
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText(R.string.rechargedepositsuccessactivity_text1);
        tv_title.setText(R.string.rechargedepositsuccessactivity_title);

    }

    @OnClick(R.id.tv_right_item1)
    public void onBackOnClicked() {
        finish();
        // finish() only marks this activity to close, so the new one still starts, and this screen
        // does not stay underneath it; the extra passes this screen's name under the
        // INTENT_COME_FROM key.
        Intent intent = new Intent(this, CashDepositActivity.class);
        intent.putExtra("INTENT_COME_FROM", "RechargeDepositSuccessActivity");
        startActivity(intent);
    }
}
