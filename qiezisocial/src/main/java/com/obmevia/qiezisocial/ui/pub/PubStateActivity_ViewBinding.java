/*
 * Binds six of PubStateActivity's views under a root view into its fields with ButterKnife. Clicks
 * on the publish view and the status text go to target.onViewClicked through debounced listeners.
 * The two clickable views are kept so unbind can detach their listeners, and unbind works once and
 * throws if called again.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class PubStateActivity_ViewBinding implements Unbinder {
  private PubStateActivity target;

  private View pubStatePubView;

  private View pubStateTxtView;

  /**
   * Searches the whole window, so setContentView must already have run or the first lookup throws.
   */
  @UiThread
  public PubStateActivity_ViewBinding(PubStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubStateActivity_ViewBinding(final PubStateActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.pubStateBg = Utils.findRequiredViewAsType(source, R.id.pub_state_bg, "field 'pubStateBg'", CircleRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.pub_state_pub, "field 'pubStatePub' and method 'onViewClicked'");
    target.pubStatePub = Utils.castView(view, R.id.pub_state_pub, "field 'pubStatePub'", FrameLayout.class);
    pubStatePubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.pubStateHead = Utils.findRequiredViewAsType(source, R.id.pub_state_head, "field 'pubStateHead'", CircleImageView.class);
    target.pubStateSex = Utils.findRequiredViewAsType(source, R.id.pub_state_sex, "field 'pubStateSex'", ImageView.class);
    // pubStateTxt is both a bound field and a click source, which lets a tap on the text reopen
    // the dialog.
    view = Utils.findRequiredView(source, R.id.pub_state_txt, "field 'pubStateTxt' and method 'onViewClicked'");
    target.pubStateTxt = Utils.castView(view, R.id.pub_state_txt, "field 'pubStateTxt'", TextView.class);
    pubStateTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears target before anything else, so a second call throws instead of touching null views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PubStateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.pubStateBg = null;
    target.pubStatePub = null;
    target.pubStateHead = null;
    target.pubStateSex = null;
    target.pubStateTxt = null;

    // Removing the listeners drops their captured reference to the activity.
    pubStatePubView.setOnClickListener(null);
    pubStatePubView = null;
    pubStateTxtView.setOnClickListener(null);
    pubStateTxtView = null;
  }
}
