/*
 * Binds eight views of ChatActivity's layout into the activity's fields by id and type, and nulls
 * those fields again on unbind. No click listeners are attached, so the constructor only looks
 * views up, and unbind only clears fields and may run only once.
 */
package com.obmevia.qiezisocial.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // The decor view is the window's root, so lookups cover the whole content layout; this needs
    // setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // Any missing id or mismatched view type throws here, during construction, rather than failing
    // later when the field is first used.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.chatRy = Utils.findRequiredViewAsType(source, R.id.chat_ry, "field 'chatRy'", RecyclerView.class);
    target.chatKeyboard = Utils.findRequiredViewAsType(source, R.id.chat_keyboard, "field 'chatKeyboard'", EmojiEmoticonsKeyBoard.class);
    target.chatAudioTop = Utils.findRequiredViewAsType(source, R.id.chat_audio_top, "field 'chatAudioTop'", ImageView.class);
    target.chatVoice = Utils.findRequiredViewAsType(source, R.id.chat_voice, "field 'chatVoice'", ImageView.class);
    target.chatAudioTopCancle = Utils.findRequiredViewAsType(source, R.id.chat_audio_top_cancle, "field 'chatAudioTopCancle'", ImageView.class);
    target.chatRecord = Utils.findRequiredViewAsType(source, R.id.chat_record, "field 'chatRecord'", FrameLayout.class);
    target.chatMsgHint = Utils.findRequiredViewAsType(source, R.id.chat_msg_hint, "field 'chatMsgHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A null target means unbind already ran; a second call throws rather than repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.chatRy = null;
    target.chatKeyboard = null;
    target.chatAudioTop = null;
    target.chatVoice = null;
    target.chatAudioTopCancle = null;
    target.chatRecord = null;
    target.chatMsgHint = null;
  }
}
