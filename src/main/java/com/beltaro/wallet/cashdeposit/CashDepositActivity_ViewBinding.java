/*
 * Binds CashDepositActivity's annotated fields to views found under the given source view and
 * routes clicks to its @OnClick methods. unbind reverses this. The constructor looks up each
 * required view by id, casts it and assigns it to the matching field of the target. For the back,
 * record and recharge views it also keeps the view in a field and attaches a listener that calls
 * the target's handler. unbind clears every field and listener and works once; a second call
 * throws.
 */
package com.beltaro.wallet.cashdeposit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class CashDepositActivity_ViewBinding<T extends CashDepositActivity> implements Unbinder {
  protected T target;

  /**
   * These three view fields keep the clickable views so unbind can later detach their listeners.
   */
  private View view2131690046;

  private View view2131690047;

  private View view2131689712;

  @UiThread
  public CashDepositActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so an error about a missing or
    // mistyped view can point to them.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131690046 = view;
    // A back click goes through doClick to the target's onBackOnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right_item1, "field 'tv_right_item1' and method 'onViewOnClicked'");
    target.tv_right_item1 = Utils.castView(view, R.id.tv_right_item1, "field 'tv_right_item1'", TextView.class);
    view2131690047 = view;
    // Both the record link and the recharge button forward the clicked view to onViewOnClicked,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btn_recharge' and method 'onViewOnClicked'");
    target.btn_recharge = Utils.castView(view, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
    view2131689712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClicked(p0);
      }
    });
    // btn_refund only gets its field bound here; the activity attaches its own listener in
    // initViews.
    target.btn_refund = Utils.findRequiredViewAsType(source, R.id.btn_refund, "field 'btn_refund'", Button.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_refund_fail_reason = Utils.findRequiredViewAsType(source, R.id.tv_refund_fail_reason, "field 'tv_refund_fail_reason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, which makes this method single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.tv_right_item1 = null;
    target.btn_recharge = null;
    target.btn_refund = null;
    target.tv_money = null;
    target.tv_refund_fail_reason = null;

    // Detaching the listeners drops the references they hold back to the target through their
    // calls into it.
    view2131690046.setOnClickListener(null);
    view2131690046 = null;
    view2131690047.setOnClickListener(null);
    view2131690047 = null;
    view2131689712.setOnClickListener(null);
    view2131689712 = null;

    // Clearing target makes the guard above throw on any later call.
    this.target = null;
  }
}
