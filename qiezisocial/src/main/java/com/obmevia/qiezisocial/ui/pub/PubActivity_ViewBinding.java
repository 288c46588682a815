/*
 * Binds the PubActivity layout's views into the activity's fields and sends clicks on four of
 * those views to the activity's onViewClicked(View); unbind undoes both. The constructor finds
 * each view by resource id under a source view and casts it to the field's type. It also keeps its
 * own reference to each clickable view so the listener can be removed later. Construction must
 * come first, and unbind may run only once: a second call finds target already cleared and throws.
 */
package com.obmevia.qiezisocial.ui.pub;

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
import com.obmevia.qiezisocial.widget.AudioPlayView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class PubActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null here means the binding has already been
   * released.
   */
  private PubActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity field holds the cast copy of
   * the same view.
   */
  private View pubVideoGpView;
  private View pubDeleteView;
  private View pubSelectVideoView;
  private View pubRecordView;

  /**
   * Uses the window's decor view as the lookup root, so each id must exist somewhere in the
   * activity's window hierarchy.
   */
  @UiThread
  public PubActivity_ViewBinding(PubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubActivity_ViewBinding(final PubActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // The lookup and the cast are split here because the same plain View also gets a click
    // listener; a missing id or a wrong type makes the Utils call throw instead of leaving the
    // field null.
    view = Utils.findRequiredView(source, R.id.pub_video_gp, "field 'pubVideoGp' and method 'onViewClicked'");
    target.pubVideoGp = Utils.castView(view, R.id.pub_video_gp, "field 'pubVideoGp'", FrameLayout.class);
    pubVideoGpView = view;
    // The listener passes the clicked view on, so onViewClicked tells the four sources apart by
    // the view it receives; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pubAudioView = Utils.findRequiredViewAsType(source, R.id.pub_audio_view, "field 'pubAudioView'", AudioPlayView.class);
    view = Utils.findRequiredView(source, R.id.pub_delete, "field 'pubDelete' and method 'onViewClicked'");
    target.pubDelete = Utils.castView(view, R.id.pub_delete, "field 'pubDelete'", ImageView.class);
    pubDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pubSelectAudio = Utils.findRequiredViewAsType(source, R.id.pub_select_audio, "field 'pubSelectAudio'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pub_select_video, "field 'pubSelectVideo' and method 'onViewClicked'");
    target.pubSelectVideo = Utils.castView(view, R.id.pub_select_video, "field 'pubSelectVideo'", ImageView.class);
    pubSelectVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pubHint = Utils.findRequiredViewAsType(source, R.id.pub_hint, "field 'pubHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pub_record, "field 'pubRecord' and method 'onViewClicked'");
    target.pubRecord = Utils.castView(view, R.id.pub_record, "field 'pubRecord'", ImageView.class);
    pubRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pubBottomView = Utils.findRequiredViewAsType(source, R.id.pub_bottom_view, "field 'pubBottomView'", FrameLayout.class);
    target.pubVideoAlbum = Utils.findRequiredViewAsType(source, R.id.pub_video_album, "field 'pubVideoAlbum'", ImageView.class);
    target.pubVideoplayer = Utils.findRequiredViewAsType(source, R.id.pub_videoplayer, "field 'pubVideoplayer'", NiceVideoPlayer.class);
    target.pubVoice = Utils.findRequiredViewAsType(source, R.id.pub_voice, "field 'pubVoice'", ImageView.class);
    target.pubVoiceGp = Utils.findRequiredViewAsType(source, R.id.pub_voice_gp, "field 'pubVoiceGp'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before nulling the field, so the lines below can still clear
    // its views.
    PubActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the layout once the binding is
    // released.
    target.bar = null;
    target.pubVideoGp = null;
    target.pubAudioView = null;
    target.pubDelete = null;
    target.pubSelectAudio = null;
    target.pubSelectVideo = null;
    target.pubHint = null;
    target.pubRecord = null;
    target.pubBottomView = null;
    target.pubVideoAlbum = null;
    target.pubVideoplayer = null;
    target.pubVoice = null;
    target.pubVoiceGp = null;

    // Each listener is removed before its view reference is dropped; the listeners capture the
    // activity, so leaving them attached would keep the activity reachable through the views.
    pubVideoGpView.setOnClickListener(null);
    pubVideoGpView = null;
    pubDeleteView.setOnClickListener(null);
    pubDeleteView = null;
    pubSelectVideoView.setOnClickListener(null);
    pubSelectVideoView = null;
    pubRecordView.setOnClickListener(null);
    pubRecordView = null;
  }
}
