/*
 * Wires `PubMomentActivity`'s camera view and title list to their views in the layout and clears
 * them again on unbind. Each binding object serves one activity: after `unbind()` runs, its target
 * reference is gone, so a second call throws.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.obmevia.qiezisocial.R;

public class PubMomentActivity_ViewBinding implements Unbinder {
  private PubMomentActivity target;

  @UiThread
  public PubMomentActivity_ViewBinding(PubMomentActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubMomentActivity_ViewBinding(PubMomentActivity target, View source) {
    this.target = target;

    // Each lookup fails if its ID is missing or the view has the wrong type.
    target.pubMomCamera = Utils.findRequiredViewAsType(source, R.id.pub_mom_camera, "field 'pubMomCamera'", JCameraView.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.pub_mom_ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubMomentActivity target = this.target;
    // Fails fast rather than clearing fields on a target that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pubMomCamera = null;
    target.ry = null;
  }
}
