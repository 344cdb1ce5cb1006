/*
 * Binds ten views of the other certification layout to the screen's fields and routes clicks on
 * the back view to onBackOnClicked. unbind nulls those fields, removes the click listener and then
 * clears the target. The back view is kept separately in tvBackView so its listener can still be
 * removed after the matching field has been nulled. Each lookup throws, naming the field, if the
 * view is missing or has the wrong class.
 */
package com.beltaro.usercenter.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class OtherCertificationActivity_ViewBinding<T extends OtherCertificationActivity> implements Unbinder {
  protected T target;

  /**
   * Separate from target.tv_back, which unbind nulls before it reaches this view's listener.
   */
  private View tvBackView;

  @UiThread
  public OtherCertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found untyped first because both the typed field and the listener need the same view; the
    // message also names the click method.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // The debouncing listener makes rapid repeated taps call onBackOnClicked once rather than
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    target.tv_certification_transportation_expire = Utils.findRequiredViewAsType(source, R.id.tv_certification_transportation_expire, "field 'tv_certification_transportation_expire'", TextView.class);
    target.tv_certification_traffic_permit_expire = Utils.findRequiredViewAsType(source, R.id.tv_certification_traffic_permit_expire, "field 'tv_certification_traffic_permit_expire'", TextView.class);
    target.tv_certification_compulsory_insurance_expire = Utils.findRequiredViewAsType(source, R.id.tv_certification_compulsory_insurance_expire, "field 'tv_certification_compulsory_insurance_expire'", TextView.class);
    target.iv_certification_transportation = Utils.findRequiredViewAsType(source, R.id.iv_certification_transportation, "field 'iv_certification_transportation'", ImageView.class);
    target.iv_certification_traffic_permit = Utils.findRequiredViewAsType(source, R.id.iv_certification_traffic_permit, "field 'iv_certification_traffic_permit'", ImageView.class);
    target.iv_certification_compulsory_insurance = Utils.findRequiredViewAsType(source, R.id.iv_certification_compulsory_insurance, "field 'iv_certification_compulsory_insurance'", ImageView.class);
    target.tv_certification_state = Utils.findRequiredViewAsType(source, R.id.tv_certification_state, "field 'tv_certification_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.tv_commit = null;
    target.tv_certification_transportation_expire = null;
    target.tv_certification_traffic_permit_expire = null;
    target.tv_certification_compulsory_insurance_expire = null;
    target.iv_certification_transportation = null;
    target.iv_certification_traffic_permit = null;
    target.iv_certification_compulsory_insurance = null;
    target.tv_certification_state = null;

    // Removing the listener drops the anonymous class's captured reference to the screen.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    // After this the binding is spent; calling unbind again throws.
    this.target = null;
  }
}
