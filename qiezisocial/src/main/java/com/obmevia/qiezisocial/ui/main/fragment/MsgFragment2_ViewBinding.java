/*
 * Binds MsgFragment2's ry field to the R.id.ry RecyclerView under the given root view and clears
 * it on unbind(). A second unbind() call throws IllegalStateException.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;

public class MsgFragment2_ViewBinding implements Unbinder {
  private MsgFragment2 target;

  @UiThread
  public MsgFragment2_ViewBinding(MsgFragment2 target, View source) {
    this.target = target;

    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry = null;
  }
}
