/*
 * Binds the three @BindView fields of DtFragment to views in the inflated layout and clears them
 * again. The constructor fails if a required id is missing or has the wrong type; unbind nulls the
 * fields and the stored target, so a second call throws IllegalStateException.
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

public class DtFragment_ViewBinding implements Unbinder {
  private DtFragment target;

  @UiThread
  public DtFragment_ViewBinding(DtFragment target, View source) {
    this.target = target;

    target.dtRy = Utils.findRequiredViewAsType(source, R.id.dt_ry, "field 'dtRy'", RecyclerView.class);
    target.ftHomeTag = Utils.findRequiredViewAsType(source, R.id.ft_home_tag, "field 'ftHomeTag'", FrameLayout.class);
    target.dtPub = Utils.findRequiredViewAsType(source, R.id.ft_dt_pub, "field 'dtPub'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DtFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dtRy = null;
    target.ftHomeTag = null;
    target.dtPub = null;
  }
}
