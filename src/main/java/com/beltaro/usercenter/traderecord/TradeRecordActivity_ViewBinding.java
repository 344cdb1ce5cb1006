/*
 * Binds TradeRecordActivity's four annotated view fields from the inflated layout and sends
 * back-button clicks to onBackOnClicked. unbind clears those fields and the back listener, and it
 * may run only once.
 */
package com.beltaro.usercenter.traderecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;

public class TradeRecordActivity_ViewBinding<T extends TradeRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view2131690046;

  @UiThread
  public TradeRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131690046 = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives in quick
    // succession, so onBackOnClicked does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv_trade = Utils.findRequiredViewAsType(source, R.id.lv_trade, "field 'lv_trade'", PullToRefreshListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_tips = null;
    target.tv_back = null;
    target.tv_title = null;
    target.lv_trade = null;

    view2131690046.setOnClickListener(null);
    view2131690046 = null;

    this.target = null;
  }
}
