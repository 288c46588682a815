/*
 * Binds the list view and the refresh layout of FolloweeFragment by id, and clears them again in
 * unbind.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FolloweeFragment_ViewBinding implements Unbinder {
  private FolloweeFragment target;

  @UiThread
  public FolloweeFragment_ViewBinding(FolloweeFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once if the layout lacks the id or holds a view of a different
    // type.
    target.mineRy = Utils.findRequiredViewAsType(source, R.id.mine_ry, "field 'mineRy'", RecyclerView.class);
    target.mineSmartRefresh = Utils.findRequiredViewAsType(source, R.id.mine_smart_refresh, "field 'mineSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolloweeFragment target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineRy = null;
    target.mineSmartRefresh = null;
  }
}
