/*
 * Wires the third bind step fragment's send code button and check code input from the step's view
 * and sends taps on the button to onSendCodeOnClicked; unbind clears them and may run only once.
 */
package com.beltaro.wallet.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class BindBankcardStep3Fragment_ViewBinding<T extends BindBankcardStep3Fragment> implements Unbinder {
    protected T target;

    private View btnSendCodeView;

    @UiThread
    public BindBankcardStep3Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fetching the raw view first lets the same instance be cast into the field and kept for
        // removing its listener later.
        view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code' and method 'onSendCodeOnClicked'");
        target.btn_send_code = Utils.castView(view, R.id.btn_send_code, "field 'btn_send_code'", Button.class);
        btnSendCodeView = view;
        // The debouncing listener ignores a tap while an earlier one is still queued, so a quick
        // double tap calls onSendCodeOnClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendCodeOnClicked();
            }
        });
        target.et_check_code = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'et_check_code'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_send_code = null;
        target.et_check_code = null;

        btnSendCodeView.setOnClickListener(null);
        btnSendCodeView = null;

        this.target = null;
    }
}
