/*
 * Attaches SearchActivity's bound fields to its layout views and routes clicks on search_sure,
 * search_add and search_user to the activity's single onViewClicked, which tells them apart by
 * view id. Each clickable view is kept in its own field, so unbind can remove its listener after
 * clearing the activity's fields.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * There is one saved view per clickable id, and unbind uses each to detach its listener.
   */
  private View searchSureView;

  private View searchAddView;

  private View searchUserView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.searchContent, "field 'searchContent'", EditText.class);
    // The lookup is required, so a missing id or a wrong view type throws with a message naming
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.search_sure, "field 'searchSure' and method 'onViewClicked'");
    target.searchSure = Utils.castView(view, R.id.search_sure, "field 'searchSure'", ImageView.class);
    searchSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can switch on its id, and the debouncing
        // listener drops a click that comes right after another.
        target.onViewClicked(p0);
      }
    });
    target.searchHead = Utils.findRequiredViewAsType(source, R.id.search_head, "field 'searchHead'", CircleImageView.class);
    target.searchName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'searchName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_add, "field 'searchAdd' and method 'onViewClicked'");
    target.searchAdd = Utils.castView(view, R.id.search_add, "field 'searchAdd'", TextView.class);
    searchAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_user, "field 'searchUser' and method 'onViewClicked'");
    target.searchUser = Utils.castView(view, R.id.search_user, "field 'searchUser'", LinearLayout.class);
    searchUserView = view;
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
    SearchActivity target = this.target;
    // target is nulled before clearing, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.searchContent = null;
    target.searchSure = null;
    target.searchHead = null;
    target.searchName = null;
    target.searchAdd = null;
    target.searchUser = null;

    // Detaching the listeners stops the three views from holding the activity.
    searchSureView.setOnClickListener(null);
    searchSureView = null;
    searchAddView.setOnClickListener(null);
    searchAddView = null;
    searchUserView.setOnClickListener(null);
    searchUserView = null;
  }
}
