/*
 * Looks up sixteen views of the car certification layout by id and stores them in the screen's
 * fields, then nulls those fields again on unbind. Each lookup throws, naming the field, if its id
 * is absent from the source tree or the view is of another class. Construction and unbind form a
 * pair, and unbind may run only once per binding instance.
 */
package com.beltaro.usercenter.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltaro.R;

public class CarCertificationActivity_ViewBinding<T extends CarCertificationActivity> implements Unbinder {
  /**
   * Screen whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public CarCertificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string is used only in the error message when the view is missing or has the
    // wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    // This field takes the view with id tv_drivernotice, so the field name and id differ; renaming
    // that id in the layout breaks this lookup.
    target.tv_certification_state = Utils.findRequiredViewAsType(source, R.id.tv_drivernotice, "field 'tv_certification_state'", TextView.class);
    target.ll_car_front = Utils.findRequiredViewAsType(source, R.id.ll_car_front, "field 'll_car_front'", LinearLayout.class);
    target.ll_car_side = Utils.findRequiredViewAsType(source, R.id.ll_car_side, "field 'll_car_side'", LinearLayout.class);
    target.ll_driving_license = Utils.findRequiredViewAsType(source, R.id.ll_driving_license, "field 'll_driving_license'", LinearLayout.class);
    target.ll_driver_and_car = Utils.findRequiredViewAsType(source, R.id.ll_driver_and_car, "field 'll_driver_and_car'", LinearLayout.class);
    target.iv_car_front = Utils.findRequiredViewAsType(source, R.id.iv_car_front, "field 'iv_car_front'", ImageView.class);
    target.iv_car_side = Utils.findRequiredViewAsType(source, R.id.iv_car_side, "field 'iv_car_side'", ImageView.class);
    target.iv_driving_license = Utils.findRequiredViewAsType(source, R.id.iv_driving_license, "field 'iv_driving_license'", ImageView.class);
    target.iv_driver_and_car = Utils.findRequiredViewAsType(source, R.id.iv_driver_and_car, "field 'iv_driver_and_car'", ImageView.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
    // The only field here without a prefix; it is still looked up as a TextView under id car_num.
    target.car_num = Utils.findRequiredViewAsType(source, R.id.car_num, "field 'car_num'", TextView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    target.rl_car_type = Utils.findRequiredViewAsType(source, R.id.rl_car_type, "field 'rl_car_type'", RelativeLayout.class);
    target.rl_car_num = Utils.findRequiredViewAsType(source, R.id.rl_car_num, "field 'rl_car_num'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the screen's references to the view tree, so the views are not
    // kept alive by the screen after unbinding.
    target.tv_title = null;
    target.tv_back = null;
    target.tv_certification_state = null;
    target.ll_car_front = null;
    target.ll_car_side = null;
    target.ll_driving_license = null;
    target.ll_driver_and_car = null;
    target.iv_car_front = null;
    target.iv_car_side = null;
    target.iv_driving_license = null;
    target.iv_driver_and_car = null;
    target.tv_car_type = null;
    target.car_num = null;
    target.tv_commit = null;
    target.rl_car_type = null;
    target.rl_car_num = null;

    // Marks this binding as used; any later unbind call hits the check above.
    this.target = null;
  }
}
