/*
 * Shows a panel that scales in, where the user types a short greeting to the user passed in the
 * intent, optionally quoting a hint string and attaching media entries. On send, getSendMsg builds
 * the JSON socket payload and createMsg stores a matching ChatEntry and creates or updates the
 * main-list row. Two EventBus events are then posted before the panel closes. Suggested phrases
 * are fetched through HomeMediaModel, and picking one fills the edit box. Closing takes two steps:
 * finish first runs hideAnim, whose end sets finishEnable and calls finish again, so the activity
 * really closes only after the shrink animation.
 */
package com.dalritec.social.view.main

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.SendMsgEvent
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.adapter.HomeEditAdapter
import kotlinx.android.synthetic.main.activity_home_edit.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeEditActivity : BaseActivity() {
    lateinit var adapter: HomeEditAdapter
    /**
     * Target user. When it is null the panel is not animated in and getHintData sends no request,
     * while createMsg and getSendMsg dereference it with !!.
     */
    var userEntry: UserEntry? = null
    /**
     * Quoted text. When it is non-empty it is shown as a quote label in place of the suggestions
     * button, and it is sent as nick, a full-width colon, then the text.
     */
    var extra: String? = null
    var media: ArrayList<MediaEntry>? = null
    /**
     * Set while a suggestion request is in flight, so taps on the more button are ignored until
     * onSuccess or onError clears it.
     */
    private var hintLoading: Boolean = false
    /**
     * Gate for finish: while false, finish runs the shrink animation instead of closing, and
     * hideAnim sets it true just before calling finish again.
     */
    var finishEnable: Boolean = false
    /**
     * Read once in initView; when true, sending is refused with a toast.
     */
    private var youngModel: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_home_edit
    }

    override fun initData() {
    }

    override fun initView() {
        youngModel = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        userEntry = intent.getSerializableExtra("user") as UserEntry?
        extra = intent.getStringExtra("hint")
        // All three extras and the hint adapter, which initEvent needs, come before the null
        // check; the panel animation and hint list are set up only when a user is passed.
        media = intent.getSerializableExtra("media") as ArrayList<MediaEntry>?
        adapter = HomeEditAdapter(null)
        // Without a target user, the list gets no layout manager or adapter and the panel is never
        // scaled in.
        if (userEntry == null) {
            return
        }
        showAnim()
        home_edit_ry.layoutManager = LinearLayoutManager(mContext)
        home_edit_ry.adapter = adapter

    }

    override fun initEvent() {
        // Tapping outside the panel goes through the overridden finish, so the shrink animation
        // plays first.
        home_edit_bg.setOnClickListener { finish() }
        home_edit_more.setOnClickListener {
            if (hintLoading) {
                return@setOnClickListener
            }
            // Works as a toggle: an open list is collapsed locally with the closed arrow, and
            // otherwise suggestions are fetched from the server again on every tap.
            if (home_edit_ry.visibility == View.VISIBLE) {
                home_edit_ry.visibility = View.GONE
                home_edit_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_close, 0)
            } else {
                getHintData()
            }
        }

        // Fetches suggestions at startup unless the list is already visible; with no user,
        // getHintData makes no request.
        home_edit_more.callOnClick()

        adapter.setOnItemClickListener { _, _, position ->
            home_edit_edit.setText(adapter.data[position])
            home_edit_ry.visibility = View.GONE
            home_edit_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_close, 0)
        }
        home_edit_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                // 如果行数大于6行，删除超出的字
                if (home_edit_edit.lineCount > 6) {
                    // Line index 5 is the sixth line, so for a seven-line text the kept part ends
                    // at the end of the sixth visual line.
                    val delText = s.subSequence(0, home_edit_edit.layout.getLineEnd(5))
                    // The watcher is removed around setText so the rewrite does not re-enter
                    // afterTextChanged, then the cursor is placed at the end.
                    home_edit_edit.removeTextChangedListener(this)
                    home_edit_edit.setText(delText)
                    home_edit_edit.setSelection(delText.length)
                    home_edit_edit.addTextChangedListener(this)
                }
            }
        })
        home_edit_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return@setOnEditorActionListener false
            }
            if (youngModel) {
                TipsUtil.showToast(mContext, "青少年模式，已禁用陌生人聊天功能")
                return@setOnEditorActionListener true
            }

            // Only trailing whitespace is dropped, and an input that is blank after trimming sends
            // nothing and keeps the panel open.
            var editStr = home_edit_edit.text?.toString()?.trimEnd()
            if (editStr == null || editStr.isEmpty()) {
                return@setOnEditorActionListener true
            }

            // The payload is built before the local record is written; both read the same fields
            // but take their own timestamps.
            val msg = getSendMsg(editStr)
            createMsg(editStr)
            // SendMsgEvent carries the JSON text to its subscribers; it is an empty string if
            // getSendMsg hit a JSONException.
            EventBus.getDefault().post(SendMsgEvent(msg))
            EventBus.getDefault().post(NewMsgEvent())

            ScreenUtil.hideSoftKeyboard(activity, home_edit_bg)
            // The result is set before finish, which runs the shrink animation and only then
            // closes the activity.
            setResult(Activity.RESULT_OK)
            finish()
            return@setOnEditorActionListener true
        }
    }

    private fun getHintData() {
        if (userEntry != null) {
            home_edit_more_loading.visibility = View.VISIBLE
            hintLoading = true
            // Requests suggestion text for the target uid; the callback updates the views
            // directly.
            HomeMediaModel.getEditHint2(activity, userEntry!!.uid.toString(), object : JsonCallback<BaseEntry<String>>() {
                override fun onSuccess(response: Response<BaseEntry<String>>?) {
                    // A successful response replaces the adapter data with the list field and
                    // shows the list with the open arrow.
                    if (response!!.isSuccessful) {
                        val body = response.body().list
                        adapter.setNewData(body)
                        home_edit_more_loading.visibility = View.GONE
                        home_edit_ry.visibility = View.VISIBLE
                        home_edit_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_open, 0)
                    }
                    hintLoading = false
                }

                // On error the loading indicator is hidden and the list keeps its current
                // visibility.
                override fun onError(response: Response<BaseEntry<String>>?) {
                    super.onError(response)
                    hintLoading = false
                    home_edit_more_loading.visibility = View.GONE
                }
            })
        }
    }

    private fun createMsg(editStr:String) {
        // 创建一条自己发的ChatEntry对象
        val chatEntry = ChatEntry()
        // The local id is the current time in milliseconds, as text.
        chatEntry.msgId = System.currentTimeMillis().toString()
        chatEntry.created = System.currentTimeMillis().toString()
        chatEntry.content = editStr
        chatEntry.type = "dtxt"
        chatEntry.from = mApplication.userEntry!!.uid.toLong()
        chatEntry.to = userEntry!!.uid.toLong()
        chatEntry.userId = mApplication.userEntry!!.uid
        // The conversation is keyed by the other user's uid, while userId records which account
        // owns the local data.
        chatEntry.chatId = userEntry!!.uid.toLong()
        chatEntry.face = userEntry!!.face
        chatEntry.nick = userEntry!!.nick
        if (media != null && !media!!.isEmpty()) {
            chatEntry.setExtraMedia(media)
        }
        if (extra != null && extra!!.isNotEmpty()) {
            // Same format as in getSendMsg: nick Ann with extra hi gives Ann：hi.
            chatEntry.extra = userEntry!!.nick + "：" + extra!!
        }

        ChatDBManager.getInstance(this).insertUser(chatEntry)
        val mainDBManager = MainDBManager.getInstance(this)
        // The main-list row is looked up by the target uid as a string.
        val mainInfo = mainDBManager.queryMainUser(userEntry!!.uid.toString())
        if (mainInfo == null) {
            // 主列表中还没有该用户，新建一条临时记录
            val temporaryEntry = MainInfoBean()
            temporaryEntry.uid = userEntry!!.uid.toLong()
            temporaryEntry.nick = userEntry!!.nick
            temporaryEntry.face = userEntry!!.face
            temporaryEntry.type = "temporal"
            temporaryEntry.created = System.currentTimeMillis()
            temporaryEntry.userId = mApplication.userEntry!!.uid.toLong()
            temporaryEntry.msg = editStr
            // msgNum is set to 0 in both branches, so sending clears the row's count.
            temporaryEntry.msgNum = 0
            temporaryEntry.newMsgTime = System.currentTimeMillis()
            temporaryEntry.msgType = "dtxt"
            MainDBManager.getInstance(this).insertUser(temporaryEntry)
        } else {
            // 更新已有记录的最新消息
            mainInfo.msgNum = 0
            mainInfo.msg = editStr
            mainInfo.newMsgTime = System.currentTimeMillis()
            mainInfo.msgType = "dtxt"
            MainDBManager.getInstance(this).updateUser(mainInfo)
        }
    }

    /**
     * Builds a private dsayhello message from the current user to the target as JSON text. The
     * created and id fields and the data times each come from their own System.currentTimeMillis
     * call. The data object holds optional media and quote fields plus the text wrapped in txt
     * tags, and any JSONException yields an empty string.
     */
    private fun getSendMsg(editStr: String):String {
        val msg = JSONObject()
        try {
            msg.put("type", "message")
            msg.put("act", "dsayhello")
            msg.put("created", System.currentTimeMillis())
            msg.put("range", "private")
            msg.put("from", mApplication.userEntry!!.uid.toString())
            msg.put("to", userEntry!!.uid.toString())
            msg.put("id", System.currentTimeMillis())
            val data = JSONObject()
            data.put("created", System.currentTimeMillis())
            data.put("expire", System.currentTimeMillis())
            data.put("layout", "")
            if (media != null && !media!!.isEmpty()) {
                val mediaArray = JSONArray()
                // Each MediaEntry becomes one object with its six fields, kept in list order.
                for (mediaEntry in media!!) {
                    val mediaObject = JSONObject()
                    mediaObject.put("extra", mediaEntry.extra)
                    mediaObject.put("org", mediaEntry.org)
                    mediaObject.put("type", mediaEntry.type)
                    mediaObject.put("id", mediaEntry.id)
                    mediaObject.put("width", mediaEntry.width)
                    mediaObject.put("height", mediaEntry.height)
                    mediaArray.put(mediaObject)
                }
                data.put("extra_media", mediaArray)
            }
            if (extra != null && extra!!.isNotEmpty()) {
                data.put("extra", userEntry!!.nick + "：" + extra!!)
            }
            // For example, hello becomes <txt>hello</txt>.
            data.put("content", "<txt>" + editStr + "</txt>")
            msg.put("data", data)
            Log.i("HomeEditActivity", "sendMsg---------------dataString:$msg")
            return msg.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Scales the panel group from 0 to 1 about its centre over 500 ms, hiding the keyboard first
     * and showing it again once the animation ends.
     */
    private fun showAnim() {
        ScreenUtil.hideSoftKeyboard(activity, home_edit_edit)
        val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 500L
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The group is made visible only when the animation starts, so it does not flash
                // at full size beforehand.
                home_edit_gp.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                home_edit_edit.requestFocus()
                ScreenUtil.showInputMethod(activity, home_edit_edit)
                // Turning horizontal scrolling off and lifting maxLines lets the text wrap; the
                // six-line cap is kept by the TextWatcher instead.
                home_edit_edit.setHorizontallyScrolling(false)
                home_edit_edit.maxLines = Integer.MAX_VALUE
                home_edit_edit.isCursorVisible = true
                // The quote label and the suggestions button are mutually exclusive: the button is
                // made visible only when there is no quote.
                if (extra != null && extra!!.length > 0) {
                    home_edit_hint.text = "引用：" + extra
                    home_edit_hint.visibility = View.VISIBLE
                } else {
                    home_edit_more.visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        home_edit_gp.startAnimation(scaleAnimation)
    }

    /**
     * Reverse of showAnim: shrinks the panel to zero about its centre in 500 ms. The list is
     * hidden at the start, and at the end finishEnable is set so the following finish really
     * closes the activity.
     */
    private fun hideAnim() {
        ScreenUtil.hideSoftKeyboard(activity, home_edit_edit)
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 500L
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                home_edit_ry.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {
                home_edit_gp.visibility = View.GONE
                finishEnable = true
                finish()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        home_edit_gp.startAnimation(scaleAnimation)
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
    }

    override fun finish() {
        // On the first call the flag is false, so hideAnim starts and this returns. When hideAnim
        // ends it calls back in with the flag set, and the activity closes with the system
        // transition turned off by overridePendingTransition(0, 0).
        if (!finishEnable) {
            hideAnim()
            return
        }
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Hides the keyboard again, tied to the root panel view, so it does not stay open after
        // the activity is gone.
        ScreenUtil.hideSoftKeyboard(activity, home_edit_gp)
        super.onDestroy()
    }
}
