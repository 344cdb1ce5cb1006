/*
 * Binds BindBankcardStep1Fragment's card number field to its view in the inflated layout and
 * clears it on unbind. Calling unbind twice throws IllegalStateException.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;
import com.beltaro.framework.view.DivisionEditText;

public class BindBankcardStep1Fragment_ViewBinding<T extends BindBankcardStep1Fragment> implements Unbinder {
    protected T target;

    @UiThread
    public BindBankcardStep1Fragment_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails with an error if the layout lacks this id or the view is not a
        // DivisionEditText.
        target.et_bankcard_num = Utils.findRequiredViewAsType(source, R.id.et_bankcard_num, "field 'et_bankcard_num'", DivisionEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_bankcard_num = null;

        this.target = null;
    }
}
