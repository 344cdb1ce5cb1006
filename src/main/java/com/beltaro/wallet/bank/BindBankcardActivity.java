/*
 * Hosts the two-step card binding flow, with the first step placed in R.id.content. As the step
 * container, it exposes its single next button and its title view to whichever fragment is
 * showing. Back in the header finishes the whole activity, not just the current step.
 */
package com.beltaro.wallet.bank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

public class BindBankcardActivity extends AppBaseActivity implements BaseStepFragment.FragmentContainer{
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_next)
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bankcard);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The add happens only on a fresh onCreate; step 2 replaces this fragment later.
            ft.add(R.id.content, new BindBankcardStep1Fragment());
            ft.commit();
        }

        initView();

    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
    }

    /**
     * Every step receives this same button, so the fragment that attached it last decides its
     * label and click handling.
     */
    @Override
    public Button getNextButton() {
        return btn_next;
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
