/*
 * Binds MyFeedFragment's list from the fragment's root view and clears it on unbind, which can run
 * only once. The lookup fails if the view is missing or is not a RecyclerView.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;

public class MyFeedFragment_ViewBinding implements Unbinder {
  private MyFeedFragment target;

  @UiThread
  public MyFeedFragment_ViewBinding(MyFeedFragment target, View source) {
    this.target = target;

    target.mineRy = Utils.findRequiredViewAsType(source, R.id.mine_ry, "field 'mineRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineRy = null;
  }
}
