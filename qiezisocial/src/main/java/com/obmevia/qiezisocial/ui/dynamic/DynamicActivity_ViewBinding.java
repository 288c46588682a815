/*
 * Looks up DynamicActivity's view fields by resource id in a source view tree, which by default is
 * the activity's window decor view. Any missing view, or one of the wrong type, makes the lookup
 * throw. The constructor also gives info_head a debounced click that calls target.onViewClicked.
 * unbind nulls every bound field and removes that listener, and it can run only once because the
 * target reference doubles as the "still bound" flag.
 */
package com.obmevia.qiezisocial.ui.dynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.obmevia.qiezisocial.widget.viewPager.NoScrollViewPager;

public class DynamicActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; a null value means the bindings have already been cleared.
   */
  private DynamicActivity target;

  /**
   * Kept separately so unbind can detach the click listener after target.infoHead has been nulled.
   */
  private View infoHeadView;

  @UiThread
  public DynamicActivity_ViewBinding(DynamicActivity target) {
    // The search covers the whole decor view, so the activity's content view must already be set
    // or the required lookups will throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicActivity_ViewBinding(final DynamicActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.bar is absent or is not a Topbar; the quoted text names the field in that
    // error.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.topicKeyboard = Utils.findRequiredViewAsType(source, R.id.topic_keyboard, "field 'topicKeyboard'", EmojiEmoticonsKeyBoard.class);
    target.infoTxt1 = Utils.findRequiredViewAsType(source, R.id.info_txt1, "field 'infoTxt1'", TextView.class);
    target.infoAlbum = Utils.findRequiredViewAsType(source, R.id.info_album, "field 'infoAlbum'", CircleImageView.class);
    target.infoTxt2 = Utils.findRequiredViewAsType(source, R.id.info_txt2, "field 'infoTxt2'", TextView.class);
    // Fetched as a plain View first because this one view both fills a field and gets a listener,
    // and the error text names both uses.
    view = Utils.findRequiredView(source, R.id.info_head, "field 'infoHead' and method 'onViewClicked'");
    target.infoHead = Utils.castView(view, R.id.info_head, "field 'infoHead'", CircleImageView.class);
    infoHeadView = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks before doClick reaches the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.infoName = Utils.findRequiredViewAsType(source, R.id.info_name, "field 'infoName'", TextView.class);
    target.infoGuanzhu = Utils.findRequiredViewAsType(source, R.id.info_guanzhu, "field 'infoGuanzhu'", TextView.class);
    target.infoTime = Utils.findRequiredViewAsType(source, R.id.info_time, "field 'infoTime'", TextView.class);
    target.infoAge = Utils.findRequiredViewAsType(source, R.id.info_age, "field 'infoAge'", TextView.class);
    target.infoXz = Utils.findRequiredViewAsType(source, R.id.info_xz, "field 'infoXz'", TextView.class);
    target.infoTxtBg = Utils.findRequiredViewAsType(source, R.id.info_txt_bg, "field 'infoTxtBg'", FrameLayout.class);
    target.infoBg = Utils.findRequiredViewAsType(source, R.id.info_bg, "field 'infoBg'", CircleRelativeLayout.class);
    target.infoAlbumBg = Utils.findRequiredViewAsType(source, R.id.info_album_bg, "field 'infoAlbumBg'", CircleRelativeLayout.class);
    target.infoPlay = Utils.findRequiredViewAsType(source, R.id.info_play, "field 'infoPlay'", ImageView.class);
    target.infoVp = Utils.findRequiredViewAsType(source, R.id.info_vp, "field 'infoVp'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.topicKeyboard = null;
    target.infoTxt1 = null;
    target.infoAlbum = null;
    target.infoTxt2 = null;
    target.infoHead = null;
    target.infoName = null;
    target.infoGuanzhu = null;
    target.infoTime = null;
    target.infoAge = null;
    target.infoXz = null;
    target.infoTxtBg = null;
    target.infoBg = null;
    target.infoAlbumBg = null;
    target.infoPlay = null;
    target.infoVp = null;

    // Removing the listener drops the anonymous class's reference to the activity along with the
    // stored view.
    infoHeadView.setOnClickListener(null);
    infoHeadView = null;
  }
}
