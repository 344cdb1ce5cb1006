/*
 * Connects MyWalletActivity's nine annotated view fields and four click methods to the views
 * inside a source view. For the back, trade-record, bank-card and withdraw views it stores the
 * view in a private field and attaches a debouncing listener that forwards to the matching
 * handler. The other five are only looked up and cast. unbind nulls every target field, detaches
 * the four listeners and clears the target, after which another call throws.
 */
package com.beltaro.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds one clickable view solely so unbind can remove its listener;
   * which view goes where is decided in the constructor.
   */
  private View view2131690046;

  private View view2131689783;

  private View view2131689780;

  private View view2131689781;

  @UiThread
  public MyWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    // The description names the field and method that need this id, and findRequiredView reports
    // it if the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131690046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_trade_recode, "field 'll_trade_recode' and method 'onTradeRecodeOnClicked'");
    target.ll_trade_recode = Utils.castView(view, R.id.ll_trade_recode, "field 'll_trade_recode'", LinearLayout.class);
    view2131689783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTradeRecodeOnClicked();
      }
    });
    // The bank-card view is stored in view2131689781, while view2131689780 receives the withdraw
    // view further down, so field order and assignment order differ.
    view = Utils.findRequiredView(source, R.id.ll_bank_card, "field 'll_bank_card' and method 'onBackCardOnClicked'");
    target.ll_bank_card = Utils.castView(view, R.id.ll_bank_card, "field 'll_bank_card'", LinearLayout.class);
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The bank-card row calls onBackCardOnClicked, the handler that opens either the binding
        // screen or the card details.
        target.onBackCardOnClicked();
      }
    });
    target.tv_driver_card_status = Utils.findRequiredViewAsType(source, R.id.tv_driver_card_status, "field 'tv_driver_card_status'", TextView.class);
    target.tv_account_detail = Utils.findRequiredViewAsType(source, R.id.tv_account_detail, "field 'tv_account_detail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_withdraw, "field 'll_withdraw' and method 'onWithdrawOnClicked'");
    target.ll_withdraw = Utils.castView(view, R.id.ll_withdraw, "field 'll_withdraw'", LinearLayout.class);
    view2131689780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawOnClicked();
      }
    });
    // The last lookup, ll_account_info, gets no listener and is only stored on the target.
    target.ll_account_info = Utils.findRequiredViewAsType(source, R.id.ll_account_info, "field 'll_account_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is cleared at the end, so only the first call
    // succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_amount = null;
    target.tv_back = null;
    target.tv_title = null;
    target.ll_trade_recode = null;
    target.ll_bank_card = null;
    target.tv_driver_card_status = null;
    target.tv_account_detail = null;
    target.ll_withdraw = null;
    target.ll_account_info = null;

    // Listeners are detached before the references are dropped, since once the fields are null
    // these views can no longer be reached from here.
    view2131690046.setOnClickListener(null);
    view2131690046 = null;
    view2131689783.setOnClickListener(null);
    view2131689783 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689780.setOnClickListener(null);
    view2131689780 = null;

    this.target = null;
  }
}
