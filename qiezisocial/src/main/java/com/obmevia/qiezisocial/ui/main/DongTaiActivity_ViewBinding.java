/*
 * Fills DongTaiActivity's five annotated view fields by id, and clears them all again on unbind.
 * Views are looked up in the window's decor view unless a root view is given.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;

public class DongTaiActivity_ViewBinding implements Unbinder {
  private DongTaiActivity target;

  @UiThread
  public DongTaiActivity_ViewBinding(DongTaiActivity target) {
    // Defaults the lookup root to the decor view, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DongTaiActivity_ViewBinding(DongTaiActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type. The string names the
    // field in that error.
    target.dtLabelTitle = Utils.findRequiredViewAsType(source, R.id.dt_label_title, "field 'dtLabelTitle'", QzTextView.class);
    target.dtClose = Utils.findRequiredViewAsType(source, R.id.dt_close, "field 'dtClose'", ImageView.class);
    target.dtIndicator = Utils.findRequiredViewAsType(source, R.id.dt_indicator, "field 'dtIndicator'", LinearLayout.class);
    target.dtVp = Utils.findRequiredViewAsType(source, R.id.dt_vp, "field 'dtVp'", ViewPager.class);
    target.dtPub = Utils.findRequiredViewAsType(source, R.id.dt_pub, "field 'dtPub'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DongTaiActivity target = this.target;
    // Unbinding works once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dtLabelTitle = null;
    target.dtClose = null;
    target.dtIndicator = null;
    target.dtVp = null;
    target.dtPub = null;
  }
}
