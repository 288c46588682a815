/*
 * Binds an EditSiteActivity's views by looking them up in a source view and storing them in the
 * activity's fields. It also routes clicks on editSite, addSite and editSiteSure to the activity's
 * single onViewClicked(View). That handler gets the clicked view, so it must tell the three apart
 * by that view. The listened views are kept here so unbind can detach their listeners. unbind
 * clears every binding and works only once.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/**
 * Function:编辑地点
 */
public class EditSiteActivity_ViewBinding implements Unbinder {
  private EditSiteActivity target;

  /**
   * Each of these holds the same view as the matching activity field, so unbind can still reach it
   * after the activity's fields have been set to null.
   */
  private View editSiteListenedView;
  private View addSiteListenedView;
  private View editSiteSureListenedView;

  @UiThread
  public EditSiteActivity_ViewBinding(EditSiteActivity target) {
    // The decor view is the root for all lookups, so the activity's content view must already be
    // set, or a required view will not be found and the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSiteActivity_ViewBinding(final EditSiteActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.eidt_site, "field 'editSite' and method 'onViewClicked'");
    target.editSite = Utils.castView(view, R.id.eidt_site, "field 'editSite'", FrameLayout.class);
    editSiteListenedView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier click is
    // still being dispatched, which stops double taps from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_site, "field 'addSite' and method 'onViewClicked'");
    target.addSite = Utils.castView(view, R.id.add_site, "field 'addSite'", FrameLayout.class);
    addSiteListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_site_sure, "field 'editSiteSure' and method 'onViewClicked'");
    target.editSiteSure = Utils.castView(view, R.id.edit_site_sure, "field 'editSiteSure'", QzTextView.class);
    editSiteSureListenedView = view;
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
    EditSiteActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.ry = null;
    target.editSite = null;
    target.addSite = null;
    target.editSiteSure = null;

    // Removing the listeners stops the anonymous classes, which capture the activity, from calling
    // back into it after unbind.
    editSiteListenedView.setOnClickListener(null);
    editSiteListenedView = null;
    addSiteListenedView.setOnClickListener(null);
    addSiteListenedView = null;
    editSiteSureListenedView.setOnClickListener(null);
    editSiteSureListenedView = null;
  }
}
