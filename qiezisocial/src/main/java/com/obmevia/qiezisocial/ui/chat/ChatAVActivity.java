/*
 * initView reads the extras once into video, initiator and peer, picks the video or audio widget
 * set, and starts the timer on the caller's side. The caller's gavcall waits for
 * onServiceBindSuccess, because nothing can be sent before the service is bound. The timer is one
 * Runnable that reposts itself on handler every second and counts seconds; a gavanswer from the
 * peer resets that count. Frames from anyone but peer are dropped, and onDestroy removes the
 * pending tick so it never runs after the screen is gone.
 */
package com.obmevia.qiezisocial.ui.chat;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.socket.AbsBaseWebSocketService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;
import com.obmevia.qiezisocial.ui.base.BaseWebSocketActivity;
import com.obmevia.qiezisocial.widget.image.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import butterknife.BindView;

/**
 * Audio or video call with a friend (extras start=video|audio, invoke=initiator or not, from, to).
 * Camera, microphone and speaker are the device's: this screen shows the call's state and its
 * timer. The caller sees "calling" and the time since; the callee answers (its timer starts) or
 * rejects; hanging up ends the call. Calling, answering and ending go to the peer as the socket
 * frames gavcall, gavanswer and gavend (see WebSocketService), and the peer's frames change this
 * screen the same way.
 */
