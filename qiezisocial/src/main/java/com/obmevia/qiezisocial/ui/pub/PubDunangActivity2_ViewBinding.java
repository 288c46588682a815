/*
 * Fills the activity's annotated view fields from a root view and routes four clickable views to
 * its onViewClicked method. Each lookup by id fails straight away if the view is missing or of the
 * wrong type. unbind reverses the work: it nulls every field, detaches the four listeners, and may
 * be called only once.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class PubDunangActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there turns a second call into an exception.
   */
  private PubDunangActivity2 target;

  /**
   * These four views are kept only so unbind can remove the listeners set on them.
   */
  private View playView;
  private View rerecordView;
  private View pubView;
  private View txtView;

  @UiThread
  public PubDunangActivity2_ViewBinding(PubDunangActivity2 target) {
    // Without an explicit root, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubDunangActivity2_ViewBinding(final PubDunangActivity2 target, View source) {
    this.target = target;

    View view;
    target.pubDunangVoice = Utils.findRequiredViewAsType(source, R.id.pub_dunang_voice, "field 'pubDunangVoice'", ImageView.class);
    target.pubDunangVoiceGp = Utils.findRequiredViewAsType(source, R.id.pub_dunang_voice_gp, "field 'pubDunangVoiceGp'", FrameLayout.class);
    target.pubDunangAudio = Utils.findRequiredViewAsType(source, R.id.pub_dunang_audio, "field 'pubDunangAudio'", ImageView.class);
    target.pubDunangRecordGp = Utils.findRequiredViewAsType(source, R.id.pub_dunang_record_gp, "field 'pubDunangRecordGp'", LinearLayout.class);
    // The view is fetched untyped first because it serves both as the typed field and as the
    // listener target.
    view = Utils.findRequiredView(source, R.id.pub_dunang_play, "field 'pubDunangPlay' and method 'onViewClicked'");
    target.pubDunangPlay = Utils.castView(view, R.id.pub_dunang_play, "field 'pubDunangPlay'", ImageView.class);
    playView = view;
    // The debouncing listener guards against repeated clicks in quick succession, for example a
    // double tap on publish starting two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each of the four listeners forwards to the same handler, which branches on the view id.
        target.onViewClicked(p0);
      }
    });
    target.pubDunangDura = Utils.findRequiredViewAsType(source, R.id.pub_dunang_dura, "field 'pubDunangDura'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pub_dunang_rerecord, "field 'pubDunangRerecord' and method 'onViewClicked'");
    target.pubDunangRerecord = Utils.castView(view, R.id.pub_dunang_rerecord, "field 'pubDunangRerecord'", TextView.class);
    rerecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub_dunang_pub, "field 'pubDunangPub' and method 'onViewClicked'");
    target.pubDunangPub = Utils.castView(view, R.id.pub_dunang_pub, "field 'pubDunangPub'", TextView.class);
    pubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pubDunangPubGp = Utils.findRequiredViewAsType(source, R.id.pub_dunang_pub_gp, "field 'pubDunangPubGp'", LinearLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", NiceVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.pub_dunang_txt, "field 'pubDunangTxt' and method 'onViewClicked'");
    target.pubDunangTxt = Utils.castView(view, R.id.pub_dunang_txt, "field 'pubDunangTxt'", TextView.class);
    txtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PubDunangActivity2 target = this.target;
    // Clearing target before the fields makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pubDunangVoice = null;
    target.pubDunangVoiceGp = null;
    target.pubDunangAudio = null;
    target.pubDunangRecordGp = null;
    target.pubDunangPlay = null;
    target.pubDunangDura = null;
    target.pubDunangRerecord = null;
    target.pubDunangPub = null;
    target.pubDunangPubGp = null;
    target.bar = null;
    target.player = null;
    target.pubDunangTxt = null;

    // Detaching the listeners stops the views from holding references back to the activity.
    playView.setOnClickListener(null);
    playView = null;
    rerecordView.setOnClickListener(null);
    rerecordView = null;
    pubView.setOnClickListener(null);
    pubView = null;
    txtView.setOnClickListener(null);
    txtView = null;
  }
}
