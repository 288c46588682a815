/*
 * Looks up HomeFragment3's views in the source view by resource id, stores them in the fragment's
 * fields, and gives five of them a debouncing click listener that passes the clicked view to
 * target.onViewClicked. The constructor must run before unbind, and unbind may run only once. It
 * nulls every field it set, detaches the five listeners and clears target, so a second call throws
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

public class HomeFragment3_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; it is null after unbind, which is how a repeated unbind
   * is detected.
   */
  private HomeFragment3 target;

  /**
   * This field and the four below hold the clickable views so that unbind can reach them again and
   * remove their listeners; each is written once in the constructor.
   */
  private View view7f080100;

  private View view7f080103;

  private View view7f080106;

  private View view7f0800ea;

  private View view7f080109;

  @UiThread
  public HomeFragment3_ViewBinding(final HomeFragment3 target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is missing or the view is not a ViewPager, ButterKnife throws,
    // and the description string names the field in the message.
    target.homeVp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'homeVp'", ViewPager.class);
    // Clickable views are first found as a plain View so the same reference can be cast into the
    // field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.home_func, "field 'homeFunc' and method 'onViewClicked'");
    target.homeFunc = Utils.castView(view, R.id.home_func, "field 'homeFunc'", ImageView.class);
    view7f080103 = view;
    // The debouncing listener drops a click that arrives before the last accepted one has been
    // reset, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same method, and the clicked view they pass is the only
        // thing that tells the sources apart.
        target.onViewClicked(v);
      }
    });
    target.homeLabelGp = Utils.findRequiredViewAsType(source, R.id.home_label_gp, "field 'homeLabelGp'", LinearLayout.class);
    target.customTv = Utils.findRequiredViewAsType(source, R.id.custom_tv, "field 'customTv'", QzTextView.class);
    view = Utils.findRequiredView(source, R.id.custom_img, "field 'customImg' and method 'onViewClicked'");
    target.customImg = Utils.castView(view, R.id.custom_img, "field 'customImg'", ImageView.class);
    view7f080100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'homeMine' and method 'onViewClicked'");
    target.homeMine = Utils.castView(view, R.id.home_mine, "field 'homeMine'", ImageView.class);
    view7f080106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.homeTab = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'homeTab'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.home_chatlist, "field 'homeChatlist' and method 'onViewClicked'");
    target.homeChatlist = Utils.castView(view, R.id.home_chatlist, "field 'homeChatlist'", ImageView.class);
    view7f0800ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.homeChatlistHintTv = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint_tv, "field 'homeChatlistHintTv'", TextView.class);
    target.homeChatlistHint = Utils.findRequiredViewAsType(source, R.id.home_chatlist_hint, "field 'homeChatlistHint'", FrameLayout.class);
    // The pop message views get fields only; of this group, only msgGp has a click listener.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment3 target = this.target;
    // Calling unbind a second time fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's view fields read null, so code that uses them after
    // unbind sees null.
    target.homeVp = null;
    target.homeFunc = null;
    target.homeLabelGp = null;
    target.customTv = null;
    target.customImg = null;
    target.homeMine = null;
    target.homeTab = null;
    target.homeChatlist = null;
    target.homeChatlistHintTv = null;
    target.homeChatlistHint = null;
    target.popMsgHead = null;
    target.popMsgSex = null;
    target.popMsgName = null;
    target.popMsgTxt = null;
    target.popMsgImg = null;
    target.msgGp = null;
    target.rootView = null;

    // Each anonymous listener holds the fragment and this binding, so removing it stops the views
    // from keeping either one reachable; the field is then cleared as well.
    view7f080103.setOnClickListener(null);
    view7f080103 = null;
    view7f080100.setOnClickListener(null);
    view7f080100 = null;
    view7f080106.setOnClickListener(null);
    view7f080106 = null;
    view7f0800ea.setOnClickListener(null);
    view7f0800ea = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
  }
}