public class ChatAVActivity extends BaseWebSocketActivity {
    @BindView(R.id.chat_surfacev)
    GLSurfaceView chatSurfacev;
    @BindView(R.id.chat_bg)
    FrameLayout chatBg;
    @BindView(R.id.video_img)
    CircleImageView videoImg;
    @BindView(R.id.video_name)
    TextView videoName;
    @BindView(R.id.video_state)
    TextView videoState;
    @BindView(R.id.video_head_gp)
    LinearLayout videoHeadGp;
    @BindView(R.id.video_swap)
    LinearLayout videoSwap;
    @BindView(R.id.video_mute)
    LinearLayout videoMute;
    @BindView(R.id.video_func_gp)
    FrameLayout videoFuncGp;
    @BindView(R.id.audio_img)
    CircleImageView audioImg;
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.audio_state)
    TextView audioState;
    @BindView(R.id.audio_head_gp)
    LinearLayout audioHeadGp;
    @BindView(R.id.audio_mute)
    LinearLayout audioMute;
    @BindView(R.id.audio_hs)
    LinearLayout audioHs;
    @BindView(R.id.audio_func_gp)
    FrameLayout audioFuncGp;
    @BindView(R.id.chat_time)
    TextView chatTime;
    @BindView(R.id.chat_handUp)
    TextView chatHandUp;
    @BindView(R.id.chat_reject)
    TextView chatReject;
    @BindView(R.id.chat_allow)
    TextView chatAllow;
    @BindView(R.id.chat_requset_gp)
    LinearLayout chatRequsetGp;

    /**
     * True only when the extra "start" is exactly "video"; any other or missing value gives the
     * audio layout.
     */
    private boolean video;
    private boolean initiator;
    /**
     * The other party's id: the "to" extra for the caller, the "from" extra for the callee. It may
     * be null if that extra is absent.
     */
    private String peer;
    /**
     * The value shown on the next tick; reset to 0 when the call is answered.
     */
    private int seconds;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows the value before counting up, so the first tick shows 00:00; for example, 75
            // shows as 01:15. Minutes are not capped, so 3600 shows as 60:00.
            chatTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            seconds++;
            // Reposts itself, so one post keeps a tick running every second until removeCallbacks
            // in onDestroy; posting it twice would run two chains and count double.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_av;
    }

    @Override
    protected void initView() {
        video = TextUtils.equals(getIntent().getStringExtra("start"), "video");
        initiator = TextUtils.equals(getIntent().getStringExtra("invoke"), "initiator");
        peer = getIntent().getStringExtra(initiator ? "to" : "from");
        chatSurfacev.setVisibility(video ? View.VISIBLE : View.GONE);
        videoHeadGp.setVisibility(video ? View.VISIBLE : View.GONE);
        videoFuncGp.setVisibility(video ? View.VISIBLE : View.GONE);
        audioHeadGp.setVisibility(video ? View.GONE : View.VISIBLE);
        audioFuncGp.setVisibility(video ? View.GONE : View.VISIBLE);
        // There is no database lookup without a peer id. When no user row is found, the raw id is
        // shown as the name and no picture is loaded.
        MainInfoBean bean = peer == null ? null : MainDBManager.getInstance(mContext).queryMainUser(peer);
        String name = bean != null ? bean.getNick() : peer;
        (video ? videoName : audioName).setText(name);
        if (bean != null) {
            Glide.with(mContext).load("http://pics.example/media/" + bean.getFace()).into(video ? videoImg : audioImg);
        }
        // The callee gets the reject and answer pair; the caller gets only the hang-up button.
        chatRequsetGp.setVisibility(initiator ? View.GONE : View.VISIBLE);
        chatHandUp.setVisibility(initiator ? View.VISIBLE : View.GONE);
        setState(initiator ? getString(R.string.chat_av_calling) : getString(video ? R.string.chat_av_invite_video : R.string.chat_av_invite_audio));
        if (initiator) {
            // The caller's clock starts at once and measures the ringing time until gavanswer
            // resets it.
            handler.post(tick);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
    }

    private void setState(String state) {
        (video ? videoState : audioState).setText(state);
    }

    @Override
    protected Class<? extends AbsBaseWebSocketService> getWebSocketClass() {
        return WebSocketService.class;
    }

    @Override
    protected void onServiceBindSuccess() {
        if (initiator) {
            // Only the caller announces the call, and only now, since sendMessage returns false
            // while the service is unbound.
            signal("gavcall");
        }
    }

    /**
     * Sends the peer a call frame: {type system, act, from, to, data {start}}.
     */
    private void signal(String act) {
        try {
            // "from" is always our own id: the caller's "from" extra or the callee's "to" extra,
            // the mirror of how peer is chosen.
            JSONObject frame = WebSocketService.system(act).put("from", getIntent().getStringExtra(initiator ? "from" : "to")).put("to", peer);
            // data.start carries the call kind taken from the extra "start".
            sendMessage(frame.put("data", new JSONObject().put("start", getIntent().getStringExtra("start"))).toString());
        } catch (JSONException e) {
            // On a JSONException the error is printed and no frame is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCommonResponse(CommonResponse response) {
        try {
            JSONObject frame = new JSONObject(response.getTxt());
            // optString gives "" for a frame without "from", and "" never matches a non-empty
            // peer. So such frames, and frames from other users, are ignored; when peer is null,
            // every frame is ignored.
            if (!TextUtils.equals(frame.optString("from"), peer)) {
                return;
            }
            if (TextUtils.equals(frame.optString("act"), "gavanswer")) {
                // The caller's tick is already running, so resetting seconds restarts its display
                // at 00:00 without posting again.
                seconds = 0;
                setState(getString(R.string.chat_av_talking));
            } else if (TextUtils.equals(frame.optString("act"), "gavend")) {
                // finish leads to onDestroy, which stops the timer and unbinds the service.
                finish();
            }
        } catch (JSONException e) {
            // Text that is not a JSON object ends up here and is ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onErrorResponse(WebSocketSendDataErrorEvent response) {
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chat_allow:
                // Answering swaps the request buttons for hang-up, starts this side's timer at 0
                // and tells the peer with gavanswer.
                chatRequsetGp.setVisibility(View.GONE);
                chatHandUp.setVisibility(View.VISIBLE);
                setState(getString(R.string.chat_av_talking));
                handler.post(tick);
                signal("gavanswer");
                break;
            case R.id.chat_reject:
            case R.id.chat_handUp:
                // The frame goes out before finish, while the service is still bound.
                signal("gavend");
                finish();
                break;
            default:
                // Mute, hands-free and camera swap are switches on the device: they only toggle.
                view.setSelected(!view.isSelected());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the Runnable cannot touch the views after the activity is
        // destroyed.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
