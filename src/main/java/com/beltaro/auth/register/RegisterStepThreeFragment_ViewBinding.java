/*
 * ButterKnife binding for the step-three fragment: the constructor finds tv_time in the given root
 * view and stores it on the fragment, and unbind clears that field and drops the target.
 */
package com.beltaro.auth.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RegisterStepThreeFragment_ViewBinding<T extends RegisterStepThreeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RegisterStepThreeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws when R.id.tv_time is missing from source or is not a TextView.
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_time = null;

        this.target = null;
    }
}
