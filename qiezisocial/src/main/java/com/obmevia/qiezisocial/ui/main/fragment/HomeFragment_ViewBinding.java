/*
 * Looks up HomeFragment's views in the source view by resource id, fills the fragment's fields and
 * attaches a debouncing click listener to five views, each passing the clicked view to
 * target.onViewClicked. home_func is the one clickable view without a field: it is looked up only
 * to receive a listener. unbind must follow the constructor and may run only once. It nulls the
 * fields, detaches the five listeners and clears target, and a second call throws
 * IllegalStateException.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.obmevia.qiezisocial.widget.image.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; this is the only state checked to reject a repeated unbind.
   */
  private HomeFragment target;

  /**
   * These five fields hold the clickable views, home_func included, so that unbind can remove
   * their listeners.
   */
  private View view7f080106;

  private View view7f0800ea;

  private View view7f080109;

  private View view7f080100;

  private View view7f080103;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or a wrong view type throws, and the description string
    // names the field in the message.
    target.homeVp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'homeVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'homeMine' and method 'onViewClicked'");
    target.homeMine = Utils.castView(view, R.id.home_mine, "field 'homeMine'", ImageView.class);
    view7f080106 = view;
    // Debouncing drops a click that comes before the last accepted one is reset, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes the clicked view, which is how onViewClicked can tell the five
        // sources apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_chatlist, "field 'homeChatlist' and method 'onViewClicked'");
    target.homeChatlist = Utils.castView(view, R.id.home_chatlist, "field 'homeChatlist'", ImageView.class);
    view7f0800ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.homeChatlistHint = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint, "field 'homeChatlistHint'", FrameLayout.class);
    // Field names follow HomeFragment's own spelling, such as homeChatListHintTv, labelGp and
    // cumstomTv, and not the ids they are bound from.
    target.homeChatListHintTv = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint_tv, "field 'homeChatListHintTv'", TextView.class);
    target.homeTab = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'homeTab'", TabLayout.class);
    target.popMsgHead = Utils.findRequiredViewAsType(source, R.id.pop_msg_head, "field 'popMsgHead'", CircleImageView.class);
    target.popMsgSex = Utils.findRequiredViewAsType(source, R.id.pop_msg_sex, "field 'popMsgSex'", ImageView.class);
    target.popMsgName = Utils.findRequiredViewAsType(source, R.id.pop_msg_name, "field 'popMsgName'", TextView.class);
    target.popMsgTxt = Utils.findRequiredViewAsType(source, R.id.pop_msg_txt, "field 'popMsgTxt'", TextView.class);
    target.popMsgImg = Utils.findRequiredViewAsType(source, R.id.pop_msg_img, "field 'popMsgImg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.msg_gp, "field 'msgGp' and method 'onViewClicked'");
    target.msgGp = Utils.castView(view, R.id.msg_gp, "field 'msgGp'", FrameLayout.class);
    view7f080109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
    // labelGp and cumstomTv are bound from the same ids that HomeFragment3's binding uses for
    // homeLabelGp and customTv.
    target.labelGp = Utils.findRequiredViewAsType(source, R.id.home_label_gp, "field 'labelGp'", LinearLayout.class);
    target.cumstomTv = Utils.findRequiredViewAsType(source, R.id.custom_tv, "field 'cumstomTv'", QzTextView.class);
    view = Utils.findRequiredView(source, R.id.custom_img, "field 'customImg' and method 'onViewClicked'");
    target.customImg = Utils.castView(view, R.id.custom_img, "field 'customImg'", ImageView.class);
    view7f080100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method because HomeFragment has no home_func field; the view
    // is kept just for its listener.
    view = Utils.findRequiredView(source, R.id.home_func, "method 'onViewClicked'");
    view7f080103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind is rejected here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields read null, so code that touches them after unbind has
    // to check for null.
    target.homeVp = null;
    target.homeMine = null;
    target.homeChatlist = null;
    target.homeChatlistHint = null;
    target.homeChatListHintTv = null;
    target.homeTab = null;
    target.popMsgHead = null;
    target.popMsgSex = null;
    target.popMsgName = null;
    target.popMsgTxt = null;
    target.popMsgImg = null;
    target.msgGp = null;
    target.rootView = null;
    target.labelGp = null;
    target.cumstomTv = null;
    target.customImg = null;

    // The listeners capture the fragment and this binding, so detaching them stops the views from
    // keeping either one reachable.
    view7f080106.setOnClickListener(null);
    view7f080106 = null;
    view7f0800ea.setOnClickListener(null);
    view7f0800ea = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
    view7f080100.setOnClickListener(null);
    view7f080100 = null;
    view7f080103.setOnClickListener(null);
    view7f080103 = null;
  }
}
