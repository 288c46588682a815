/*
 * Binds CustomLabelActivity's four view fields and routes clicks on the close, school and map
 * views to onViewClicked. The clickable views are also kept in private fields, so unbind can
 * remove their listeners after clearing the activity's fields. The one-argument constructor looks
 * views up from the window's decor view.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.WordWrapView;

public class CustomLabelActivity_ViewBinding implements Unbinder {
  private CustomLabelActivity target;

  private View customCloseView;

  private View selectCollegeView;

  private View selectMapView;

  @UiThread
  public CustomLabelActivity_ViewBinding(CustomLabelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomLabelActivity_ViewBinding(final CustomLabelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView then checks the class. The
    // description names both the field and the method the view feeds.
    view = Utils.findRequiredView(source, R.id.custom_close, "field 'customClose' and method 'onViewClicked'");
    target.customClose = Utils.castView(view, R.id.custom_close, "field 'customClose'", ImageView.class);
    customCloseView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.customWrapview = Utils.findRequiredViewAsType(source, R.id.custom_wrapview, "field 'customWrapview'", WordWrapView.class);
    view = Utils.findRequiredView(source, R.id.select_college, "field 'selectCollege' and method 'onViewClicked'");
    target.selectCollege = Utils.castView(view, R.id.select_college, "field 'selectCollege'", FrameLayout.class);
    selectCollegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_map, "field 'selectMap' and method 'onViewClicked'");
    target.selectMap = Utils.castView(view, R.id.select_map, "field 'selectMap'", FrameLayout.class);
    selectMapView = view;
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
    CustomLabelActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customClose = null;
    target.customWrapview = null;
    target.selectCollege = null;
    target.selectMap = null;

    // Listeners are removed through the saved views, not through the activity fields just nulled,
    // so these calls do not depend on those fields.
    customCloseView.setOnClickListener(null);
    customCloseView = null;
    selectCollegeView.setOnClickListener(null);
    selectCollegeView = null;
    selectMapView.setOnClickListener(null);
    selectMapView = null;
  }
}
