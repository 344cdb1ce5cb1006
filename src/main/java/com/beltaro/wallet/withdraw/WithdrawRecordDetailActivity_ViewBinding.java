/*
 * Fills the withdrawal record detail activity's ten view fields from its layout and wires the back
 * text to onBackOnClicked; unbind nulls those fields, removes the listener and leaves the binding
 * unusable.
 */
package com.beltaro.wallet.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class WithdrawRecordDetailActivity_ViewBinding<T extends WithdrawRecordDetailActivity> implements Unbinder {
    protected T target;

    private View tvBackView;

    @UiThread
    public WithdrawRecordDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing tv_back is reported
        // with both uses in the exception text.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        tvBackView = view;
        // Clicks arriving while an earlier debounced click is still pending are dropped, so one
        // quick double tap runs onBackOnClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        // Each findRequiredViewAsType throws IllegalStateException if its id is absent from the
        // layout or the view has another type, so every id below must exist in this activity's
        // layout.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
        target.tv_create_time_value = Utils.findRequiredViewAsType(source, R.id.tv_create_time_value, "field 'tv_create_time_value'", TextView.class);
        target.tv_order_num = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tv_order_num'", TextView.class);
        target.ll_result_desc = Utils.findRequiredViewAsType(source, R.id.ll_result_desc, "field 'll_result_desc'", LinearLayout.class);
        target.tv_result_desc = Utils.findRequiredViewAsType(source, R.id.tv_result_desc, "field 'tv_result_desc'", TextView.class);
        target.tv_trade_id = Utils.findRequiredViewAsType(source, R.id.tv_trade_id, "field 'tv_trade_id'", TextView.class);
        target.tv_pay_type = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tv_pay_type'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // this.target serves as the bound flag: null after the first unbind, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_back = null;
        target.tv_title = null;
        target.tv_money = null;
        target.tv_order_status = null;
        target.tv_create_time_value = null;
        target.tv_order_num = null;
        target.ll_result_desc = null;
        target.tv_result_desc = null;
        target.tv_trade_id = null;
        target.tv_pay_type = null;

        // Removing the listener drops the reference to the activity that the anonymous class holds
        // through target.
        tvBackView.setOnClickListener(null);
        tvBackView = null;

        this.target = null;
    }
}
