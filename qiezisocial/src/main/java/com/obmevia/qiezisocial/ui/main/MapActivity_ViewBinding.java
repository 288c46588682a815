/*
 * ButterKnife binding for MapActivity. The constructor looks up the four required views under the
 * given root, or the window's decor view, and assigns them to the activity's package-private
 * fields; unbind sets those fields back to null.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.keyboard.SearchKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.searchKeyBoard = Utils.findRequiredViewAsType(source, R.id.search_keyboard, "field 'searchKeyBoard'", SearchKeyBoard.class);
    target.myLocaBtn = Utils.findRequiredViewAsType(source, R.id.my_loca_btn, "field 'myLocaBtn'", ImageView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.searchKeyBoard = null;
    target.myLocaBtn = null;
    target.bar = null;
  }
}
