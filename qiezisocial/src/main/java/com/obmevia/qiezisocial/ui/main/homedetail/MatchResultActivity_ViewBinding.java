/*
 * Connects MatchResultActivity's five view fields to their views by id and clears them again. Each
 * lookup throws if its id is absent or the view has another type, so the layout must contain all
 * five views. unbind() nulls the fields and may run only once.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout2;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class MatchResultActivity_ViewBinding implements Unbinder {
  private MatchResultActivity target;

  @UiThread
  public MatchResultActivity_ViewBinding(MatchResultActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchResultActivity_ViewBinding(MatchResultActivity target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.matchRy = Utils.findRequiredViewAsType(source, R.id.match_ry, "field 'matchRy'", RecyclerView.class);
    target.matchShadow = Utils.findRequiredViewAsType(source, R.id.match_shadow, "field 'matchShadow'", FrameLayout.class);
    target.matchFlotageview = Utils.findRequiredViewAsType(source, R.id.match_flotageview, "field 'matchFlotageview'", FlotageImgLayout2.class);
    target.matchImg = Utils.findRequiredViewAsType(source, R.id.match_img, "field 'matchImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchResultActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.matchRy = null;
    target.matchShadow = null;
    target.matchFlotageview = null;
    target.matchImg = null;
  }
}
