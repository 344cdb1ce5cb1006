/*
 * Connects RechargeDepositSuccessActivity's annotated fields and click method to views inside a
 * source view. The constructor looks up each view by id, assigns it to the target and sends clicks
 * on the right-hand item through a debouncing listener to onBackOnClicked. unbind reverses this
 * and throws if it is called a second time.
 */
package com.beltaro.wallet.cashdeposit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RechargeDepositSuccessActivity_ViewBinding<T extends RechargeDepositSuccessActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the clickable view so unbind can still detach its listener after the target's fields
     * have been cleared.
     */
    private View view2131690047;

    @UiThread
    public RechargeDepositSuccessActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookup: Utils throws if the id is missing, and the message names the field and
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.tv_right_item1, "field 'tv_right_item1' and method 'onBackOnClicked'");
        target.tv_right_item1 = Utils.castView(view, R.id.tv_right_item1, "field 'tv_right_item1'", TextView.class);
        view2131690047 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_right_item1 = null;
        target.tv_title = null;

        // Removing the listener drops the anonymous class's reference to target, so the view no
        // longer holds the activity.
        view2131690047.setOnClickListener(null);
        view2131690047 = null;

        this.target = null;
    }
}
