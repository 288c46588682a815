/*
 * Connects MatchFragment's three annotated fields to views in its layout. Both the match image and
 * the set-question image get debounced click listeners that call the same onViewClicked(View),
 * passing the clicked view. unbind nulls the fields and detaches both listeners; a second call
 * throws.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout;

public class MatchFragment_ViewBinding implements Unbinder {
  private MatchFragment target;

  /**
   * Both clickable views are kept so that unbind can remove their listeners.
   */
  private View ftMatchImgView;
  private View ftMatchSetquestionView;

  @UiThread
  public MatchFragment_ViewBinding(final MatchFragment target, View source) {
    this.target = target;

    View view;
    target.ftMatchFlotageLayout = Utils.findRequiredViewAsType(source, R.id.ft_match_flotage_layout, "field 'ftMatchFlotageLayout'", FlotageImgLayout.class);
    view = Utils.findRequiredView(source, R.id.ft_match_img, "field 'ftMatchImg' and method 'onViewClicked'");
    target.ftMatchImg = Utils.castView(view, R.id.ft_match_img, "field 'ftMatchImg'", ImageView.class);
    ftMatchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets the single handler tell which of the two images was clicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ft_match_setquestion, "field 'ftMatchSetquestion' and method 'onViewClicked'");
    target.ftMatchSetquestion = Utils.castView(view, R.id.ft_match_setquestion, "field 'ftMatchSetquestion'", ImageView.class);
    ftMatchSetquestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MatchFragment target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ftMatchFlotageLayout = null;
    target.ftMatchImg = null;
    target.ftMatchSetquestion = null;

    // Removes the listeners so neither view keeps the fragment reachable.
    ftMatchImgView.setOnClickListener(null);
    ftMatchImgView = null;
    ftMatchSetquestionView.setOnClickListener(null);
    ftMatchSetquestionView = null;
  }
}
