/*
 * Shows a user's nickname, avatar and a sex-and-labels line, and lets the viewer type a greeting
 * that is posted as a JSON message on the EventBus. initView reads the user from the "user" extra,
 * initData fills the views from it, and the send button turns the trimmed text into a JSON string
 * via getSendMsg before posting a SendMsgEvent and closing. The keyboard is shown once the enter
 * animation completes and hidden again on close.
 */
package com.dalritec.social.view.main

import android.util.Log
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.SendMsgEvent
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class UserInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    var userEntry: UserEntry? = null

    override fun initView() {
        // Null when the extra is missing; initData then leaves the views as the layout defines
        // them.
        userEntry = intent.getSerializableExtra("user") as UserEntry?
    }

    override fun initData() {
        if (userEntry != null) {
            findViewById<QzTextView>(R.id.userinfo_nick).text = userEntry!!.nick
            // face is appended to API.PIC_PREFIX to form the address Glide loads into the round
            // avatar view.
            Glide.with(mContext).load(API.PIC_PREFIX + userEntry!!.face).into(findViewById<CircleImageView>(R.id.userinfo_head))
            var sb = StringBuffer()
            // Builds sex "M" and labels [a, b] into "M,a,b": every part gets a trailing comma, and
            // the last comma is removed below.
            if (userEntry!!.sex.length > 0) {
                sb.append(userEntry!!.sex + ",")
            }
            if (userEntry!!.label != null && userEntry!!.label.size > 0) {
                userEntry!!.label.forEach { label: String ->
                    sb.append("$label,")
                }
            }
            if (sb.length > 0) {
                sb.deleteCharAt(sb.length - 1)
            }
            findViewById<QzTextView>(R.id.userinfo_title).text = sb.toString()
        }
    }

    override fun initEvent() {
        findViewById<FrameLayout>(R.id.userinfo_bg).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(activity, findViewById<QzEdittext>(R.id.userinfo_edit))
            finish()
        }
        findViewById<QzTextView>(R.id.userinfo_send).setOnClickListener {
            var editTxt = findViewById<QzEdittext>(R.id.userinfo_edit).text?.toString()?.trim()
            // A blank box sends nothing.
            if (editTxt.isNullOrEmpty()) {
                return@setOnClickListener
            }

            val sendMsg = getSendMsg(editTxt)
            EventBus.getDefault().post(SendMsgEvent(sendMsg))
            ScreenUtil.hideSoftKeyboard(activity, findViewById<QzEdittext>(R.id.userinfo_edit))
            finish()
        }
    }

    /**
     * Wraps the text in a private "dsayhello" message from the signed-in user to the shown user,
     * with the text placed as <txt>…</txt> in the nested data object. Both users must be non-null
     * or the !! calls throw; a JSONException instead yields an empty string, which the send button
     * still posts.
     */
    private fun getSendMsg(string: String): String {
        var dataJson: JSONObject
        var json = JSONObject()
        try {
            json.put("type", "message")
            json.put("act", "dsayhello")
            // created and id come from separate clock reads, so they may differ by a few
            // milliseconds.
            json.put("created", System.currentTimeMillis())
            json.put("range", "private")
            json.put("from", mApplication.userEntry!!.uid.toString())
            json.put("to", userEntry!!.uid.toString())
            json.put("id", System.currentTimeMillis())

            dataJson = JSONObject()
            dataJson.put("created", System.currentTimeMillis())
            dataJson.put("expire", System.currentTimeMillis())
            dataJson.put("layout", "")
            dataJson.put("content", "<txt>$string</txt>")
            json.put("data", dataJson)
            Log.i("HomeUserInfo", "dataString:${json}")
            return json.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Focus and the keyboard are requested only here, after the enter transition has finished.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        findViewById<QzEdittext>(R.id.userinfo_edit).requestFocus()
        ScreenUtil.showInputMethod(activity, findViewById<QzEdittext>(R.id.userinfo_edit))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }

    override fun onDestroy() {
        // Hides the keyboard before the window goes away, covering closes that skip the two click
        // handlers, such as the back button.
        ScreenUtil.hideSoftKeyboard(activity, findViewById<QzTextView>(R.id.userinfo_send))
        super.onDestroy()
    }
}
