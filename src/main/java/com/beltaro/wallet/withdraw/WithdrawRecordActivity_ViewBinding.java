/*
 * Connects WithdrawRecordActivity's pull_lv_record, tv_back and tv_title fields to views found by
 * id in a source view, and sends tv_back clicks through a debouncing listener to onBackOnClicked.
 * unbind nulls those fields, removes the listener and throws on a second call. The refresh and
 * last-item listeners are set in the activity's initView, not here.
 */
package com.beltaro.wallet.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;

public class WithdrawRecordActivity_ViewBinding<T extends WithdrawRecordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear the back view's click listener.
     */
    private View view2131690046;

    @UiThread
    public WithdrawRecordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a PullToRefreshListView.
        target.pull_lv_record = Utils.findRequiredViewAsType(source, R.id.pull_lv_record, "field 'pull_lv_record'", PullToRefreshListView.class);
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
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a null here marks the bindings as already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pull_lv_record = null;
        target.tv_back = null;
        target.tv_title = null;

        view2131690046.setOnClickListener(null);
        view2131690046 = null;

        this.target = null;
    }
}
