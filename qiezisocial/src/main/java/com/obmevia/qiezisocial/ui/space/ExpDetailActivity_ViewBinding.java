/*
 * Binds the top bar, the record list and the refresh layout of ExpDetailActivity from a root view,
 * and throws if any id is missing or has another type. unbind nulls these fields and throws if it
 * is called a second time.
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

public class ExpDetailActivity_ViewBinding implements Unbinder {
  private ExpDetailActivity target;

  @UiThread
  public ExpDetailActivity_ViewBinding(ExpDetailActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpDetailActivity_ViewBinding(ExpDetailActivity target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.visitor_ry, "field 'ry'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.visitor_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target first, so a second unbind hits the guard above.
    this.target = null;

    target.bar = null;
    target.ry = null;
    target.refreshLayout = null;
  }
}
