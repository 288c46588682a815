/*
 * Connects SetQuestionActivity to its layout: each annotated field is looked up by id in the
 * source view tree and cast to its declared type, and the three clickable views get listeners that
 * all call onViewClicked. The clickable views are also kept here so unbind can detach their
 * listeners and null every field, after which this binding cannot be used again.
 */
package com.obmevia.qiezisocial.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SetQuestionActivity_ViewBinding implements Unbinder {
  private SetQuestionActivity target;

  /**
   * Kept only so unbind can remove the listener set on question_widget; the next two fields do the
   * same for question_refresh and question_sure.
   */
  private View view2131821107;

  private View view2131821108;

  private View view2131821109;

  @UiThread
  public SetQuestionActivity_ViewBinding(SetQuestionActivity target) {
    // Binds against the whole window by using its decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetQuestionActivity_ViewBinding(final SetQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.setQuestion1 = Utils.findRequiredViewAsType(source, R.id.set_question1, "field 'setQuestion1'", TextView.class);
    target.setQuestion2 = Utils.findRequiredViewAsType(source, R.id.set_question2, "field 'setQuestion2'", TextView.class);
    // Looked up once and reused both for the field cast and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.question_widget, "field 'questionWidget' and method 'onViewClicked'");
    target.questionWidget = Utils.castView(view, R.id.question_widget, "field 'questionWidget'", TextView.class);
    view2131821107 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap does not open two screens or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_refresh, "field 'questionRefresh' and method 'onViewClicked'");
    target.questionRefresh = Utils.castView(view, R.id.question_refresh, "field 'questionRefresh'", ImageView.class);
    view2131821108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_sure, "field 'questionSure' and method 'onViewClicked'");
    target.questionSure = Utils.castView(view, R.id.question_sure, "field 'questionSure'", TextView.class);
    view2131821109 = view;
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
    SetQuestionActivity target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.setQuestion1 = null;
    target.setQuestion2 = null;
    target.questionWidget = null;
    target.questionRefresh = null;
    target.questionSure = null;

    // Removing the listeners drops the activity references held by the anonymous listener classes.
    view2131821107.setOnClickListener(null);
    view2131821107 = null;
    view2131821108.setOnClickListener(null);
    view2131821108 = null;
    view2131821109.setOnClickListener(null);
    view2131821109 = null;
  }
}
