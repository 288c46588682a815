/*
 * Binds the call screen's views from the layout into the fields of a ChatAVActivity, and sends
 * clicks on seven of those views to its onViewClicked method. The constructor looks up every view
 * by id, casts it and stores it on the target. Views that take clicks are also kept in this
 * object's own fields so that unbind can later remove their listeners. unbind clears the target's
 * fields, removes each listener and may run only once.
 */
package com.obmevia.qiezisocial.ui.chat;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;

public class ChatAVActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here means the bindings are already cleared and a
   * second unbind throws.
   */
  private ChatAVActivity target;

  /**
   * This and the next six view fields hold the clickable views separately from the target's typed
   * fields, so unbind can still reach them to remove their listeners after the target's fields are
   * nulled.
   */
  private View videoSwapView;

  private View videoMuteView;

  private View audioMuteView;

  private View audioHsView;

  private View chatHandUpView;

  private View chatRejectView;

  private View chatAllowView;

  @UiThread
  public ChatAVActivity_ViewBinding(ChatAVActivity target) {
    // Searches the window's decor view, the root of the whole window, so any id in the activity's
    // content layout can be found; setContentView must already have run or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatAVActivity_ViewBinding(final ChatAVActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type; the quoted description is used only in that error message.
    target.chatSurfacev = Utils.findRequiredViewAsType(source, R.id.chat_surfacev, "field 'chatSurfacev'", GLSurfaceView.class);
    target.chatBg = Utils.findRequiredViewAsType(source, R.id.chat_bg, "field 'chatBg'", FrameLayout.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'videoImg'", CircleImageView.class);
    target.videoName = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'videoName'", TextView.class);
    target.videoState = Utils.findRequiredViewAsType(source, R.id.video_state, "field 'videoState'", TextView.class);
    target.videoHeadGp = Utils.findRequiredViewAsType(source, R.id.video_head_gp, "field 'videoHeadGp'", LinearLayout.class);
    // The view is fetched untyped first so the same reference can be both cast into the target's
    // field and kept in videoSwapView for attaching and later removing the listener.
    view = Utils.findRequiredView(source, R.id.video_swap, "field 'videoSwap' and method 'onViewClicked'");
    target.videoSwap = Utils.castView(view, R.id.video_swap, "field 'videoSwap'", LinearLayout.class);
    videoSwapView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks that arrive in quick
    // succession, so a fast double tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven clickable views call this one method, and it receives the clicked view v, so
        // the activity must tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_mute, "field 'videoMute' and method 'onViewClicked'");
    target.videoMute = Utils.castView(view, R.id.video_mute, "field 'videoMute'", LinearLayout.class);
    videoMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoFuncGp = Utils.findRequiredViewAsType(source, R.id.video_func_gp, "field 'videoFuncGp'", FrameLayout.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audio_img, "field 'audioImg'", CircleImageView.class);
    target.audioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'audioName'", TextView.class);
    target.audioState = Utils.findRequiredViewAsType(source, R.id.audio_state, "field 'audioState'", TextView.class);
    target.audioHeadGp = Utils.findRequiredViewAsType(source, R.id.audio_head_gp, "field 'audioHeadGp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.audio_mute, "field 'audioMute' and method 'onViewClicked'");
    target.audioMute = Utils.castView(view, R.id.audio_mute, "field 'audioMute'", LinearLayout.class);
    audioMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_hs, "field 'audioHs' and method 'onViewClicked'");
    target.audioHs = Utils.castView(view, R.id.audio_hs, "field 'audioHs'", LinearLayout.class);
    audioHsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.audioFuncGp = Utils.findRequiredViewAsType(source, R.id.audio_func_gp, "field 'audioFuncGp'", FrameLayout.class);
    target.chatTime = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'chatTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chat_handUp, "field 'chatHandUp' and method 'onViewClicked'");
    target.chatHandUp = Utils.castView(view, R.id.chat_handUp, "field 'chatHandUp'", TextView.class);
    chatHandUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_reject, "field 'chatReject' and method 'onViewClicked'");
    target.chatReject = Utils.castView(view, R.id.chat_reject, "field 'chatReject'", TextView.class);
    chatRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_allow, "field 'chatAllow' and method 'onViewClicked'");
    target.chatAllow = Utils.castView(view, R.id.chat_allow, "field 'chatAllow'", TextView.class);
    chatAllowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.chatRequsetGp = Utils.findRequiredViewAsType(source, R.id.chat_requset_gp, "field 'chatRequsetGp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAVActivity target = this.target;
    // Guards against unbinding twice: after the first call target is null, so a repeat call fails
    // instead of running with a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so even if a later step throws, the binding already counts as
    // cleared.
    this.target = null;

    // Nulling the target's view fields drops the activity's references to the views, so code that
    // runs after unbind sees null rather than detached views.
    target.chatSurfacev = null;
    target.chatBg = null;
    target.videoImg = null;
    target.videoName = null;
    target.videoState = null;
    target.videoHeadGp = null;
    target.videoSwap = null;
    target.videoMute = null;
    target.videoFuncGp = null;
    target.audioImg = null;
    target.audioName = null;
    target.audioState = null;
    target.audioHeadGp = null;
    target.audioMute = null;
    target.audioHs = null;
    target.audioFuncGp = null;
    target.chatTime = null;
    target.chatHandUp = null;
    target.chatReject = null;
    target.chatAllow = null;
    target.chatRequsetGp = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // route clicks to onViewClicked or keep the activity reachable.
    videoSwapView.setOnClickListener(null);
    videoSwapView = null;
    videoMuteView.setOnClickListener(null);
    videoMuteView = null;
    audioMuteView.setOnClickListener(null);
    audioMuteView = null;
    audioHsView.setOnClickListener(null);
    audioHsView = null;
    chatHandUpView.setOnClickListener(null);
    chatHandUpView = null;
    chatRejectView.setOnClickListener(null);
    chatRejectView = null;
    chatAllowView.setOnClickListener(null);
    chatAllowView = null;
  }
}
