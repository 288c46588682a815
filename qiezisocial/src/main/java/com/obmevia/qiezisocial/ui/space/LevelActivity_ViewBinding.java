/*
 * Binds LevelActivity's views by id and links the experience-detail view's click to onViewClicked.
 * unbind reverses this: it clears the target's fields and removes the click listener from the view
 * that was stored.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class LevelActivity_ViewBinding implements Unbinder {
  private LevelActivity target;

  /**
   * Keeps the clicked view so that unbind can remove its listener after the target's field has
   * been cleared.
   */
  private View view7f08041a;

  /**
   * Uses the window's decor view as the root, so it must run after the activity has set its
   * content view.
   */
  @UiThread
  public LevelActivity_ViewBinding(LevelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LevelActivity_ViewBinding(final LevelActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.levelContinued5 = Utils.findRequiredViewAsType(source, R.id.level_continued5, "field 'levelContinued5'", QzTextView.class);
    target.levelContinued10 = Utils.findRequiredViewAsType(source, R.id.level_continued10, "field 'levelContinued10'", QzTextView.class);
    target.levelContinued20 = Utils.findRequiredViewAsType(source, R.id.level_continued20, "field 'levelContinued20'", QzTextView.class);
    target.levelHead = Utils.findRequiredViewAsType(source, R.id.level_head, "field 'levelHead'", CircleImageView.class);
    target.levelNick = Utils.findRequiredViewAsType(source, R.id.level_nick, "field 'levelNick'", QzTextView.class);
    // Here the view is found first and cast afterwards, because both the field and the click
    // binding need it.
    view = Utils.findRequiredView(source, R.id.level_expdetail, "field 'levelExpdetail' and method 'onViewClicked'");
    target.levelExpdetail = Utils.castView(view, R.id.level_expdetail, "field 'levelExpdetail'", QzTextView.class);
    view7f08041a = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched, so a quick double tap opens ExpDetailActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.levelLevel = Utils.findRequiredViewAsType(source, R.id.level_level, "field 'levelLevel'", TextView.class);
    target.levelProgress = Utils.findRequiredViewAsType(source, R.id.level_progress, "field 'levelProgress'", ProgressBar.class);
    target.levelExp = Utils.findRequiredViewAsType(source, R.id.level_exp, "field 'levelExp'", QzTextView.class);
    target.levelNextexp = Utils.findRequiredViewAsType(source, R.id.level_nextexp, "field 'levelNextexp'", QzTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelActivity target = this.target;
    // A second unbind call throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.levelContinued5 = null;
    target.levelContinued10 = null;
    target.levelContinued20 = null;
    target.levelHead = null;
    target.levelNick = null;
    target.levelExpdetail = null;
    target.levelLevel = null;
    target.levelProgress = null;
    target.levelExp = null;
    target.levelNextexp = null;

    // The listener is detached after the fields are cleared; view7f08041a still holds the view
    // here.
    view7f08041a.setOnClickListener(null);
    view7f08041a = null;
  }
}
