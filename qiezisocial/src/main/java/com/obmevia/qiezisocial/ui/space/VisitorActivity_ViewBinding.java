/*
 * Fills VisitorActivity's top bar, RecyclerView and SmartRefreshLayout fields by resource id, and
 * unbind resets them to null; binding must come before any use of these fields.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VisitorActivity_ViewBinding implements Unbinder {
  private VisitorActivity target;

  @UiThread
  public VisitorActivity_ViewBinding(VisitorActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // Each lookup throws if the id is absent or the view's class does not match the field.
    target.visitorRy = Utils.findRequiredViewAsType(source, R.id.visitor_ry, "field 'visitorRy'", RecyclerView.class);
    target.visitorRefresh = Utils.findRequiredViewAsType(source, R.id.visitor_refresh, "field 'visitorRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorActivity target = this.target;
    // The null target marks an already-cleared binding, so repeated unbinding fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the views be collected even if the activity object lives on.
    target.bar = null;
    target.visitorRy = null;
    target.visitorRefresh = null;
  }
}
