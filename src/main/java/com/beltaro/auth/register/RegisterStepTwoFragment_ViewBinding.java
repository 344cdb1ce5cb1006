/*
 * ButterKnife binding for the step-two fragment: the constructor looks up six views in the given
 * root and writes each into the matching fragment field, and unbind nulls all six and then drops
 * the target. The order of assignments has no effect on the result.
 */
package com.beltaro.auth.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RegisterStepTwoFragment_ViewBinding<T extends RegisterStepTwoFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RegisterStepTwoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing from source or the view is not of the named
        // class, so the layout must contain all six.
        target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
        target.et_real_name = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'et_real_name'", EditText.class);
        target.tv_driver_district = Utils.findRequiredViewAsType(source, R.id.tv_driver_district, "field 'tv_driver_district'", TextView.class);
        target.iv_location = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
        target.et_id = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'et_id'", EditText.class);
        target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice; the second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.root_view = null;
        target.et_real_name = null;
        target.tv_driver_district = null;
        target.iv_location = null;
        target.et_id = null;
        target.tv_commit = null;

        // Cleared last, so a later unbind hits the guard above.
        this.target = null;
    }
}
