/*
 * Connects SetInfoActivity to its layout. It assigns the top bar, five text rows and the avatar
 * image to the activity's fields, and it routes clicks on the avatar and the five row groups to
 * onViewClicked. Each clicked view is kept in a field so unbind can detach its listener. unbind
 * also nulls the activity's fields and may run only once.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SetInfoActivity_ViewBinding implements Unbinder {
  private SetInfoActivity target;

  /**
   * Views that hold click listeners, kept only so unbind can remove those listeners.
   */
  private View setinfoHeadView;
  private View setinfoNickGpView;
  private View setinfoBirthGpView;
  private View setinfoCareerGpView;
  private View setinfoPurposeGpView;
  private View setinfoLabelGpView;

  @UiThread
  public SetInfoActivity_ViewBinding(SetInfoActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetInfoActivity_ViewBinding(final SetInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has a different type.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.setinfoNick = Utils.findRequiredViewAsType(source, R.id.setinfo_nick, "field 'setinfoNick'", QzTextView.class);
    target.setinfoBirth = Utils.findRequiredViewAsType(source, R.id.setinfo_birth, "field 'setinfoBirth'", QzTextView.class);
    target.setinfoCareer = Utils.findRequiredViewAsType(source, R.id.setinfo_career, "field 'setinfoCareer'", QzTextView.class);
    target.setinfoPurpose = Utils.findRequiredViewAsType(source, R.id.setinfo_purpose, "field 'setinfoPurpose'", QzTextView.class);
    target.setinfoLabel = Utils.findRequiredViewAsType(source, R.id.setinfo_label, "field 'setinfoLabel'", QzTextView.class);
    // The avatar is both a bound field and a click target. It is found once and then cast, so one
    // lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.setinfo_head, "field 'setinfoHead' and method 'onViewClicked'");
    target.setinfoHead = Utils.castView(view, R.id.setinfo_head, "field 'setinfoHead'", CircleImageView.class);
    setinfoHeadView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap opens only one dialog or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The five row groups have no field in the activity. They are stored only here, for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.setinfo_nick_gp, "method 'onViewClicked'");
    setinfoNickGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setinfo_birth_gp, "method 'onViewClicked'");
    setinfoBirthGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setinfo_career_gp, "method 'onViewClicked'");
    setinfoCareerGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setinfo_purpose_gp, "method 'onViewClicked'");
    setinfoPurposeGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setinfo_label_gp, "method 'onViewClicked'");
    setinfoLabelGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetInfoActivity target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.setinfoNick = null;
    target.setinfoBirth = null;
    target.setinfoCareer = null;
    target.setinfoPurpose = null;
    target.setinfoLabel = null;
    target.setinfoHead = null;

    // Listeners are removed so the views no longer hold the activity through the target captured
    // in each listener.
    setinfoHeadView.setOnClickListener(null);
    setinfoHeadView = null;
    setinfoNickGpView.setOnClickListener(null);
    setinfoNickGpView = null;
    setinfoBirthGpView.setOnClickListener(null);
    setinfoBirthGpView = null;
    setinfoCareerGpView.setOnClickListener(null);
    setinfoCareerGpView = null;
    setinfoPurposeGpView.setOnClickListener(null);
    setinfoPurposeGpView = null;
    setinfoLabelGpView.setOnClickListener(null);
    setinfoLabelGpView = null;
  }
}
