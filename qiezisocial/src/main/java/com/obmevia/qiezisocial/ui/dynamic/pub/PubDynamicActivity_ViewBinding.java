/*
 * Looks up PubDynamicActivity's five view fields by id in a source view tree, throwing if any is
 * missing or of the wrong type. It also gives dpub_sure a debounced click that calls
 * onViewClicked. unbind nulls those fields and removes the listener, and it works only once.
 */
package com.obmevia.qiezisocial.ui.dynamic.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class PubDynamicActivity_ViewBinding implements Unbinder {
  private PubDynamicActivity target;

  /**
   * dpub_sure has no field on the activity; this reference exists only so unbind can remove its
   * listener.
   */
  private View dpubSureView;

  @UiThread
  public PubDynamicActivity_ViewBinding(PubDynamicActivity target) {
    // The lookup searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubDynamicActivity_ViewBinding(final PubDynamicActivity target, View source) {
    this.target = target;

    View view;
    target.dpubCamera = Utils.findRequiredViewAsType(source, R.id.dpub_camera, "field 'dpubCamera'", JCameraView.class);
    target.dpubAlbum = Utils.findRequiredViewAsType(source, R.id.dpub_album, "field 'dpubAlbum'", ImageView.class);
    target.dpubTxt = Utils.findRequiredViewAsType(source, R.id.dpub_txt, "field 'dpubTxt'", EditText.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.dpubNext = Utils.findRequiredViewAsType(source, R.id.dpub_next, "field 'dpubNext'", FrameLayout.class);
    // The error text names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.dpub_sure, "method 'onViewClicked'");
    dpubSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PubDynamicActivity target = this.target;
    // Calling unbind a second time throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dpubCamera = null;
    target.dpubAlbum = null;
    target.dpubTxt = null;
    target.bar = null;
    target.dpubNext = null;

    // Detaching the listener releases its captured reference to the activity.
    dpubSureView.setOnClickListener(null);
    dpubSureView = null;
  }
}
