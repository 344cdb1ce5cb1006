/*
 * Binds ReceiptActivity's views to its fields and routes clicks on the back, image and commit
 * views to onTargetClicked. The constructor finds each view by id in the source view, failing when
 * a required view is missing or has the wrong type. It keeps the clickable views so their
 * listeners can be removed. unbind reverses this: it nulls the activity's fields, detaches the
 * listeners and clears the target, so a second call throws.
 */
package com.beltaro.transport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltaro.R;

public class ReceiptActivity_ViewBinding<T extends ReceiptActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  private View view2131690046;

  private View view2131689820;

  private View view2131689744;

  @UiThread
  public ReceiptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onTargetClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131690046 = view;
    // A debouncing listener, so a quick double tap reaches onTargetClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTargetClicked(clickedView);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'iv_image' and method 'onTargetClicked'");
    target.iv_image = Utils.castView(view, R.id.iv_image, "field 'iv_image'", ImageView.class);
    view2131689820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTargetClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onTargetClicked'");
    target.tv_commit = Utils.castView(view, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    view2131689744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTargetClicked(clickedView);
      }
    });
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
    target.tv_image_tips = Utils.findRequiredViewAsType(source, R.id.tv_image_tips, "field 'tv_image_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_back = null;
    target.tv_title = null;
    target.iv_image = null;
    target.tv_commit = null;
    target.root_view = null;
    target.tv_image_tips = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    view2131690046.setOnClickListener(null);
    view2131690046 = null;
    view2131689820.setOnClickListener(null);
    view2131689820 = null;
    view2131689744.setOnClickListener(null);
    view2131689744 = null;

    this.target = null;
  }
}
