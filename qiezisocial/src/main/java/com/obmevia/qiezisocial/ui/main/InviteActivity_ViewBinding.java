/*
 * Binds InviteActivity's view fields and its confirm-button click to the layout. Lookups are
 * required and typed, so a missing or mis-typed view fails during construction. unbind clears
 * every field, removes the click listener and can run only once.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View inviteSureView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    target.inviteQrcode = Utils.findRequiredViewAsType(source, R.id.invite_qrcode, "field 'inviteQrcode'", ImageView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // Looked up untyped first, because the same view both fills a field and receives the click
    // handler.
    view = Utils.findRequiredView(source, R.id.invite_sure, "field 'inviteSure' and method 'onViewClicked'");
    target.inviteSure = Utils.castView(view, R.id.invite_sure, "field 'inviteSure'", TextView.class);
    inviteSureView = view;
    // The debouncing listener ignores rapid repeat taps and calls onViewClicked on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.inviteGp = Utils.findRequiredViewAsType(source, R.id.invite_gp, "field 'inviteGp'", FrameLayout.class);
    target.inviteRy = Utils.findRequiredViewAsType(source, R.id.invite_ry, "field 'inviteRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteQrcode = null;
    target.bar = null;
    target.inviteSure = null;
    target.inviteGp = null;
    target.inviteRy = null;

    // Detaching the listener drops its reference to the activity, which it holds through the final
    // target parameter.
    inviteSureView.setOnClickListener(null);
    inviteSureView = null;
  }
}
