/*
 * Binds the activity's two @BindView fields to views by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, and findRequiredViewAsType finds each
 * view and casts it to the field's type.
 */
package com.obmevia.qiezisocial.ui.friendlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.flRy = Utils.findRequiredViewAsType(source, R.id.fl_ry, "field 'flRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivity target = this.target;
    // Clearing target makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.flRy = null;
  }
}
