/*
 * Binds the RecyclerView with id home_detail_ry into the activity's homeDetailRy field, and clears
 * that field on unbind.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;

public class HomeDetailActivity_ViewBinding implements Unbinder {
  private HomeDetailActivity target;

  @UiThread
  public HomeDetailActivity_ViewBinding(HomeDetailActivity target) {
    // Uses the window's decor view as the root searched for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeDetailActivity_ViewBinding(HomeDetailActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or not a RecyclerView; the string names the field in that
    // error.
    target.homeDetailRy = Utils.findRequiredViewAsType(source, R.id.home_detail_ry, "field 'homeDetailRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDetailActivity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeDetailRy = null;
  }
}
