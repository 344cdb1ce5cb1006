/*
 * Connects PersonalInfoActivity's fields to views in its layout and hooks two of those views to
 * click handlers. The constructor looks up each view by id under source and casts it to the
 * field's type. Every lookup is required, so a layout lacking any of these ids makes construction
 * throw. The two clickable views are also kept in fields of this binding so unbind can detach
 * their listeners. unbind clears every bound field and may be called only once, because a second
 * call throws.
 */
package com.beltaro.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and relies on that to reject a
   * second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the back listener.
   */
  private View tvBackView;

  private View llDriverAddressView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a listener.
    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The description string names the field and the method and is what appears in the error if
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // The debounced listener drops further clicks until the main thread has run again, so a fast
    // double tap reaches onBackOnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_driver_phone = Utils.findRequiredViewAsType(source, R.id.tv_driver_phone, "field 'tv_driver_phone'", TextView.class);
    target.ll_driver_gender = Utils.findRequiredViewAsType(source, R.id.ll_driver_gender, "field 'll_driver_gender'", LinearLayout.class);
    target.ll_driver_name = Utils.findRequiredViewAsType(source, R.id.ll_driver_name, "field 'll_driver_name'", LinearLayout.class);
    target.ll_driver_id = Utils.findRequiredViewAsType(source, R.id.ll_driver_id, "field 'll_driver_id'", LinearLayout.class);
    target.tv_driver_id = Utils.findRequiredViewAsType(source, R.id.tv_driver_id, "field 'tv_driver_id'", TextView.class);
    target.tv_driver_name = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tv_driver_name'", TextView.class);
    target.tv_driver_gender = Utils.findRequiredViewAsType(source, R.id.tv_driver_gender, "field 'tv_driver_gender'", TextView.class);
    target.tv_driver_birthday = Utils.findRequiredViewAsType(source, R.id.tv_driver_birthday, "field 'tv_driver_birthday'", TextView.class);
    target.tv_driver_address = Utils.findRequiredViewAsType(source, R.id.tv_driver_address, "field 'tv_driver_address'", TextView.class);
    target.iv_portrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'iv_portrait'", ImageView.class);
    target.iv_right_arrow_1 = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow_1, "field 'iv_right_arrow_1'", ImageView.class);
    target.iv_right_arrow_2 = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow_2, "field 'iv_right_arrow_2'", ImageView.class);
    target.iv_right_arrow_3 = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow_3, "field 'iv_right_arrow_3'", ImageView.class);
    target.iv_driver_id_image = Utils.findRequiredViewAsType(source, R.id.iv_driver_id_image, "field 'iv_driver_id_image'", ImageView.class);
    target.rl_portrait = Utils.findRequiredViewAsType(source, R.id.rl_portrait, "field 'rl_portrait'", RelativeLayout.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
    // Like tv_back, this view is fetched as a plain View first so the same reference can be cast
    // into the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.ll_driver_address, "field 'll_driver_address' and method 'onDriverAddressOnClicked'");
    target.ll_driver_address = Utils.castView(view, R.id.ll_driver_address, "field 'll_driver_address'", LinearLayout.class);
    llDriverAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDriverAddressOnClicked();
      }
    });
    target.tv_driver_id_address = Utils.findRequiredViewAsType(source, R.id.tv_driver_id_address, "field 'tv_driver_id_address'", TextView.class);
    target.rl_driver_birthday = Utils.findRequiredViewAsType(source, R.id.rl_driver_birthday, "field 'rl_driver_birthday'", RelativeLayout.class);
    target.ll_driver_id_address = Utils.findRequiredViewAsType(source, R.id.ll_driver_id_address, "field 'll_driver_id_address'", LinearLayout.class);
  }

  /**
   * Subclasses overriding unbind must call this implementation, or the fields and listeners below
   * stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, every bound field on the activity is null, so code that reaches a view after
    // unbind gets null rather than a detached view.
    target.tv_title = null;
    target.tv_back = null;
    target.tv_driver_phone = null;
    target.ll_driver_gender = null;
    target.ll_driver_name = null;
    target.ll_driver_id = null;
    target.tv_driver_id = null;
    target.tv_driver_name = null;
    target.tv_driver_gender = null;
    target.tv_driver_birthday = null;
    target.tv_driver_address = null;
    target.iv_portrait = null;
    target.iv_right_arrow_1 = null;
    target.iv_right_arrow_2 = null;
    target.iv_right_arrow_3 = null;
    target.iv_driver_id_image = null;
    target.rl_portrait = null;
    target.root_view = null;
    target.ll_driver_address = null;
    target.tv_driver_id_address = null;
    target.rl_driver_birthday = null;
    target.ll_driver_id_address = null;

    // Listeners are removed before the references are dropped, because the anonymous listeners
    // hold target and would otherwise keep calling into it.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    llDriverAddressView.setOnClickListener(null);
    llDriverAddressView = null;

    // Cleared last, which makes the guard above throw on any later call.
    this.target = null;
  }
}
