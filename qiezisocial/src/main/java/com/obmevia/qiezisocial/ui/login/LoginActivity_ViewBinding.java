/*
 * Connects LoginActivity's fields to views in its layout by id and routes clicks on the get-code,
 * confirm, agreement and privacy views to onViewClicked. Each clickable view is kept in a field so
 * unbind can detach its listener. unbind clears the bound fields, may be called only once and
 * throws on a second call.
 */
package com.obmevia.qiezisocial.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View log2GetcodeView;
  private View log2SureView;
  private View log2ArticleView;
  private View log2PrivacyView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Looks the views up in the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has the wrong type.
    target.log2Phone = Utils.findRequiredViewAsType(source, R.id.log2_phone, "field 'log2Phone'", EditText.class);
    target.log2Code = Utils.findRequiredViewAsType(source, R.id.log2_code, "field 'log2Code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log2_getcode, "field 'log2Getcode' and method 'onViewClicked'");
    target.log2Getcode = Utils.castView(view, R.id.log2_getcode, "field 'log2Getcode'", TextView.class);
    log2GetcodeView = view;
    // A debouncing listener, so a rapid second tap is dropped rather than calling onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.log2_sure, "method 'onViewClicked'");
    log2SureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log2_article, "method 'onViewClicked'");
    log2ArticleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log2_privacy, "method 'onViewClicked'");
    log2PrivacyView = view;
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
    LoginActivity target = this.target;
    // The target is nulled on the first call, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.log2Phone = null;
    target.log2Code = null;
    target.log2Getcode = null;
    target.rootView = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbinding.
    log2GetcodeView.setOnClickListener(null);
    log2GetcodeView = null;
    log2SureView.setOnClickListener(null);
    log2SureView = null;
    log2ArticleView.setOnClickListener(null);
    log2ArticleView = null;
    log2PrivacyView.setOnClickListener(null);
    log2PrivacyView = null;
  }
}
