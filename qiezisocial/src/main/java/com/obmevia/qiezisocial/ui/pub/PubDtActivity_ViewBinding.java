/*
 * Binds the PubDtActivity layout's top bar, title, content, picture button and flow layout into
 * the activity's fields, and sends clicks on the picture button to the activity's no-argument
 * onViewClicked. unbind clears the fields and detaches that listener, and it throws if called
 * again after the target has been released.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.FlowLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class PubDtActivity_ViewBinding implements Unbinder {
  private PubDtActivity target;

  /**
   * Held only so unbind can remove the click listener from this view.
   */
  private View pubDtSelectPhView;

  @UiThread
  public PubDtActivity_ViewBinding(PubDtActivity target) {
    // Lookups start from the window's decor view, so every id must exist in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubDtActivity_ViewBinding(final PubDtActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.pubDtTitle = Utils.findRequiredViewAsType(source, R.id.pub_dt_title, "field 'pubDtTitle'", EditText.class);
    target.pubDtContent = Utils.findRequiredViewAsType(source, R.id.pub_dt_content, "field 'pubDtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pub_dt_select_ph, "field 'pubDtSelectPh' and method 'onViewClicked'");
    target.pubDtSelectPh = Utils.castView(view, R.id.pub_dt_select_ph, "field 'pubDtSelectPh'", ImageView.class);
    pubDtSelectPhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since the activity's handler takes no argument.
        target.onViewClicked();
      }
    });
    target.pubDtFlow = Utils.findRequiredViewAsType(source, R.id.pub_dt_flow, "field 'pubDtFlow'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubDtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.pubDtTitle = null;
    target.pubDtContent = null;
    target.pubDtSelectPh = null;
    target.pubDtFlow = null;

    pubDtSelectPhView.setOnClickListener(null);
    pubDtSelectPhView = null;
  }
}
