/*
 * Binds the three views that SetNickActivity declares with @BindView to its fields by resource id,
 * then releases them on unbind.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SetNickActivity_ViewBinding implements Unbinder {
  private SetNickActivity target;

  @UiThread
  public SetNickActivity_ViewBinding(SetNickActivity target) {
    // Without an explicit root view, the window's decor view is searched, covering the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNickActivity_ViewBinding(SetNickActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the expected type.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.setnickNick = Utils.findRequiredViewAsType(source, R.id.setnick_nick, "field 'setnickNick'", EditText.class);
    target.setnickHint = Utils.findRequiredViewAsType(source, R.id.setnick_hint, "field 'setnickHint'", QzTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNickActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before the fields are nulled, so the binding no longer
    // holds the activity.
    this.target = null;

    target.bar = null;
    target.setnickNick = null;
    target.setnickHint = null;
  }
}
