/*
 * Binds the three TextView fields of RegisterActivity from a source view and routes clicks on the
 * back view to onBackOnClicked. unbind clears the fields, removes the click listener and drops the
 * target, after which a second unbind fails.
 */
package com.beltaro.auth.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the view is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBackOnClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    // Kept so unbind can remove the listener it sets.
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens one confirmation
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackOnClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_no_network = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tv_no_network'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.tv_no_network = null;

    // Clearing the listener stops the view from keeping the activity reachable through the click
    // callback.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
