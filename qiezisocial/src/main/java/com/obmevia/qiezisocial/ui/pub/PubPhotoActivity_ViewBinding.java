/*
 * Connects PubPhotoActivity's layout to its fields and click handler with ButterKnife. The
 * constructor looks up sixteen views under a root view and stores them in the activity's fields.
 * It attaches a debounced click listener to thirteen of them, and each listener forwards to
 * target.onViewClicked. The clicked views are also kept in private fields so that unbind can
 * detach their listeners later. Binding must happen after the activity's content view is set, and
 * unbind may run only once, since a second call throws.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/**
 * Holds the bound activity and the clickable views from construction until unbind; after unbind
 * the instance cannot be reused.
 */
public class PubPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value here is how a repeated unbind is detected.
   */
  private PubPhotoActivity target;

  /**
   * Each of the thirteen View fields below keeps one clickable view so unbind can remove its
   * listener; pubPhSureView is the only one with no matching activity field.
   */
  private View pubPhImgView;

  private View pubPhTxt1View;

  private View pubPhTxt2View;

  private View pubPhTxt3View;

  private View pubPhTxt4View;

  private View pubPhTxt5View;

  private View pubPhTxt6View;

  private View pubPhTxt7View;

  private View pubPhTxt8View;

  private View pubPhTxt9View;

  private View pubPhStatGpView;

  private View shadeBgView;

  private View pubPhSureView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found; if the content view is not set yet, the first lookup throws.
   */
  @UiThread
  public PubPhotoActivity_ViewBinding(PubPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubPhotoActivity_ViewBinding(final PubPhotoActivity target, View source) {
    this.target = target;

    // Reused as a scratch slot for each clickable view between the lookup, the cast and the
    // listener assignment.
    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    view = Utils.findRequiredView(source, R.id.pub_ph_img, "field 'pubPhImg' and method 'onViewClicked'");
    target.pubPhImg = Utils.castView(view, R.id.pub_ph_img, "field 'pubPhImg'", CircleImageView.class);
    pubPhImgView = view;
    // DebouncingOnClickListener drops any debounced click, on this or another view, that arrives
    // before it re-enables itself on the main thread, so a quick double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener in this class calls the same method with the clicked view, so the
        // activity must tell the sources apart by view id.
        target.onViewClicked(clicked);
      }
    });
    // No click listener is attached to this text view, so it needs no saved View field.
    target.pubPhNum = Utils.findRequiredViewAsType(source, R.id.pub_ph_num, "field 'pubPhNum'", TextView.class);
    // The nine pub_ph_txt views are bound the same way, each as a FrameLayout with its own
    // listener and its own saved View field.
    view = Utils.findRequiredView(source, R.id.pub_ph_txt1, "field 'pubPhTxt1' and method 'onViewClicked'");
    target.pubPhTxt1 = Utils.castView(view, R.id.pub_ph_txt1, "field 'pubPhTxt1'", FrameLayout.class);
    pubPhTxt1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt2, "field 'pubPhTxt2' and method 'onViewClicked'");
    target.pubPhTxt2 = Utils.castView(view, R.id.pub_ph_txt2, "field 'pubPhTxt2'", FrameLayout.class);
    pubPhTxt2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt3, "field 'pubPhTxt3' and method 'onViewClicked'");
    target.pubPhTxt3 = Utils.castView(view, R.id.pub_ph_txt3, "field 'pubPhTxt3'", FrameLayout.class);
    pubPhTxt3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt4, "field 'pubPhTxt4' and method 'onViewClicked'");
    target.pubPhTxt4 = Utils.castView(view, R.id.pub_ph_txt4, "field 'pubPhTxt4'", FrameLayout.class);
    pubPhTxt4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt5, "field 'pubPhTxt5' and method 'onViewClicked'");
    target.pubPhTxt5 = Utils.castView(view, R.id.pub_ph_txt5, "field 'pubPhTxt5'", FrameLayout.class);
    pubPhTxt5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt6, "field 'pubPhTxt6' and method 'onViewClicked'");
    target.pubPhTxt6 = Utils.castView(view, R.id.pub_ph_txt6, "field 'pubPhTxt6'", FrameLayout.class);
    pubPhTxt6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt7, "field 'pubPhTxt7' and method 'onViewClicked'");
    target.pubPhTxt7 = Utils.castView(view, R.id.pub_ph_txt7, "field 'pubPhTxt7'", FrameLayout.class);
    pubPhTxt7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt8, "field 'pubPhTxt8' and method 'onViewClicked'");
    target.pubPhTxt8 = Utils.castView(view, R.id.pub_ph_txt8, "field 'pubPhTxt8'", FrameLayout.class);
    pubPhTxt8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_ph_txt9, "field 'pubPhTxt9' and method 'onViewClicked'");
    target.pubPhTxt9 = Utils.castView(view, R.id.pub_ph_txt9, "field 'pubPhTxt9'", FrameLayout.class);
    pubPhTxt9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as CircleRelativeLayout; castView throws if the layout declares another view class
    // under this id.
    view = Utils.findRequiredView(source, R.id.pub_ph_stat_gp, "field 'pubPhStatGp' and method 'onViewClicked'");
    target.pubPhStatGp = Utils.castView(view, R.id.pub_ph_stat_gp, "field 'pubPhStatGp'", CircleRelativeLayout.class);
    pubPhStatGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The two TextViews of the status group are bound for display only, without listeners.
    target.pubPhStat = Utils.findRequiredViewAsType(source, R.id.pub_ph_stat, "field 'pubPhStat'", TextView.class);
    target.pubPhStatHint = Utils.findRequiredViewAsType(source, R.id.pub_ph_stat_hint, "field 'pubPhStatHint'", TextView.class);
    // The shade view is clickable too, so a tap on it reaches onViewClicked like any button.
    view = Utils.findRequiredView(source, R.id.shade_bg, "field 'shadeBg' and method 'onViewClicked'");
    target.shadeBg = Utils.castView(view, R.id.shade_bg, "field 'shadeBg'", FrameLayout.class);
    shadeBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This view is bound for its click only: it is not cast or stored on the activity, and its
    // description string names just the method.
    view = Utils.findRequiredView(source, R.id.pub_ph_sure, "method 'onViewClicked'");
    pubPhSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears target first and throws on a second call, then nulls every activity field set in the
   * constructor and detaches all thirteen listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PubPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields leaves the activity with no references to its views once bindings are
    // released.
    target.bar = null;
    target.pubPhImg = null;
    target.pubPhNum = null;
    target.pubPhTxt1 = null;
    target.pubPhTxt2 = null;
    target.pubPhTxt3 = null;
    target.pubPhTxt4 = null;
    target.pubPhTxt5 = null;
    target.pubPhTxt6 = null;
    target.pubPhTxt7 = null;
    target.pubPhTxt8 = null;
    target.pubPhTxt9 = null;
    target.pubPhStatGp = null;
    target.pubPhStat = null;
    target.pubPhStatHint = null;
    target.shadeBg = null;

    // Each listener captures target, so removing it breaks the path from the view back to the
    // activity; the saved field is then dropped.
    pubPhImgView.setOnClickListener(null);
    pubPhImgView = null;
    pubPhTxt1View.setOnClickListener(null);
    pubPhTxt1View = null;
    pubPhTxt2View.setOnClickListener(null);
    pubPhTxt2View = null;
    pubPhTxt3View.setOnClickListener(null);
    pubPhTxt3View = null;
    pubPhTxt4View.setOnClickListener(null);
    pubPhTxt4View = null;
    pubPhTxt5View.setOnClickListener(null);
    pubPhTxt5View = null;
    pubPhTxt6View.setOnClickListener(null);
    pubPhTxt6View = null;
    pubPhTxt7View.setOnClickListener(null);
    pubPhTxt7View = null;
    pubPhTxt8View.setOnClickListener(null);
    pubPhTxt8View = null;
    pubPhTxt9View.setOnClickListener(null);
    pubPhTxt9View = null;
    pubPhStatGpView.setOnClickListener(null);
    pubPhStatGpView = null;
    shadeBgView.setOnClickListener(null);
    shadeBgView = null;
    pubPhSureView.setOnClickListener(null);
    pubPhSureView = null;
  }
}
