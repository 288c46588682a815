/*
 * Connects StateDetailActivity's annotated fields to the views found under a source view, and
 * routes clicks on the avatar and chat views to onViewClicked. The one-argument constructor uses
 * the activity window's decor view as the source. Each lookup is required, so a missing id or a
 * view of the wrong type fails the binding. unbind undoes everything: it nulls the fields, removes
 * the two click listeners and marks the binding as cleared, so it works only once.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class StateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. A null value means the bindings were already cleared.
   */
  private StateDetailActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View stateDetailHeadView;
  private View stateDetailChatView;

  @UiThread
  public StateDetailActivity_ViewBinding(StateDetailActivity target) {
    // Using the decor view as the source lets any id in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StateDetailActivity_ViewBinding(final StateDetailActivity target, View source) {
    this.target = target;

    View view;
    target.stateDetailBg = Utils.findRequiredViewAsType(source, R.id.state_detail_bg, "field 'stateDetailBg'", ImageView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // Finds the view and casts it in separate steps because the same view also gets a listener.
    // The message names both the field and the method for the failure report.
    view = Utils.findRequiredView(source, R.id.state_detail_head, "field 'stateDetailHead' and method 'onViewClicked'");
    target.stateDetailHead = Utils.castView(view, R.id.state_detail_head, "field 'stateDetailHead'", CircleImageView.class);
    stateDetailHeadView = view;
    // A debouncing listener collapses rapid repeated taps, so onViewClicked runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.stateDetailSex = Utils.findRequiredViewAsType(source, R.id.state_detail_sex, "field 'stateDetailSex'", ImageView.class);
    target.stateDetailName = Utils.findRequiredViewAsType(source, R.id.state_detail_name, "field 'stateDetailName'", TextView.class);
    target.stateDetailBirth = Utils.findRequiredViewAsType(source, R.id.state_detail_birth, "field 'stateDetailBirth'", TextView.class);
    target.stateDetailCity = Utils.findRequiredViewAsType(source, R.id.state_detail_city, "field 'stateDetailCity'", TextView.class);
    target.stateDetailXz = Utils.findRequiredViewAsType(source, R.id.state_detail_xz, "field 'stateDetailXz'", TextView.class);
    target.stateDetailHeight = Utils.findRequiredViewAsType(source, R.id.state_detail_height, "field 'stateDetailHeight'", TextView.class);
    target.stateDetailWeight = Utils.findRequiredViewAsType(source, R.id.state_detail_weight, "field 'stateDetailWeight'", TextView.class);
    target.stateDetailLabel = Utils.findRequiredViewAsType(source, R.id.state_detail_label, "field 'stateDetailLabel'", TextView.class);
    target.stateDetailExtra = Utils.findRequiredViewAsType(source, R.id.state_detail_extra, "field 'stateDetailExtra'", TextView.class);
    // The chat view is bound the same way as the avatar: a required find, a cast, and a stored
    // reference for unbind.
    view = Utils.findRequiredView(source, R.id.state_detail_chat, "field 'stateDetailChat' and method 'onViewClicked'");
    target.stateDetailChat = Utils.castView(view, R.id.state_detail_chat, "field 'stateDetailChat'", TextView.class);
    stateDetailChatView = view;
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
    StateDetailActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first so that later calls see the bindings as cleared.
    this.target = null;

    // Nulling every field releases the views, so the activity no longer refers to its layout.
    target.stateDetailBg = null;
    target.bar = null;
    target.stateDetailHead = null;
    target.stateDetailSex = null;
    target.stateDetailName = null;
    target.stateDetailBirth = null;
    target.stateDetailCity = null;
    target.stateDetailXz = null;
    target.stateDetailHeight = null;
    target.stateDetailWeight = null;
    target.stateDetailLabel = null;
    target.stateDetailExtra = null;
    target.stateDetailChat = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, and then the
    // stored views are released.
    stateDetailHeadView.setOnClickListener(null);
    stateDetailHeadView = null;
    stateDetailChatView.setOnClickListener(null);
    stateDetailChatView = null;
  }
}
