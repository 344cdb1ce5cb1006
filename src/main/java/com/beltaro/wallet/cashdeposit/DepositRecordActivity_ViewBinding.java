/*
 * Connects DepositRecordActivity's annotated fields to the views in its layout and sends taps on
 * the back text to onBackOnClicked. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. unbind then nulls the fields and the listener.
 */
package com.beltaro.wallet.cashdeposit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;

public class DepositRecordActivity_ViewBinding<T extends DepositRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back view so unbind can detach its listener after target.tv_back is cleared.
   */
  private View tvBackView;

  @UiThread
  public DepositRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_back both fills a field and takes a click listener, so it is found with findRequiredView
    // and cast. Views that only fill a field use findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_no_data = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'iv_no_data'", ImageView.class);
    target.pull_deposit_record = Utils.findRequiredViewAsType(source, R.id.pull_deposit_record, "field 'pull_deposit_record'", PullToRefreshListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.iv_no_data = null;
    target.pull_deposit_record = null;

    // Detaching the listener drops its reference to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    this.target = null;
  }
}
