/*
 * Assigns and clears the eight view fields of RegisterStepOneFragment. The constructor looks up
 * each id in the inflated source view and stores the view on the target. unbind sets the same
 * fields to null and drops the target reference, so a second unbind throws IllegalStateException.
 */
package com.beltaro.auth.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RegisterStepOneFragment_ViewBinding<T extends RegisterStepOneFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RegisterStepOneFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source, and the quoted field
        // name identifies which binding failed.
        target.et_phone_num = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'et_phone_num'", EditText.class);
        target.et_check_code = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'et_check_code'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        target.tv_get_check_code = Utils.findRequiredViewAsType(source, R.id.tv_get_check_code, "field 'tv_get_check_code'", TextView.class);
        target.tv_next_step = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'tv_next_step'", TextView.class);
        target.tv_yuyin_message = Utils.findRequiredViewAsType(source, R.id.tv_yuyin_message, "field 'tv_yuyin_message'", TextView.class);
        target.tv_register_protocol = Utils.findRequiredViewAsType(source, R.id.tv_register_protocol, "field 'tv_register_protocol'", TextView.class);
        target.ll_yuyin_message = Utils.findRequiredViewAsType(source, R.id.ll_yuyin_message, "field 'll_yuyin_message'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copies target into a local before the null check so the fields below are cleared on the
        // fragment that is still bound. RegisterStepOneFragment calls this once from onDestroy
        // through mUnbinder.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_phone_num = null;
        target.et_check_code = null;
        target.et_password = null;
        target.tv_get_check_code = null;
        target.tv_next_step = null;
        target.tv_yuyin_message = null;
        target.tv_register_protocol = null;
        target.ll_yuyin_message = null;

        this.target = null;
    }
}
