/*
 * Binds MineSpaceFragment's list and refresh-layout fields to the mine_ry and mine_smart_refresh
 * views found under the given root view, and nulls them again on unbind().
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineSpaceFragment_ViewBinding implements Unbinder {
  private MineSpaceFragment target;

  @UiThread
  public MineSpaceFragment_ViewBinding(MineSpaceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the view is missing or has another type.
    target.mineRy = Utils.findRequiredViewAsType(source, R.id.mine_ry, "field 'mineRy'", RecyclerView.class);
    target.mineSmartRefresh = Utils.findRequiredViewAsType(source, R.id.mine_smart_refresh, "field 'mineSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSpaceFragment target = this.target;
    // unbind() may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineRy = null;
    target.mineSmartRefresh = null;
  }
}
