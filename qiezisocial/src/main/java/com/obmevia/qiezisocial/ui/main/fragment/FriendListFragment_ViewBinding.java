/*
 * ButterKnife view binding for FriendListFragment. The constructor finds four views by id and
 * assigns them to the fragment's fields, and fails if a view is missing or of the wrong type.
 * unbind sets those fields back to null.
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

public class FriendListFragment_ViewBinding implements Unbinder {
  private FriendListFragment target;

  @UiThread
  public FriendListFragment_ViewBinding(FriendListFragment target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.flistRy = Utils.findRequiredViewAsType(source, R.id.flist_ry, "field 'flistRy'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.flist_root, "field 'rootView'", FrameLayout.class);
    target.flistHint = Utils.findRequiredViewAsType(source, R.id.flist_hint, "field 'flistHint'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListFragment target = this.target;
    // A second unbind on the same binding throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.flistRy = null;
    target.rootView = null;
    target.flistHint = null;
  }
}
