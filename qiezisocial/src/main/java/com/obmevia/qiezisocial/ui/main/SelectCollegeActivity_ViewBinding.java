/*
 * Finds the four views that SelectCollegeActivity marks with @BindView in the given root and
 * stores them in its fields, then nulls them all again in unbind.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.azlist.AZWaveSideBarView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SelectCollegeActivity_ViewBinding implements Unbinder {
  private SelectCollegeActivity target;

  @UiThread
  public SelectCollegeActivity_ViewBinding(SelectCollegeActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCollegeActivity_ViewBinding(SelectCollegeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.selectRy = Utils.findRequiredViewAsType(source, R.id.select_ry, "field 'selectRy'", RecyclerView.class);
    target.selectSideBar = Utils.findRequiredViewAsType(source, R.id.select_sideBar, "field 'selectSideBar'", AZWaveSideBarView.class);
    target.searchCollege = Utils.findRequiredViewAsType(source, R.id.search_college, "field 'searchCollege'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCollegeActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.selectRy = null;
    target.selectSideBar = null;
    target.searchCollege = null;
  }
}
