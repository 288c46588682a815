/*
 * Binds ModifySpacebgActivity's top bar, grid and done button to its layout and sends done clicks
 * to onViewClicked. unbind clears those references and the click listener, and can be called only
 * once.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class ModifySpacebgActivity_ViewBinding implements Unbinder {
  private ModifySpacebgActivity target;

  /**
   * Kept only so unbind can remove the done button's listener.
   */
  private View view2131820957;

  @UiThread
  public ModifySpacebgActivity_ViewBinding(ModifySpacebgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifySpacebgActivity_ViewBinding(final ModifySpacebgActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // Fetched as a plain view first because the same view needs both a cast field and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.modify_spacebg_done, "field 'modifySpacebgDone' and method 'onViewClicked'");
    target.modifySpacebgDone = Utils.castView(view, R.id.modify_spacebg_done, "field 'modifySpacebgDone'", TextView.class);
    view2131820957 = view;
    // Debouncing keeps a quick double tap from sending two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.modifySpaceRy = Utils.findRequiredViewAsType(source, R.id.modify_space_ry, "field 'modifySpaceRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifySpacebgActivity target = this.target;
    // A second unbind fails because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.modifySpacebgDone = null;
    target.modifySpaceRy = null;

    view2131820957.setOnClickListener(null);
    view2131820957 = null;
  }
}
