/*
 * Connects HomeCommentActivity's annotated view fields to the views in its layout. The
 * one-argument constructor searches the activity window's decor view, and the two-argument form
 * searches a given root. Every lookup is required and typed, so a missing id or a wrong view class
 * fails during construction. unbind clears each field and can run only once.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.keyboard.HomeKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeCommentActivity_ViewBinding implements Unbinder {
  private HomeCommentActivity target;

  @UiThread
  public HomeCommentActivity_ViewBinding(HomeCommentActivity target) {
    // The decor view is the search root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeCommentActivity_ViewBinding(HomeCommentActivity target, View source) {
    this.target = target;

    // Each call finds the view by id and casts it to the field's type; the string names the field
    // in the failure message.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.homeCommElist = Utils.findRequiredViewAsType(source, R.id.home_comm_elist, "field 'homeCommElist'", ExpandableListView.class);
    target.homeCommKeyboard = Utils.findRequiredViewAsType(source, R.id.home_comm_keyboard, "field 'homeCommKeyboard'", HomeKeyBoard.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.homeCommRefresh = Utils.findRequiredViewAsType(source, R.id.home_comm_refresh, "field 'homeCommRefresh'", SmartRefreshLayout.class);
    target.emptyGp = Utils.findRequiredViewAsType(source, R.id.empty_gp, "field 'emptyGp'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCommentActivity target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.homeCommElist = null;
    target.homeCommKeyboard = null;
    target.bottom = null;
    target.homeCommRefresh = null;
    target.emptyGp = null;
  }
}
