/*
 * Binds the annotated view fields of MatchDetailActivity by looking up each id in a source view
 * and casting the result, then clears them again in unbind. The one-argument constructor uses the
 * activity window's decor view as the source. Each lookup throws when a required view is missing
 * or has a different type.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.ScanView;
import com.obmevia.qiezisocial.widget.ShadeView;
import com.obmevia.qiezisocial.widget.SquareLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

public class MatchDetailActivity_ViewBinding implements Unbinder {
  private MatchDetailActivity target;

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target, View source) {
    this.target = target;

    target.matchShadow = Utils.findRequiredViewAsType(source, R.id.match_shadow, "field 'matchShadow'", ShadeView.class);
    target.matchSurfaceView = Utils.findRequiredViewAsType(source, R.id.match_surfaceView, "field 'matchSurfaceView'", CameraSurfaceView.class);
    target.matchGlsurfaceView = Utils.findRequiredViewAsType(source, R.id.match_glsurfaceView, "field 'matchGlsurfaceView'", CameraGLSurfaceView.class);
    target.matchSquareLayout = Utils.findRequiredViewAsType(source, R.id.match_squareLayout, "field 'matchSquareLayout'", SquareLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.macthScan = Utils.findRequiredViewAsType(source, R.id.macth_scan, "field 'macthScan'", ScanView.class);
    target.matchHint = Utils.findRequiredViewAsType(source, R.id.match_hint, "field 'matchHint'", TextView.class);
    target.matchLoad = Utils.findRequiredViewAsType(source, R.id.match_load, "field 'matchLoad'", ImageView.class);
    target.matchValue1 = Utils.findRequiredViewAsType(source, R.id.match_value1, "field 'matchValue1'", TextView.class);
    target.matchValue3 = Utils.findRequiredViewAsType(source, R.id.match_value3, "field 'matchValue3'", TextView.class);
    target.matchValue2 = Utils.findRequiredViewAsType(source, R.id.match_value2, "field 'matchValue2'", TextView.class);
    target.matchValue5 = Utils.findRequiredViewAsType(source, R.id.match_value5, "field 'matchValue5'", TextView.class);
    target.matchValue4 = Utils.findRequiredViewAsType(source, R.id.match_value4, "field 'matchValue4'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views through them. Calling it a
   * second time finds target already null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MatchDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchShadow = null;
    target.matchSurfaceView = null;
    target.matchGlsurfaceView = null;
    target.matchSquareLayout = null;
    target.bar = null;
    target.macthScan = null;
    target.matchHint = null;
    target.matchLoad = null;
    target.matchValue1 = null;
    target.matchValue3 = null;
    target.matchValue2 = null;
    target.matchValue5 = null;
    target.matchValue4 = null;
  }
}
