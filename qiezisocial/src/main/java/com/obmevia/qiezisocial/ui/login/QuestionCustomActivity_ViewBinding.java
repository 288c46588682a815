/*
 * Connects QuestionCustomActivity's top bar, tab layout and view pager to views in its layout by
 * id, and sets those fields back to null on unbind; a second unbind throws.
 */
package com.obmevia.qiezisocial.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class QuestionCustomActivity_ViewBinding implements Unbinder {
  private QuestionCustomActivity target;

  @UiThread
  public QuestionCustomActivity_ViewBinding(QuestionCustomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionCustomActivity_ViewBinding(QuestionCustomActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.questTablayout = Utils.findRequiredViewAsType(source, R.id.quest_tablayout, "field 'questTablayout'", TabLayout.class);
    target.questVp = Utils.findRequiredViewAsType(source, R.id.quest_vp, "field 'questVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionCustomActivity target = this.target;
    // The target is cleared on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.questTablayout = null;
    target.questVp = null;
  }
}
