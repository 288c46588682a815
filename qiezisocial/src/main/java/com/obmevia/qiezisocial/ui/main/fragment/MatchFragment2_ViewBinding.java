/*
 * Connects MatchFragment2's annotated fields to views in its inflated layout, and undoes that
 * link. The constructor looks up each required view by id and casts it to the field's type. It
 * also gives the set-question image a debounced click listener that calls onViewClicked. unbind
 * clears the fields and the listener; a second call throws.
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
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout2;

public class MatchFragment2_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private MatchFragment2 target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View ftMatchSetquestionView;

  @UiThread
  public MatchFragment2_ViewBinding(final MatchFragment2 target, View source) {
    this.target = target;

    View view;
    target.ftMatchRy = Utils.findRequiredViewAsType(source, R.id.ft_match_ry, "field 'ftMatchRy'", RecyclerView.class);
    target.ftMatchFlotageview = Utils.findRequiredViewAsType(source, R.id.ft_match_flotageview, "field 'ftMatchFlotageview'", FlotageImgLayout2.class);
    // Found as a plain View first, because the same view is both cast into the field and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.ft_match_setquestion, "field 'ftMatchSetquestion' and method 'onViewClicked'");
    target.ftMatchSetquestion = Utils.castView(view, R.id.ft_match_setquestion, "field 'ftMatchSetquestion'", ImageView.class);
    ftMatchSetquestionView = view;
    // The debouncing listener drops rapid repeat clicks, so the set-question screen is not opened
    // twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The match image gets no click listener here; its touch handling is set in
    // MatchFragment2.initEvent.
    target.matchImg = Utils.findRequiredViewAsType(source, R.id.ft_match_img, "field 'matchImg'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
    target.shadowView = Utils.findRequiredViewAsType(source, R.id.ft_match_shadow, "field 'shadowView'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MatchFragment2 target = this.target;
    // A second unbind fails fast instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ftMatchRy = null;
    target.ftMatchFlotageview = null;
    target.ftMatchSetquestion = null;
    target.matchImg = null;
    target.rootView = null;
    target.shadowView = null;

    // Detaching the listener stops the view from holding a reference back to the fragment.
    ftMatchSetquestionView.setOnClickListener(null);
    ftMatchSetquestionView = null;
  }
}
