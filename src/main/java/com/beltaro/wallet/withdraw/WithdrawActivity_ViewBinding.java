/*
 * Connects WithdrawActivity's seven annotated view fields to views found by id in a source view,
 * and sends tv_back clicks through a debouncing listener to onBackOnClicked. unbind clears those
 * fields, detaches the listener and throws if it runs a second time. btn_withdraw is only looked
 * up here; the activity sets its click listener itself.
 */
package com.beltaro.wallet.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back view so unbind can remove its listener after the fields are nulled.
     */
    private View view2131690046;

    @UiThread
    public WithdrawActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view is not of the given class,
        // and the message quotes the field name.
        target.tv_bank_name = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tv_bank_name'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        view2131690046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        target.tv_can_withdraw_money = Utils.findRequiredViewAsType(source, R.id.tv_can_withdraw_money, "field 'tv_can_withdraw_money'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_bankcard_tail_num = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_tail_num, "field 'tv_bankcard_tail_num'", TextView.class);
        target.et_amount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'et_amount'", EditText.class);
        target.btn_withdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btn_withdraw'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_bank_name = null;
        target.tv_back = null;
        target.tv_can_withdraw_money = null;
        target.tv_title = null;
        target.tv_bankcard_tail_num = null;
        target.et_amount = null;
        target.btn_withdraw = null;

        // Detaching the listener drops the anonymous class's reference to target, so the back view
        // no longer keeps the activity reachable.
        view2131690046.setOnClickListener(null);
        view2131690046 = null;

        this.target = null;
    }
}
