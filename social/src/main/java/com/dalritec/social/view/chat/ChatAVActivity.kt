package com.dalritec.social.view.chat

import android.os.SystemClock
import android.text.TextUtils
import android.widget.Chronometer
import android.widget.TextView
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseWebSocketActivity
import com.dalritec.social.socket.AbsBaseWebSocketService
import com.dalritec.social.socket.WebSocketService
import org.json.JSONObject

/**
 * The audio/video call screen, opened by the caller (invoke=initiator, start=audio|video) or by
 * the socket's "dcall" (invoke=received, start=the frame's media). Camera and microphone are a
 * device's: the screen shows the call's state and how long it has been open. The caller rings the
 * other user with "dcall"; hanging up sends "dhangup", and the other side's "dhangup" closes it.
 */
class ChatAVActivity : BaseWebSocketActivity() {
    private var from: String? = null
    private var to: String? = null
    private var id: String = ""

    override fun getLayoutId(): Int = R.layout.activity_chat_av

    override fun initView() {
        val kind = if (intent.getStringExtra("start") == "video") "视频通话" else "语音通话"
        val state = if (intent.getStringExtra("invoke") == "received") "邀请你$kind" else "正在发起$kind…"
        findViewById<TextView>(R.id.chat_av_state).text = state
        findViewById<Chronometer>(R.id.chat_av_time).apply {
            base = SystemClock.elapsedRealtime()
            start()
        }
    }

    override fun initData() {
        from = intent.getStringExtra("from")
        to = intent.getStringExtra("to")
        id = intent.getStringExtra("id") ?: System.currentTimeMillis().toString()
        if (intent.getStringExtra("invoke") == "initiator") ring()
    }

    /** Sends "dcall" once the socket service is bound. */
    private fun ring() {
        if (!isFinishing && !sendSocketMessage(frame("dcall", from, to).put("media", intent.getStringExtra("start")).toString())) {
            window.decorView.postDelayed({ ring() }, 300)
        }
    }

    private fun frame(act: String, from: String?, to: String?): JSONObject = JSONObject().put("type", "call").put("act", act)
        .put("created", System.currentTimeMillis()).put("from", from).put("to", to).put("id", id)

    override fun initEvent() {
        findViewById<TextView>(R.id.chat_av_hangup).setOnClickListener {
            // The other user of the call is "to" for the caller and "from" for the callee.
            val me = if (intent.getStringExtra("invoke") == "received") to else from
            val other = if (intent.getStringExtra("invoke") == "received") from else to
            sendSocketMessage(frame("dhangup", me, other).toString())
            finish()
        }
    }

    override fun onCommonResponse(response: CommonResponse) {
        val frame = JSONObject(response.txt)
        if (frame.optString("act") == "dhangup" && TextUtils.equals(frame.optString("id"), id)) finish()
    }

    override fun onErrorResponse(response: WebSocketSendDataErrorEvent) {}

    override fun getWebSocketClass(): Class<out AbsBaseWebSocketService> = WebSocketService::class.java
}
