/*
 * Links QuestionOptionFragment's hint and ry fields to views under a given layout root, and
 * releases them in unbind.
 */
package com.obmevia.qiezisocial.ui.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;

public class QuestionOptionFragment_ViewBinding implements Unbinder {
  private QuestionOptionFragment target;

  @UiThread
  public QuestionOptionFragment_ViewBinding(QuestionOptionFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the quoted field name
    // in the message.
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionOptionFragment target = this.target;
    // The target is dropped before the fields are nulled, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.ry = null;
  }
}
