/*
 * ButterKnife binding for CarInfoActivity. The constructor finds each bound id in the source view
 * and assigns it to the matching field of the target, and unbind sets them all back to null.
 * Because unbind clears target at its end, a second call throws instead of clearing twice.
 */
package com.beltaro.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class CarInfoActivity_ViewBinding<T extends CarInfoActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public CarInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type; the quoted field name is used in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
    target.rl_car_type = Utils.findRequiredViewAsType(source, R.id.rl_car_type, "field 'rl_car_type'", RelativeLayout.class);
    target.rl_driver_car_num = Utils.findRequiredViewAsType(source, R.id.rl_driver_car_num, "field 'rl_driver_car_num'", RelativeLayout.class);
    target.tv_driver_car_num = Utils.findRequiredViewAsType(source, R.id.tv_driver_car_num, "field 'tv_driver_car_num'", TextView.class);
    target.tv_driver_tips = Utils.findRequiredViewAsType(source, R.id.tv_driver_tips, "field 'tv_driver_tips'", TextView.class);
    target.rl_car_certification_status = Utils.findRequiredViewAsType(source, R.id.rl_car_certification_status, "field 'rl_car_certification_status'", RelativeLayout.class);
    target.tv_car_certification_status = Utils.findRequiredViewAsType(source, R.id.tv_car_certification_status, "field 'tv_car_certification_status'", TextView.class);
    target.rl_car_certification_other = Utils.findRequiredViewAsType(source, R.id.rl_car_certification_other, "field 'rl_car_certification_other'", RelativeLayout.class);
    target.tv_car_certification_other = Utils.findRequiredViewAsType(source, R.id.tv_car_certification_other, "field 'tv_car_certification_other'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.tv_car_type = null;
    target.rl_car_type = null;
    target.rl_driver_car_num = null;
    target.tv_driver_car_num = null;
    target.tv_driver_tips = null;
    target.rl_car_certification_status = null;
    target.tv_car_certification_status = null;
    target.rl_car_certification_other = null;
    target.tv_car_certification_other = null;

    // Dropping the activity reference makes the next unbind call fail the check above.
    this.target = null;
  }
}
