/*
 * Connects AccountMoneyDetailActivity's annotated fields and click methods to the views inside a
 * given source view. The constructor looks up each id and stores the view in the target field. For
 * the three clickable views it also keeps the view in a private field and attaches a debouncing
 * listener that calls the target's handler. unbind reverses this: it nulls all six target fields,
 * detaches the three listeners and drops the target, so a second call throws.
 */
package com.beltaro.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class AccountMoneyDetailActivity_ViewBinding<T extends AccountMoneyDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener from the back view; the other two view fields
   * serve the same purpose for the withdraw button and the records link.
   */
  private View view2131690046;

  private View view2131689612;

  private View view2131690047;

  @UiThread
  public AccountMoneyDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error quoting this description if the layout has no such id;
    // the text names both the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    // castView checks that the found view is a TextView before storing it in the target.
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131690046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    // Views without a click handler are looked up and cast in one call and are not kept locally.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_withdraw_money = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_money, "field 'tv_withdraw_money'", TextView.class);
    target.tv_frozen_money = Utils.findRequiredViewAsType(source, R.id.tv_frozen_money, "field 'tv_frozen_money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "field 'btn_withdraw' and method 'onWithdrawOnClick'");
    target.btn_withdraw = Utils.castView(view, R.id.btn_withdraw, "field 'btn_withdraw'", Button.class);
    view2131689612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_item1, "field 'tv_withdraw_record' and method 'onWithdrawRecordOnClick'");
    target.tv_withdraw_record = Utils.castView(view, R.id.tv_right_item1, "field 'tv_withdraw_record'", TextView.class);
    view2131690047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawRecordOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is cleared at the end, so the first call succeeds and
    // any later one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.tv_withdraw_money = null;
    target.tv_frozen_money = null;
    target.btn_withdraw = null;
    target.tv_withdraw_record = null;

    // Clearing each listener releases the anonymous class that holds target, so the activity is no
    // longer reachable through these views.
    view2131690046.setOnClickListener(null);
    view2131690046 = null;
    view2131689612.setOnClickListener(null);
    view2131689612 = null;
    view2131690047.setOnClickListener(null);
    view2131690047 = null;

    this.target = null;
  }
}
