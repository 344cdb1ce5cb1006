/*
 * Connects BindBankcardStep2Fragment's card type, region row, name, ID number and region fields to
 * views in the given source, and forwards taps on the region text to onRegionOnClick. unbind
 * clears all five fields, detaches the region listener and drops the target.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class BindBankcardStep2Fragment_ViewBinding<T extends BindBankcardStep2Fragment> implements Unbinder {
    protected T target;

    private View regionView;

    @UiThread
    public BindBankcardStep2Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tv_card_type = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tv_card_type'", TextView.class);
        target.ll_region_root = Utils.findRequiredViewAsType(source, R.id.ll_region_root, "field 'll_region_root'", LinearLayout.class);
        target.et_card_name = Utils.findRequiredViewAsType(source, R.id.et_card_name, "field 'et_card_name'", EditText.class);
        target.et_id_num = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'et_id_num'", EditText.class);
        // The region view is also kept in regionView, so unbind can remove its listener after the
        // target's field has been cleared.
        view = Utils.findRequiredView(source, R.id.tv_region, "field 'tv_region' and method 'onRegionOnClick'");
        target.tv_region = Utils.castView(view, R.id.tv_region, "field 'tv_region'", TextView.class);
        regionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegionOnClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Throws if the bindings were already cleared, so each binding object can be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_card_type = null;
        target.ll_region_root = null;
        target.et_card_name = null;
        target.et_id_num = null;
        target.tv_region = null;

        regionView.setOnClickListener(null);
        regionView = null;

        this.target = null;
    }
}
