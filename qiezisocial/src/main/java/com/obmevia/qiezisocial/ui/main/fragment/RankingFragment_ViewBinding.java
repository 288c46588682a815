/*
 * Binds RankingFragment to its layout. Four views are stored in the fragment's fields. Six views,
 * including the three top-rank head images, get debounced click listeners that all call the
 * fragment's single onViewClicked. Each clicked view is also kept in a field here so that unbind
 * can later detach its listener. unbind clears the fragment fields and the listeners and can run
 * only once.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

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

public class RankingFragment_ViewBinding implements Unbinder {
  private RankingFragment target;

  /**
   * There is one field per clicked view. The three head images are held only here, because the
   * fragment fills its own head fields by hand from a separately inflated header.
   */
  private View view2131624724;

  private View view2131624721;

  private View view2131624723;

  private View view2131624732;

  private View view2131624728;

  private View view2131624727;

  @UiThread
  public RankingFragment_ViewBinding(final RankingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // TextView, so a layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.rank_rule, "field 'rankRule' and method 'onViewClicked'");
    target.rankRule = Utils.castView(view, R.id.rank_rule, "field 'rankRule'", TextView.class);
    view2131624724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rankRy = Utils.findRequiredViewAsType(source, R.id.rank_ry, "field 'rankRy'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rank_yjzz, "field 'rankYjzz' and method 'onViewClicked'");
    target.rankYjzz = Utils.castView(view, R.id.rank_yjzz, "field 'rankYjzz'", FrameLayout.class);
    view2131624721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_share, "field 'rankShare' and method 'onViewClicked'");
    target.rankShare = Utils.castView(view, R.id.rank_share, "field 'rankShare'", ImageView.class);
    view2131624723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener is attached here. No fragment field receives this view, and its clicks reach
    // the rank_top2_head case of onViewClicked.
    view = Utils.findRequiredView(source, R.id.rank_top2_head, "method 'onViewClicked'");
    view2131624732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_top3_head, "method 'onViewClicked'");
    view2131624728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_top1_head, "method 'onViewClicked'");
    view2131624727 = view;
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
    RankingFragment target = this.target;
    // A second call throws, because target is nulled first. Listeners are removed before the view
    // fields are dropped, so the views no longer call into the fragment after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankRule = null;
    target.rankRy = null;
    target.rankYjzz = null;
    target.rankShare = null;

    view2131624724.setOnClickListener(null);
    view2131624724 = null;
    view2131624721.setOnClickListener(null);
    view2131624721 = null;
    view2131624723.setOnClickListener(null);
    view2131624723 = null;
    view2131624732.setOnClickListener(null);
    view2131624732 = null;
    view2131624728.setOnClickListener(null);
    view2131624728 = null;
    view2131624727.setOnClickListener(null);
    view2131624727 = null;
  }
}
