/*
 * Connects MomentDetailActivity's player and top bar fields to their views by id and clears them
 * on unbind. Lookups start at the activity's decor view and throw if either id is missing or has
 * another type. unbind() nulls both fields and throws on a second call.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class MomentDetailActivity_ViewBinding implements Unbinder {
  private MomentDetailActivity target;

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity target, View source) {
    this.target = target;

    target.momentDetailPlayer = Utils.findRequiredViewAsType(source, R.id.moment_detail_player, "field 'momentDetailPlayer'", NiceVideoPlayer.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the null check above.
    this.target = null;

    target.momentDetailPlayer = null;
    target.bar = null;
  }
}
