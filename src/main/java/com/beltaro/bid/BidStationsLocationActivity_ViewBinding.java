/*
 * Connects the activity's tv_back, tv_title and mMapView fields to their views under source. A
 * click on the back view calls onBackOnClicked through a DebouncingOnClickListener, which drops
 * rapid repeat clicks. unbind undoes this: it nulls the three fields, detaches the listener and
 * forgets the target, and a second call throws IllegalStateException.
 */
package com.beltaro.bid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.beltaro.R;

public class BidStationsLocationActivity_ViewBinding<T extends BidStationsLocationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the back view.
     */
    private View view2131690046;

    @UiThread
    public BidStationsLocationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the ID is missing under source, and the message names the
        // field and method.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
        view2131690046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackOnClicked();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_back = null;
        target.tv_title = null;
        target.mMapView = null;

        view2131690046.setOnClickListener(null);
        view2131690046 = null;

        this.target = null;
    }
}
