/*
 * Connects MsgFragment to its inflated layout. The constructor looks up each required view by id
 * in the source view, casts it to the field's type and assigns it to the fragment. Clicks on three
 * of those views are sent to the fragment's onViewClicked. Those three views are also kept in this
 * object's own fields so that unbind can later detach their listeners. unbind may run only once
 * per binding, and afterwards the fragment's view fields are null again.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.VerticalScrollTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  /**
   * Clickable views are kept here as well as in the fragment, so unbind can still remove their
   * listeners after the fragment's fields are cleared.
   */
  private View view2131624378;

  private View view2131624387;

  private View view2131624382;

  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    target.ry = Utils.findRequiredViewAsType(source, R.id.ft_msg_ry, "field 'ry'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ft_msg_pubquestion, "field 'ftMsgPubquestion' and method 'onViewClicked'");
    target.ftMsgPubquestion = Utils.castView(view, R.id.ft_msg_pubquestion, "field 'ftMsgPubquestion'", FrameLayout.class);
    view2131624378 = view;
    // All three click targets share the fragment's single onViewClicked, which has to tell them
    // apart by view id. The debouncing listener filters out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.publabel = Utils.findRequiredViewAsType(source, R.id.msg_pub_label, "field 'publabel'", VerticalScrollTextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ft_msg_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.msgPubHint = Utils.findRequiredViewAsType(source, R.id.ft_msg_pub_hint, "field 'msgPubHint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_search, "field 'funcImg' and method 'onViewClicked'");
    target.funcImg = Utils.castView(view, R.id.home_search, "field 'funcImg'", ImageView.class);
    view2131624387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ft_msg_loving, "field 'imgLoving' and method 'onViewClicked'");
    target.imgLoving = Utils.castView(view, R.id.ft_msg_loving, "field 'imgLoving'", ImageView.class);
    view2131624382 = view;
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
    MsgFragment target = this.target;
    // A second unbind finds target already null and fails here, so the clearing below happens only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry = null;
    target.ftMsgPubquestion = null;
    target.publabel = null;
    target.refreshLayout = null;
    target.msgPubHint = null;
    target.funcImg = null;
    target.imgLoving = null;

    view2131624378.setOnClickListener(null);
    view2131624378 = null;
    view2131624387.setOnClickListener(null);
    view2131624387 = null;
    view2131624382.setOnClickListener(null);
    view2131624382 = null;
  }
}
