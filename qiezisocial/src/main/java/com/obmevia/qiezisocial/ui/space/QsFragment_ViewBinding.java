/*
 * Binds the fragment's RecyclerView and SmartRefreshLayout fields to views found by id in the
 * inflated layout, and unbind sets those fields back to null.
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

public class QsFragment_ViewBinding implements Unbinder {
  private QsFragment target;

  @UiThread
  public QsFragment_ViewBinding(QsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or has the wrong type.
    target.visitorRy = Utils.findRequiredViewAsType(source, R.id.mine_ry, "field 'visitorRy'", RecyclerView.class);
    target.spaceSmartRefresh = Utils.findRequiredViewAsType(source, R.id.mine_smart_refresh, "field 'spaceSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QsFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitorRy = null;
    target.spaceSmartRefresh = null;
  }
}
