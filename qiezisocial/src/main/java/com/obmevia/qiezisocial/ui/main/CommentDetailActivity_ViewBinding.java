/*
 * Binds CommentDetailActivity's five view fields to views under a root, and clears them on unbind.
 * The one-argument constructor uses the activity window's decor view as that root, so it needs the
 * content view to be set already.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.mabeijianxi.jianxiexpression.widget.ExpressionEditText;

import sj.keyboard.widget.FuncLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  private CommentDetailActivity target;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view not of the stated class such as
    // FuncLayout, throws with the quoted field name.
    target.editviewBg = Utils.findRequiredViewAsType(source, R.id.editview_bg, "field 'editviewBg'", FrameLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ExpressionEditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.lyKvml = Utils.findRequiredViewAsType(source, R.id.ly_kvml, "field 'lyKvml'", FuncLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    // Nulling target first means a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editviewBg = null;
    target.content = null;
    target.send = null;
    target.lyKvml = null;
    target.commentLayout = null;
  }
}
