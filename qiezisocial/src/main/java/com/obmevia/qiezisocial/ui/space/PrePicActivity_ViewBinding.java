/*
 * Connects PrePicActivity's top bar, delete icon, pager and confirm text to views in its layout by
 * id, and sends clicks on the delete icon and the confirm text to the same target.onViewClicked,
 * which must tell them apart by the view passed in. unbind undoes this by nulling the fields and
 * removing both click listeners.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class PrePicActivity_ViewBinding implements Unbinder {
  private PrePicActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View prepDelView;
  private View prepSureView;

  @UiThread
  public PrePicActivity_ViewBinding(PrePicActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrePicActivity_ViewBinding(final PrePicActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    view = Utils.findRequiredView(source, R.id.prep_del, "field 'prepDel' and method 'onViewClicked'");
    target.prepDel = Utils.castView(view, R.id.prep_del, "field 'prepDel'", ImageView.class);
    prepDelView = view;
    // A debounced listener, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.prepVp = Utils.findRequiredViewAsType(source, R.id.prep_vp, "field 'prepVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.prep_sure, "field 'prepSure' and method 'onViewClicked'");
    target.prepSure = Utils.castView(view, R.id.prep_sure, "field 'prepSure'", TextView.class);
    prepSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrePicActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.prepDel = null;
    target.prepVp = null;
    target.prepSure = null;

    prepDelView.setOnClickListener(null);
    prepDelView = null;
    prepSureView.setOnClickListener(null);
    prepSureView = null;
  }
}
