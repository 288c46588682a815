/*
 * Connects OthersSpaceActivity2's RecyclerView and SmartRefreshLayout fields to views found by id
 * under a source view, and unbind sets those fields back to null.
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

public class OthersSpaceActivity2_ViewBinding implements Unbinder {
  private OthersSpaceActivity2 target;

  @UiThread
  public OthersSpaceActivity2_ViewBinding(OthersSpaceActivity2 target) {
    // Without an explicit source, the search starts from the window's decor view, so the whole
    // activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OthersSpaceActivity2_ViewBinding(OthersSpaceActivity2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // the view has another type.
    target.sapceRy = Utils.findRequiredViewAsType(source, R.id.sapce_ry, "field 'sapceRy'", RecyclerView.class);
    target.spaceSmartRefresh = Utils.findRequiredViewAsType(source, R.id.space_smart_refresh, "field 'spaceSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OthersSpaceActivity2 target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sapceRy = null;
    target.spaceSmartRefresh = null;
  }
}
