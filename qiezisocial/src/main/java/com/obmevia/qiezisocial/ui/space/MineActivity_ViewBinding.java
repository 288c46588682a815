/*
 * Wires MineActivity's view fields to the views in its layout and routes clicks on the settings
 * view to onViewClicked. Every lookup is required and fails if the id is missing or the view has
 * the wrong class, so the layout must be set before binding. unbind undoes the work once and
 * rejects a second call.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  /**
   * Kept only so unbind can detach the click listener installed on the settings view.
   */
  private View view2131820951;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    // The window's decor view is the search root, so any view in the activity's hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    target.mineName = Utils.findRequiredViewAsType(source, R.id.mine_name, "field 'mineName'", TextView.class);
    target.mineHead = Utils.findRequiredViewAsType(source, R.id.mine_head, "field 'mineHead'", CircleImageView.class);
    target.mineAccount = Utils.findRequiredViewAsType(source, R.id.mine_account, "field 'mineAccount'", TextView.class);
    target.mineData = Utils.findRequiredViewAsType(source, R.id.mine_set_data, "field 'mineData'", TextView.class);
    target.mineAlbum = Utils.findRequiredViewAsType(source, R.id.mine_album, "field 'mineAlbum'", CircleImageView.class);
    target.mineAlbumNum = Utils.findRequiredViewAsType(source, R.id.mine_album_num, "field 'mineAlbumNum'", TextView.class);
    target.mineTab = Utils.findRequiredViewAsType(source, R.id.mine_tab, "field 'mineTab'", TabLayout.class);
    target.mineVp = Utils.findRequiredViewAsType(source, R.id.mine_vp, "field 'mineVp'", ViewPager.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // This id supplies both a field and a click handler, so the plain view is fetched first and
    // then cast, keeping one reference for the listener.
    view = Utils.findRequiredView(source, R.id.mine_setting, "field 'mineSetting' and method 'onViewClicked'");
    target.mineSetting = Utils.castView(view, R.id.mine_setting, "field 'mineSetting'", ImageView.class);
    view2131820951 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mineAge = Utils.findRequiredViewAsType(source, R.id.mine_age, "field 'mineAge'", TextView.class);
    target.mineHeight = Utils.findRequiredViewAsType(source, R.id.mine_height, "field 'mineHeight'", TextView.class);
    target.mineInster = Utils.findRequiredViewAsType(source, R.id.mine_inster, "field 'mineInster'", TextView.class);
    target.mineSex = Utils.findRequiredViewAsType(source, R.id.mine_sex, "field 'mineSex'", ImageView.class);
    target.mineAlbumGp = Utils.findRequiredViewAsType(source, R.id.mine_album_gp, "field 'mineAlbumGp'", CircleRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineActivity target = this.target;
    // A binding can be cleared only once; a null target means it already was.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop referencing its views after teardown.
    target.mineName = null;
    target.mineHead = null;
    target.mineAccount = null;
    target.mineData = null;
    target.mineAlbum = null;
    target.mineAlbumNum = null;
    target.mineTab = null;
    target.mineVp = null;
    target.bar = null;
    target.mineSetting = null;
    target.mineAge = null;
    target.mineHeight = null;
    target.mineInster = null;
    target.mineSex = null;
    target.mineAlbumGp = null;

    // Removes the listener, whose anonymous class references target, so the view no longer keeps
    // the activity reachable.
    view2131820951.setOnClickListener(null);
    view2131820951 = null;
  }
}
