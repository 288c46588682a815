/*
 * Finds ZrLikeActivity's top bar and RecyclerView in the given root, or in the window's decor view
 * when no root is passed, and nulls them again in unbind. A second unbind throws, because target
 * is cleared on the first call.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class ZrLikeActivity_ViewBinding implements Unbinder {
  private ZrLikeActivity target;

  @UiThread
  public ZrLikeActivity_ViewBinding(ZrLikeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZrLikeActivity_ViewBinding(ZrLikeActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an error naming the field.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZrLikeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.ry = null;
  }
}
