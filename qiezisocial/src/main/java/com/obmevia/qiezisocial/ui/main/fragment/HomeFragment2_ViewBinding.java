/*
 * Connects a HomeFragment2 to the views of its layout and later disconnects it. The constructor
 * looks up each view by resource id inside source, checks its type and stores it in a field of
 * target. Six views get a click listener that forwards to target.onViewClicked, and each of those
 * views is also kept in a field here. unbind clears the target's fields and removes those
 * listeners. It works only once per binding: a second call throws IllegalStateException.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.VerticalScrollTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment2_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private HomeFragment2 target;

  /**
   * Each view field here keeps a clickable view so unbind can remove its listener even after the
   * matching target field, if any, has been cleared.
   */
  private View view2131296456;

  private View view2131296460;

  private View view2131296457;

  private View view2131296375;

  private View view2131296393;

  private View view2131296573;

  @UiThread
  public HomeFragment2_ViewBinding(final HomeFragment2 target, View source) {
    this.target = target;

    View view;
    // If the id is absent from source or the view has another class, the lookup fails with an
    // error that includes the quoted field description.
    target.homeRy = Utils.findRequiredViewAsType(source, R.id.home_ry, "field 'homeRy'", RecyclerView.class);
    target.homeRefresh = Utils.findRequiredViewAsType(source, R.id.home_refresh, "field 'homeRefresh'", SmartRefreshLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
    // The lookup is split into find then cast so the same View reference fills the typed field,
    // the local view field and the listener.
    view = Utils.findRequiredView(source, R.id.home_func, "field 'homeFunc' and method 'onViewClicked'");
    target.homeFunc = Utils.castView(view, R.id.home_func, "field 'homeFunc'", ImageView.class);
    view2131296456 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap should not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, so onViewClicked must tell the views apart by
        // the id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_chatlist, "field 'homeChatlist' and method 'onViewClicked'");
    target.homeChatlist = Utils.castView(view, R.id.home_chatlist, "field 'homeChatlist'", ImageView.class);
    view2131296460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'homeMine' and method 'onViewClicked'");
    target.homeMine = Utils.castView(view, R.id.home_mine, "field 'homeMine'", ImageView.class);
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeChatlistHintTv = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint_tv, "field 'homeChatlistHintTv'", TextView.class);
    target.homeChatlistHint = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint, "field 'homeChatlistHint'", FrameLayout.class);
    target.popMsgHead = Utils.findRequiredViewAsType(source, R.id.pop_msg_head, "field 'popMsgHead'", CircleImageView.class);
    target.popMsgSex = Utils.findRequiredViewAsType(source, R.id.pop_msg_sex, "field 'popMsgSex'", ImageView.class);
    target.popMsgName = Utils.findRequiredViewAsType(source, R.id.pop_msg_name, "field 'popMsgName'", TextView.class);
    target.popMsgTxt = Utils.findRequiredViewAsType(source, R.id.pop_msg_txt, "field 'popMsgTxt'", TextView.class);
    target.popMsgImg = Utils.findRequiredViewAsType(source, R.id.pop_msg_img, "field 'popMsgImg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.msg_gp, "field 'msgGp' and method 'onViewClicked'");
    target.msgGp = Utils.castView(view, R.id.msg_gp, "field 'msgGp'", FrameLayout.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.publabel = Utils.findRequiredViewAsType(source, R.id.msg_pub_label, "field 'publabel'", VerticalScrollTextView.class);
    view = Utils.findRequiredView(source, R.id.home_dt, "field 'homeDt' and method 'onViewClicked'");
    target.homeDt = Utils.castView(view, R.id.home_dt, "field 'homeDt'", TextView.class);
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.ft_home_label_title, "field 'labelTitle'", QzTextView.class);
    target.indicatorGp = Utils.findRequiredViewAsType(source, R.id.ft_home_indicator, "field 'indicatorGp'", LinearLayout.class);
    // This view only gets a click listener and fills no field in target; view2131296573 is the
    // only reference kept for it.
    view = Utils.findRequiredView(source, R.id.ft_msg_pubquestion, "method 'onViewClicked'");
    view2131296573 = view;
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
    // target is copied to a local and the field is nulled before any clearing, so a second call
    // finds null and throws instead of clearing twice.
    HomeFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the layout, so those views can be freed
    // while the fragment object is still alive.
    target.homeRy = null;
    target.homeRefresh = null;
    target.rootView = null;
    target.homeFunc = null;
    target.homeChatlist = null;
    target.homeMine = null;
    target.homeChatlistHintTv = null;
    target.homeChatlistHint = null;
    target.popMsgHead = null;
    target.popMsgSex = null;
    target.popMsgName = null;
    target.popMsgTxt = null;
    target.popMsgImg = null;
    target.msgGp = null;
    target.publabel = null;
    target.homeDt = null;
    target.labelTitle = null;
    target.indicatorGp = null;

    // Each anonymous listener holds the fragment, so removing it breaks the link from the view
    // back to the fragment. Its stored reference is then cleared too.
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
  }
}
