/*
 * Connects AddBankcardResultActivity's three fields to views inside the given source view and
 * forwards taps on the back and right items to the activity's handlers. The constructor fills the
 * fields and installs the listeners, and unbind clears them again. The two clickable views are
 * kept in fields so that unbind can still remove their listeners after the target's fields are
 * nulled.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class AddBankcardResultActivity_ViewBinding<T extends AddBankcardResultActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View rightItemView;

    @UiThread
    public AddBankcardResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // ButterKnife uses the description string in its error when the id is absent from the
        // layout or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackOnClicked();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right_item1, "field 'tv_right_item1' and method 'onRightItemOnClicked'");
        target.tv_right_item1 = Utils.castView(view, R.id.tv_right_item1, "field 'tv_right_item1'", TextView.class);
        rightItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightItemOnClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_back = null;
        target.tv_title = null;
        target.tv_right_item1 = null;

        backView.setOnClickListener(null);
        backView = null;
        rightItemView.setOnClickListener(null);
        rightItemView = null;

        this.target = null;
    }
}
