/*
 * Binds RankActivity's five view fields from its layout and clears them again in unbind; it sets
 * up no listeners. Each lookup throws an IllegalStateException when the id is missing or the view
 * has another type.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class RankActivity_ViewBinding implements Unbinder {
    private RankActivity target;

    @UiThread
    public RankActivity_ViewBinding(RankActivity target) {
        // Uses the window's decor view as the root, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RankActivity_ViewBinding(RankActivity target, View source) {
      this.target = target;

      target.rankFt = Utils.findRequiredViewAsType(source, R.id.rank_ft, "field 'rankFt'", FrameLayout.class);
      target.rankLabelGp = Utils.findRequiredViewAsType(source, R.id.rank_label_gp, "field 'rankLabelGp'", LinearLayout.class);
      target.customTv = Utils.findRequiredViewAsType(source, R.id.custom_tv, "field 'customTv'", QzTextView.class);
      target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
      target.topbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'topbar'", Topbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
      RankActivity target = this.target;
      // A second call to unbind throws instead of clearing anything again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      // Nulling the fields stops the activity from keeping references to its views after unbind.
      target.rankFt = null;
      target.rankLabelGp = null;
      target.customTv = null;
      target.rootView = null;
      target.topbar = null;
    }
}
