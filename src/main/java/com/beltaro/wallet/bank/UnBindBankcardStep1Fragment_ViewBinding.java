/*
 * Binds the first unbinding step's card details, add button and info row from the fragment's view
 * into its fields; no listener is set, so unbind only has to null the fields and the target.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class UnBindBankcardStep1Fragment_ViewBinding<T extends UnBindBankcardStep1Fragment> implements Unbinder {
    protected T target;

    /**
     * The target parameter need not be final, as no anonymous listener captures it.
     */
    @UiThread
    public UnBindBankcardStep1Fragment_ViewBinding(T target, View source) {
        this.target = target;

        // All eight lookups run against the given source view; the first missing or wrongly typed
        // id throws, leaving the fields before it already assigned.
        target.tv_bankcard_name = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_name, "field 'tv_bankcard_name'", TextView.class);
        target.tv_bankcard_num = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_num, "field 'tv_bankcard_num'", TextView.class);
        target.tv_card_type = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tv_card_type'", TextView.class);
        target.tv_card_district = Utils.findRequiredViewAsType(source, R.id.tv_card_district, "field 'tv_card_district'", TextView.class);
        target.tv_id_num = Utils.findRequiredViewAsType(source, R.id.tv_id_num, "field 'tv_id_num'", TextView.class);
        target.tv_phone_num = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
        target.btn_add_bankcard = Utils.findRequiredViewAsType(source, R.id.btn_add_bankcard, "field 'btn_add_bankcard'", Button.class);
        target.ll_bank_card_info = Utils.findRequiredViewAsType(source, R.id.ll_bank_card_info, "field 'll_bank_card_info'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind again, as from a second onDestroyView, throws here instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_bankcard_name = null;
        target.tv_bankcard_num = null;
        target.tv_card_type = null;
        target.tv_card_district = null;
        target.tv_id_num = null;
        target.tv_phone_num = null;
        target.btn_add_bankcard = null;
        target.ll_bank_card_info = null;

        // Dropping target means the binding no longer references the fragment.
        this.target = null;
    }
}
