/*
 * Binds the bind bank card activity's back text, title and next button from its content view and
 * sends back taps to onBackOnClicked; unbind reverses this and throws if called twice.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class BindBankcardActivity_ViewBinding<T extends BindBankcardActivity> implements Unbinder {
    protected T target;

    private View tvBackView;

    @UiThread
    public BindBankcardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView throw if tv_back is missing or not a TextView, so a layout
        // change fails when the activity binds, not on first use.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        tvBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_back = null;
        target.tv_title = null;
        target.btn_next = null;

        // The listener captured target; removing it lets the activity be collected even if the
        // view outlives it.
        tvBackView.setOnClickListener(null);
        tvBackView = null;

        this.target = null;
    }
}
