/*
 * Binds StationInMapActivity's annotated views by id and wires clicks on the back view to
 * onBackOnClicked; unbind undoes this, and only once.
 */
package com.beltaro.transport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.beltaro.R;

public class StationInMapActivity_ViewBinding<T extends StationInMapActivity> implements Unbinder {
  protected T target;

  private View tvBackView;

  @UiThread
  public StationInMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id. The back view
    // is kept so that unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // The debouncing listener calls onBackOnClicked on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.btn_start_navi = Utils.findRequiredViewAsType(source, R.id.btn_start_navi, "field 'btn_start_navi'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_back = null;
    target.tv_title = null;
    target.mMapView = null;
    target.btn_start_navi = null;

    // Clearing the listener drops the click handler's reference back to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    this.target = null;
  }
}
