package com.dalritec.social.view.chat

import android.os.SystemClock
import android.widget.Chronometer
import android.widget.TextView
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity

/**
 * The audio/video call screen, opened by the caller (invoke=initiator, start=audio|video) or by
 * the socket's "dcall" (invoke=received, start=the frame's media). Camera and microphone are a
 * device's: the screen shows the call's state and how long it has been open, and hanging up
 * closes it.
 */
class ChatAVActivity : BaseActivity() {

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

    override fun initData() {}

    override fun initEvent() {
        findViewById<TextView>(R.id.chat_av_hangup).setOnClickListener { finish() }
    }
}
