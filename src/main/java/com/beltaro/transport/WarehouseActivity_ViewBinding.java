/*
 * Connects WarehouseActivity's view fields and back-button click to the inflated layout for
 * ButterKnife.bind, and unbind undoes that wiring.
 */
package com.beltaro.transport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.beltaro.R;

public class WarehouseActivity_ViewBinding<T extends WarehouseActivity> implements Unbinder {
    protected T target;

    private View tvBackView;

    @UiThread
    public WarehouseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if tv_back is missing from the layout, and the description
        // string is used in that error message.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        tvBackView = view;
        // The debouncing listener ignores a click that arrives right after one already handled, so
        // a quick double tap does not run onBackOnClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_back = null;
        target.tv_title = null;
        target.mMapView = null;

        // The saved reference to the back view lets its listener be removed, so the view no longer
        // refers to the activity.
        tvBackView.setOnClickListener(null);
        tvBackView = null;

        this.target = null;
    }
}
