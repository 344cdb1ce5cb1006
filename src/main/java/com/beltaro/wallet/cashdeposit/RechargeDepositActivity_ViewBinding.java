/*
 * Connects RechargeDepositActivity's annotated fields to its layout and routes clicks. The back
 * text goes to onBackOnClicked. The two payment rows and the recharge button all go to
 * onViewOnClicked with the tapped view, so that method tells them apart by id. The constructor
 * fails at once if a required view is missing or has the wrong type. unbind clears the fields and
 * the four listeners and throws if called a second time.
 */
package com.beltaro.wallet.cashdeposit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RechargeDepositActivity_ViewBinding<T extends RechargeDepositActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so that unbind can remove its listener after the activity's fields
   * are nulled.
   */
  private View tvBackView;

  private View rlAlipayView;

  private View rlWechatView;

  private View btnRechargeView;

  @UiThread
  public RechargeDepositActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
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
    // rl_alipay both fills a field and takes a listener, so it is found with findRequiredView and
    // then cast.
    view = Utils.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay' and method 'onViewOnClicked'");
    target.rl_alipay = Utils.castView(view, R.id.rl_alipay, "field 'rl_alipay'", RelativeLayout.class);
    rlAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on so onViewOnClicked can switch on its id.
        target.onViewOnClicked(p0);
      }
    });
    // The radio buttons get no listener here; onViewOnClicked sets their checked state.
    target.rb_alipay = Utils.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rb_alipay'", RadioButton.class);
    target.rb_wechat = Utils.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rb_wechat'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.rl_wechat, "field 'rl_wechat' and method 'onViewOnClicked'");
    target.rl_wechat = Utils.castView(view, R.id.rl_wechat, "field 'rl_wechat'", RelativeLayout.class);
    rlWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btn_recharge' and method 'onViewOnClicked'");
    target.btn_recharge = Utils.castView(view, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewOnClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.rl_alipay = null;
    target.rb_alipay = null;
    target.rb_wechat = null;
    target.rl_wechat = null;
    target.btn_recharge = null;

    // Detaching each listener drops its reference to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    rlAlipayView.setOnClickListener(null);
    rlAlipayView = null;
    rlWechatView.setOnClickListener(null);
    rlWechatView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;

    this.target = null;
  }
}
