/*
 * Looks up SpaceActivity's top bar and fragment container by id and assigns them to its fields,
 * and unbind clears those fields again.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SpaceActivity_ViewBinding implements Unbinder {
  private SpaceActivity target;

  @UiThread
  public SpaceActivity_ViewBinding(SpaceActivity target) {
    // The decor view serves as the search root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpaceActivity_ViewBinding(SpaceActivity target, View source) {
    this.target = target;

    // A missing view or wrong type throws here instead of leaving a null field.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.spaceFt = Utils.findRequiredViewAsType(source, R.id.space_ft, "field 'spaceFt'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.spaceFt = null;
  }
}
