/*
 * Connects RankShareActivity's bound fields and its onViewClicked handler to the views in its
 * layout, and later releases them. The constructor looks up each view by id under a source view,
 * casts it to the field's type, and routes rank_share clicks to the activity. unbind nulls each
 * field and detaches that click listener. One binding object serves one activity, and a second
 * unbind is refused.
 */
package com.obmevia.qiezisocial.ui.main;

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
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class RankShareActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, where it becomes null and marks the binding as cleared.
   */
  private RankShareActivity target;

  /**
   * Kept only so unbind can remove the click listener from rank_share.
   */
  private View rankShareView;

  @UiThread
  public RankShareActivity_ViewBinding(RankShareActivity target) {
    // Uses the whole window's decor view as the search root, so the activity's layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankShareActivity_ViewBinding(final RankShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing under source or the view has another
    // type, and its message names the field.
    target.shareLoca = Utils.findRequiredViewAsType(source, R.id.share_loca, "field 'shareLoca'", QzTextView.class);
    target.shareRqcodeImg = Utils.findRequiredViewAsType(source, R.id.share_rqcode_img, "field 'shareRqcodeImg'", RoundRectImageView.class);
    target.rankTop2Head = Utils.findRequiredViewAsType(source, R.id.rank_top2_head, "field 'rankTop2Head'", CircleImageView.class);
    target.rankTop2Nick = Utils.findRequiredViewAsType(source, R.id.rank_top2_nick, "field 'rankTop2Nick'", QzTextView.class);
    target.rankTop2Num = Utils.findRequiredViewAsType(source, R.id.rank_top2_num, "field 'rankTop2Num'", QzTextView.class);
    target.rankTop3Head = Utils.findRequiredViewAsType(source, R.id.rank_top3_head, "field 'rankTop3Head'", CircleImageView.class);
    target.rankTop3Nick = Utils.findRequiredViewAsType(source, R.id.rank_top3_nick, "field 'rankTop3Nick'", QzTextView.class);
    target.rankTop3Num = Utils.findRequiredViewAsType(source, R.id.rank_top3_num, "field 'rankTop3Num'", QzTextView.class);
    target.rankTop1Head = Utils.findRequiredViewAsType(source, R.id.rank_top1_head, "field 'rankTop1Head'", CircleImageView.class);
    target.rankTop1Nick = Utils.findRequiredViewAsType(source, R.id.rank_top1_nick, "field 'rankTop1Nick'", QzTextView.class);
    target.rankTop1Num = Utils.findRequiredViewAsType(source, R.id.rank_top1_num, "field 'rankTop1Num'", QzTextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // rank_share is looked up once and serves both as the field and as the click source, so the
    // error text names both.
    view = Utils.findRequiredView(source, R.id.rank_share, "field 'rankShare' and method 'onViewClicked'");
    target.rankShare = Utils.castView(view, R.id.rank_share, "field 'rankShare'", ImageView.class);
    rankShareView = view;
    // The debouncing listener drops a click that comes right after another one is handled, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.shareGp = Utils.findRequiredViewAsType(source, R.id.share_gp, "field 'shareGp'", FrameLayout.class);
    target.shareRy = Utils.findRequiredViewAsType(source, R.id.share_ry, "field 'shareRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankShareActivity target = this.target;
    // target is read and then nulled before the fields are cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLoca = null;
    target.shareRqcodeImg = null;
    target.rankTop2Head = null;
    target.rankTop2Nick = null;
    target.rankTop2Num = null;
    target.rankTop3Head = null;
    target.rankTop3Nick = null;
    target.rankTop3Num = null;
    target.rankTop1Head = null;
    target.rankTop1Nick = null;
    target.rankTop1Num = null;
    target.bar = null;
    target.rankShare = null;
    target.shareGp = null;
    target.shareRy = null;

    // Removing the listener keeps the view from holding the activity through the anonymous class.
    rankShareView.setOnClickListener(null);
    rankShareView = null;
  }
}
