/*
 * Connects the driver ID certification activity's view fields to the views found under a given
 * root view, and wires the back button's click to onBackOnClicked. The constructor looks up each
 * required view by id and type and writes it into the matching field of the target. unbind clears
 * those same fields and removes the click listener. It can run only once, because a second call
 * finds target null and throws.
 */
package com.beltaro.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class DriverIdCertificationActivity_ViewBinding<T extends DriverIdCertificationActivity> implements Unbinder {
  /**
   * Set to null by unbind; the null check at the start of unbind depends on this.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on the back view.
   */
  private View tvBackView;

  @UiThread
  public DriverIdCertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The description string appears in the error raised when the view is missing, and it names
    // both the field and the click method that need the view.
    View view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onBackOnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_id_certification_state = Utils.findRequiredViewAsType(source, R.id.tv_id_certification_state, "field 'tv_id_certification_state'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_id_num = Utils.findRequiredViewAsType(source, R.id.tv_id_num, "field 'tv_id_num'", TextView.class);
    target.iv_id_front = Utils.findRequiredViewAsType(source, R.id.iv_id_front, "field 'iv_id_front'", ImageView.class);
    target.iv_id_back = Utils.findRequiredViewAsType(source, R.id.iv_id_back, "field 'iv_id_back'", ImageView.class);
    target.iv_id_man = Utils.findRequiredViewAsType(source, R.id.iv_id_man, "field 'iv_id_man'", ImageView.class);
    target.iv_driver_id = Utils.findRequiredViewAsType(source, R.id.iv_driver_id, "field 'iv_driver_id'", ImageView.class);
    target.tv_driver_identity_expire = Utils.findRequiredViewAsType(source, R.id.tv_driver_identity_expire, "field 'tv_driver_identity_expire'", TextView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field lets the views be released even while the activity object itself lives
    // on.
    target.tv_title = null;
    target.tv_back = null;
    target.tv_id_certification_state = null;
    target.tv_name = null;
    target.tv_id_num = null;
    target.iv_id_front = null;
    target.iv_id_back = null;
    target.iv_id_man = null;
    target.iv_driver_id = null;
    target.tv_driver_identity_expire = null;
    target.tv_commit = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;

    this.target = null;
  }
}
