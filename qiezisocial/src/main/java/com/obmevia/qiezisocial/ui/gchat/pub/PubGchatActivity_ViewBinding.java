/*
 * Connects PubGchatActivity's annotated fields to views in a given root, which is the activity's
 * decor view by default. Clicks on the album and send views go to onViewClicked through debouncing
 * listeners. unbind reverses this: it nulls the fields, detaches both listeners and rejects a
 * second call.
 */
package com.obmevia.qiezisocial.ui.gchat.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class PubGchatActivity_ViewBinding implements Unbinder {
  private PubGchatActivity target;

  /**
   * Kept so unbind can remove the album view's click listener.
   */
  private View view2131821062;

  /**
   * Kept so unbind can remove the send view's click listener.
   */
  private View view2131821065;

  @UiThread
  public PubGchatActivity_ViewBinding(PubGchatActivity target) {
    // Binding against the decor view lets the lookups reach any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubGchatActivity_ViewBinding(final PubGchatActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, with the quoted field text in
    // its message.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.gpubTxt = Utils.findRequiredViewAsType(source, R.id.gpub_txt, "field 'gpubTxt'", EditText.class);
    // The album view is both a field and a click source, so it is found once, cast, then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.gpub_album, "field 'gpubAlbum' and method 'onViewClicked'");
    target.gpubAlbum = Utils.castView(view, R.id.gpub_album, "field 'gpubAlbum'", CircleImageView.class);
    view2131821062 = view;
    // DebouncingOnClickListener drops rapid repeat clicks; both listeners pass the clicked View to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gpubPlay = Utils.findRequiredViewAsType(source, R.id.gpub_play, "field 'gpubPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gpub_sure, "field 'gpubSure' and method 'onViewClicked'");
    target.gpubSure = Utils.castView(view, R.id.gpub_sure, "field 'gpubSure'", TextView.class);
    view2131821065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gpubAlbumNum = Utils.findRequiredViewAsType(source, R.id.gpub_album_num, "field 'gpubAlbumNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubGchatActivity target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.gpubTxt = null;
    target.gpubAlbum = null;
    target.gpubPlay = null;
    target.gpubSure = null;
    target.gpubAlbumNum = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    view2131821062.setOnClickListener(null);
    view2131821062 = null;
    view2131821065.setOnClickListener(null);
    view2131821065 = null;
  }
}
