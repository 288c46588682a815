/*
 * Binds four required views from the source layout into SpaceFragment2's fields by id and type,
 * with no click handlers. unbind nulls those fields again and throws if the binding was already
 * cleared.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SpaceFragment2_ViewBinding implements Unbinder {
  private SpaceFragment2 target;

  @UiThread
  public SpaceFragment2_ViewBinding(SpaceFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from the layout or the view
    // has another type, so the fragment never receives a missing view.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", FrameLayout.class);
    target.spRy = Utils.findRequiredViewAsType(source, R.id.sp_ry, "field 'spRy'", RecyclerView.class);
    target.spRefresh = Utils.findRequiredViewAsType(source, R.id.sp_refrsh, "field 'spRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.topView = null;
    target.spRy = null;
    target.spRefresh = null;
  }
}
