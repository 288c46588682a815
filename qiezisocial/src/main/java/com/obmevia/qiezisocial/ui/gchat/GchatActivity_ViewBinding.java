/*
 * Binds seven views of the group chat screen by id into the activity's fields and clears them
 * again on unbind, following the ButterKnife Unbinder pattern.
 */
package com.obmevia.qiezisocial.ui.gchat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class GchatActivity_ViewBinding implements Unbinder {
  private GchatActivity target;

  @UiThread
  public GchatActivity_ViewBinding(GchatActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GchatActivity_ViewBinding(GchatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.gcRy = Utils.findRequiredViewAsType(source, R.id.gc_ry, "field 'gcRy'", RecyclerView.class);
    target.gKeyboard = Utils.findRequiredViewAsType(source, R.id.topic_keyboard, "field 'gKeyboard'", EmojiEmoticonsKeyBoard.class);
    target.gcAudioTop = Utils.findRequiredViewAsType(source, R.id.gc_audio_top, "field 'gcAudioTop'", ImageView.class);
    target.gcVoice = Utils.findRequiredViewAsType(source, R.id.gc_voice, "field 'gcVoice'", ImageView.class);
    target.gcAudioTopCancle = Utils.findRequiredViewAsType(source, R.id.gc_audio_top_cancle, "field 'gcAudioTopCancle'", ImageView.class);
    target.gcRecord = Utils.findRequiredViewAsType(source, R.id.gc_record, "field 'gcRecord'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GchatActivity target = this.target;
    // A second unbind fails here because target was cleared on the first call; clearing it before
    // the fields keeps this check meaningful.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.gcRy = null;
    target.gKeyboard = null;
    target.gcAudioTop = null;
    target.gcVoice = null;
    target.gcAudioTopCancle = null;
    target.gcRecord = null;
  }
}
