/*
 * Shows a chat conversation as a panel that slides up over a fading shadow, with ChatViewModel
 * doing the loading and sending. initView builds the list with a progress-bar header and starts
 * the entry animation, initData passes the intent extras to the view model, and initEvent wires
 * the view-model events, the keyboard's send action and the adapter callbacks. Socket messages
 * arrive through onNewMsg and are appended, and scrolling up to the header loads older rows from
 * ChatDBManager. finish is overridden so the panel first slides out, and the real finish runs only
 * once that animation has ended.
 */
package com.dalritec.social.view.chat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.dalritec.social.R
import com.dalritec.social.base.BaseWebSocketActivity
import com.dalritec.social.entry.ChatMultiEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.model.API
import com.dalritec.social.socket.AbsBaseWebSocketService
import com.dalritec.social.socket.WebSocketService
import com.dalritec.social.utils.NotifycationUtils
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.viewmodel.ChatViewModel
import com.dalritec.social.widget.SildingFinishLayout
import com.dalritec.social.widget.selectabletxt.SelectableTextHelper
import kotlinx.android.synthetic.main.activity_chat_trans.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sj.keyboard.utils.EmoticonsKeyboardUtils

/**
 * Title:沉浸式聊天层
 */
class TranslaChatActivity : BaseWebSocketActivity(), ExpressionGridFragment.ExpressionClickListener, ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {
    /**
     * Read from the intent extra "from"; the value "aides" makes sends use the bean's msg_user_id
     * instead of the stored uid.
     */
    var from: String? = ""
    lateinit var viewModel: ChatViewModel
    var mSelectableTextHelper: SelectableTextHelper? = null
    private var userInfo: SharedPreferences? = null
    lateinit var adapter: ChatAdapter
    lateinit var layoutManager: SmoothScrollLayoutManager
    /**
     * Incremented once per sent text and once per received message.
     */
    private var chatMsgSize: Int = 0
    /**
     * startAniming and stopAniming are true only while the entry or exit animation runs, and
     * finish ignores calls during that time.
     */
    var startAniming = false
    var stopAniming = false
    /**
     * Set only when the exit animation ends, so the next finish call really closes the activity.
     */
    var canFinish = false
    /**
     * Set when a row is appended and consumed once by imgLoadEndListener, which then scrolls and
     * animates that row.
     */
    private var needScrollToBottom = false
    lateinit var loadBar: View
    /**
     * Keeps a second page of older messages from being queried while one is pending.
     */
    internal var loading = false

    override fun initView() {

        findViewById<SildingFinishLayout>(R.id.chat_translate_silding).setTouchView(chat_translate_top)


        //rv
        adapter = ChatAdapter(activity, null)
        chat_ry.adapter = adapter
        layoutManager = SmoothScrollLayoutManager(mContext)
        chat_ry.layoutManager = layoutManager
        (chat_ry.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false//item刷新时会出现闪烁效果，取消这个前提是要么使用notifyDataChanged要么hasStableId == true，否则不生效
        // The header sits at adapter position 0, so data row i is at adapter position i + 1, and
        // adapter.data.size is the position of the last row. That is why the scroll calls below
        // target adapter.data.size.
        val header = LayoutInflater.from(mContext).inflate(R.layout.layout_loadbar, null, false)
        loadBar = header.findViewById<ProgressBar>(R.id.layout_chat_head_load)
        loadBar.visibility = View.GONE
        adapter.addHeaderView(header)

        from = intent.getStringExtra("from")

        // Runs after the adapter and layout manager are set; startAnim posts its work so the
        // panel's measured height is known.
        startAnim(chat_translate_shadow, chat_translate_silding)

    }

    /**
     * Reads from and adapter, so it depends on initView having run first.
     */
    override fun initData() {
        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)

        // Only the "uid" entry is read from these preferences, at send time.
        userInfo = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE)
        viewModel.from = from
        viewModel.mainInfoBean = intent.getSerializableExtra("bean") as MainInfoBean?
        viewModel.userEntry = intent.getSerializableExtra("user") as UserEntry?
        viewModel.initData(mContext, adapter.data.size - 1)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initEvent() {
        // Tapping outside the panel goes through the overridden finish, so the exit animation
        // plays first.
        chat_translate_bg.setOnClickListener { finish() }

        chat_translate_silding.setOnSildingFinishListener(object : SildingFinishLayout.OnSildingFinishListener {
            override fun onSildingFinish() {
                finish()
            }
        })
        viewModel.setOtherFaceEvent.observe(this, Observer {
            if (it != null) adapter.setOtherheadPic(it)
        })
        viewModel.setMyFaceEvent.observe(this, Observer {
            if (it != null) adapter.setMineheadPic(it)
        })
        viewModel.setBarTitleEvent.observe(this, Observer { chat_translate_title.setText(it) })
        viewModel.finishActivityEvent.observe(this, Observer { finish() })
        viewModel.sendSocketMsgEvent.observe(this, Observer { sendSocketMessage(it) })

        // The list is made invisible so the jump to the bottom is not seen; scrollToBottom fades
        // it back in once positioning is done.
        viewModel.refreshItemEvent.observe(this, Observer {
            chat_ry.alpha = 0f
            val list = it.data as List<ChatMultiEntry<ChatEntry>>
            if (it.type as Boolean) {
                adapter.setNewData(list)
                scrollToBottom()
            } else {
                adapter.setNewData(list)
                scrollToBottom()
            }
        })
        viewModel.scrollToBottomEvent.observe(this, Observer { scrollToBottom() })
        // The index of the new row is set before the data is added, so the adapter knows which row
        // to animate.
        viewModel.addItemEvent.observe(this, Observer {
            needScrollToBottom = true
            adapter.setNeedAnimPosition(adapter.data.size)
            adapter.addData(it)
        })
        // RecyclerView rejects change notifications while it is computing a layout, so the
        // notification is dropped then or after the activity is destroyed.
        viewModel.notifyAdapterItemChangedEvent.observe(this, Observer {
            if (!chat_ry.isComputingLayout && !activity.isDestroyed) {
                adapter.notifyItemChanged(it)
            }
        })


        // When the list's bottom edge moves up, for example because the keyboard panel opens, the
        // last row is brought back into view after 100 ms.
        chat_ry.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (bottom < oldBottom) {
                chat_ry.postDelayed({ scrollToPosition(adapter.data.size) }, 100)
            }
        }
        // On finger release, the keyboard panel is reset and any text selection is dismissed.
        // Returning false lets scrolling and item clicks go on as usual.
        chat_ry.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    chat_translate_keyboard.reset()
                    mSelectableTextHelper?.dismiss()
                }
                return false
            }
        })
        // The paging scroll listener is added only once, after the first layout pass, and this
        // listener then removes itself.
        chat_ry.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                addRecyclerScrollListener()
                chat_ry.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })

        // The sender id defaults to 0 when no uid is stored. In "aides" mode it is replaced by the
        // bean's msg_user_id, which needs mainInfoBean to be non-null.
        chat_translate_keyboard.setOnFuncClickListener { text: String ->
            viewModel.myid = userInfo!!.getInt("uid", 0)
            if (viewModel.from != null && viewModel.from == "aides") {
                viewModel.myid = viewModel.mainInfoBean!!.msg_user_id.toInt()
            }
            viewModel.sendTxt(activity, text, "", true)
            chatMsgSize++
        }


        adapter.listerner = object : ChatAdapter.OnChactApListerner {
            // The local name defaults to "<millis>.jpg". If the URL contains either picture
            // prefix, that prefix is stripped instead, so PIC_PREFIX + "a.jpg" becomes "a.jpg".
            override fun onFileDownload(fileName: String, bean: ChatEntry) {
                val time = System.currentTimeMillis().toString()
                var absPath = time + ".jpg"
                if (fileName.contains(API.PIC_PREFIX)) {
                    absPath = fileName.replace(API.PIC_PREFIX.toRegex(), "")
                } else if (fileName.contains(API.PIC_PREFIX_AI)) {
                    absPath = fileName.replace(API.PIC_PREFIX_AI.toRegex(), "")
                }
                viewModel.downloadFile(mContext, fileName, time, absPath, bean)
            }

            // Takes the cached message id, resets the cache to "0" and asks the view model for a
            // fresh id for the next send. The bean keeps its old msgId unless the send succeeded
            // and a real id was cached.
            override fun onReSend(bean: ChatEntry): Boolean {
                val msgId = mApplication.msgUUID
                mApplication.msgUUID = "0"
                viewModel.getMsgId(activity)
                val sendMsg = viewModel.getSendMsg(bean.type!!, msgId, "" + bean.from, "" + bean.to, bean.content!!, bean.extra!!)
                val sent = sendSocketMessage(sendMsg)
                if (sent && !TextUtils.equals(msgId, "0")) {
                    bean.msgId = msgId
                }
                return sent
            }

            // Picture and audio rows upload their single local path; video rows upload the video
            // path plus the thumbnail path.
            override fun showUpFileProgress(type: String, pTv: TextView, bean: ChatEntry, position: Int) {
                //上传文件
                when (type) {
                    "dpic", "daudio" -> {
                        val fileName = bean.content
                        val list = ArrayList<String>()
                        if (fileName != null) {
                            list.add(fileName)
                            viewModel.uploadPicOrAudioMedia(type, activity, "", list, pTv, bean, position)
                        }
                    }
                    //上传视频
                    "dvideo" -> {
                        val fileName = bean.content
                        val extra = bean.extra
                        // extra holds "<thumbnail>&&…" and trailing empty pieces are dropped. For
                        // example, "t.jpg&&" gives ["t.jpg"], while an empty extra gives no
                        // pieces, so nothing is uploaded.
                        val split = extra!!.split("&&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size > 0) {
                            val thump = split[0]
                            val list = ArrayList<String>()
                            list.add(fileName!!)
                            list.add(thump)
                            viewModel.uploadVideoMedia(type, activity, "", list, pTv, bean, position)
                        }
                    }
                }
            }

            override fun compressAndShowBar(v: View, inputP: String, outputP: String, bean: ChatEntry, position: Int) {
                viewModel.compressVideo(v, inputP, outputP, bean, position)
            }
        }
        // When a row's image finishes loading and an append is pending, the list scrolls down once
        // and that row plays the add animation; the flag is cleared so later image loads do
        // nothing.
        adapter.imgLoadEndListener = { v: View, _: Int ->
            if (needScrollToBottom) {
                needScrollToBottom = false
                smoothScrollBottom()
                v.animation = AnimationUtils.loadAnimation(mContext, R.anim.chat_item_add_anim)
            }
        }
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                chat_translate_keyboard.reset()
            }
        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                chat_translate_keyboard.reset()
                mSelectableTextHelper?.dismiss()
            }
        })
        // The medias are copied into an ArrayList so they can go into the intent. The tapped view
        // is shared with the next screen under the transition name "nineImg".
        adapter.setExtraMediaClickListener { view: View, medias: List<MediaEntry>, position: Int ->
            val intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data", ArrayList(medias)).putExtra("position", position)
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
        }
    }

    /**
     * The visible chat notification is cancelled, the rows are cleared, and the chat is reloaded
     * for the new bean. Because the list was just cleared, the view model receives -1.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID)
        adapter.data.clear()
        viewModel.mainInfoBean = intent.getSerializableExtra("bean") as MainInfoBean?
        viewModel.onNewIntent(mContext, adapter.data.size - 1)
    }

    /**
     * EventBus delivers this on the main thread. The view model builds the new rows by comparing
     * them with the rows already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(event: NewMsgEvent) {
        needScrollToBottom = true
        val data = viewModel.getNewData(mContext, adapter.data)
        adapter.setNeedAnimPosition(adapter.data.size)
        adapter.addData(data)
        smoothScrollBottom()
        chatMsgSize++
    }

    /**
     * Paging starts when the header (position 0) is fully visible, a chat uid is set, at least 45
     * rows are shown and no load is pending. The query uses the current row count as its offset.
     * After one second the older rows are prepended, and the list jumps to entrys.size + 1. For
     * example, with 20 older rows, position 21 is the row that was on top before, so the view does
     * not jump.
     */
    private fun addRecyclerScrollListener() {
        chat_ry.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItemPosition = linearLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                if (firstVisibleItemPosition == 0 && viewModel.uid != 0L && adapter.data.size >= 45 && !loading) {
                    loading = true
                    val entrys = ChatDBManager.getInstance(mContext).queryUserList(viewModel.uid, adapter.data.size)
                    if (entrys.size > 0) {
                        loadBar.visibility = View.VISIBLE
                        linearLayoutManager.scrollToPositionWithOffset(0, 0)
                        chat_ry.postDelayed({
                            adapter.data.addAll(0, viewModel.getData(mContext, entrys, false))
                            adapter.notifyDataSetChanged()
                            linearLayoutManager.scrollToPositionWithOffset(entrys.size + 1, 0)
                            loadBar.visibility = View.GONE
                            loading = false
                        }, 1000)
                    }
                }
            }
        })
    }

    /**
     * Same guard as the notifyAdapterItemChangedEvent observer.
     */
    fun notifyAdapterItemChanged(mine: Int) {
        if (!chat_ry.isComputingLayout && !activity.isDestroyed) {
            adapter.notifyItemChanged(mine)
        }
    }

    /**
     * Scrolls smoothly only if the row just above the newest one is the last visible row;
     * otherwise it jumps. For example, with 10 rows the newest is at position 10, so a smooth
     * scroll happens only when position 9 is the last one visible.
     */
    fun smoothScrollBottom() {
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisiblePosition == adapter.data.size - 1) {
            chat_ry.smoothScrollToPosition(adapter.data.size)
        } else {
            scrollToBottom()
        }
    }

    /**
     * Counts the retries of scrollToBottom; it is reset to 0 when a retry cycle ends.
     */
    var scrollContent = 0
    /**
     * After 50 ms the list jumps to the last row. If that row is laid out, its bottom is aligned
     * with the list's bottom using an offset of the list height minus the item height. After
     * another 300 ms, the last fully visible position minus the header and footer counts gives a
     * data index. If that index is still above the last row, the method runs again, at most two
     * more times. After that the counter is reset and a hidden list fades in over 500 ms.
     */
    fun scrollToBottom() {
        chat_ry.postDelayed({
            chat_ry.scrollToPosition(adapter.data.size)
            layoutManager.scrollToPositionWithOffset(adapter.data.size, 0)
            val view = layoutManager.findViewByPosition(adapter.data.size)
            if (view != null) {
                layoutManager.scrollToPositionWithOffset(adapter.data.size, chat_ry.measuredHeight - view.measuredHeight)
            }
            scrollToPosition(adapter.data.size)
            chat_ry.postDelayed({
                val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = adapter.data.size
                if (itemCount != 0 && lastVisiblePosition >= 0 && lastVisiblePosition - adapter.headerLayoutCount - adapter.footerLayoutCount < adapter.data.size - 1 && scrollContent < 2) {
                    scrollToBottom()
                    scrollContent++
                } else {
                    scrollContent = 0
                    if (chat_ry.alpha == 0f) {
                        val objectAnimator = ObjectAnimator.ofFloat(chat_ry, "alpha", 0f, 1f)
                        objectAnimator.duration = 500
                        objectAnimator.start()
                    }
                }
            }, 300)
        }, 50)
    }

    /**
     * Negative positions are clamped to 0 before scrolling.
     */
    fun scrollToPosition(position: Int) {
        var position = position
        if (position < 0) position = 0
        layoutManager.scrollToPosition(position)
    }

    /**
     * The chosen emoticon is inserted into the keyboard's edit field.
     */
    override fun expressionClick(emojSource: String) {
        chat_translate_keyboard.input(chat_translate_keyboard.getEdit(), emojSource)
    }

    override fun expressionaddRecent(emojSource: String) {
        chat_translate_keyboard.expressionaddRecent(emojSource)
    }

    override fun expressionDeleteClick(v: View) {
        chat_translate_keyboard.delete(chat_translate_keyboard.getEdit())
    }

    /**
     * In full-screen mode the keyboard widget gets the key event first, and the activity handles
     * it only if the keyboard did not consume it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            val isConsume: Boolean = chat_translate_keyboard.dispatchKeyEventInFullScreen(event)
            return if (isConsume) isConsume else super.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }


    override fun onCommonResponse(response: CommonResponse) {

    }

    override fun onErrorResponse(response: WebSocketSendDataErrorEvent) {

    }

    /**
     * The chat notification is cleared whenever this screen comes to the front.
     */
    override fun onResume() {
        super.onResume()
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID)
    }

    override fun onPause() {
        super.onPause()
        chat_translate_keyboard.reset()
    }

    /**
     * Releases the shared video player whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_trans
    }

    override fun getWebSocketClass(): Class<out AbsBaseWebSocketService> {
        return WebSocketService::class.java
    }

    /**
     * The chat uid is reset to -1 before the base class tears down.
     */
    override fun onDestroy() {
        mApplication.setChatUid(-1L)
        super.onDestroy()

    }

    /**
     * Calls made during either animation are ignored. The first call plays the exit animation and
     * returns; when that animation ends it sets canFinish and calls finish again, which then
     * really closes. If the exit animation is cancelled, canFinish stays false, so the next call
     * plays it again.
     */
    override fun finish() {
        if (stopAniming || startAniming) return
        if (!canFinish) {
            stopAnim(chat_translate_shadow, chat_translate_silding)
        } else super.finish()
    }

    /**
     * Slides the panel up from one panel-height below to its resting place while the shadow fades
     * in, both over 400 ms. The work is posted so measuredHeight is already known.
     */
    private fun startAnim(bg: View, tView: View) {
        tView.post(Runnable {
            val translateAnim = ObjectAnimator.ofFloat(tView, "translationY", tView.measuredHeight.toFloat(), 0f)
            val bgAnim = ObjectAnimator.ofFloat(bg, "alpha", 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(bgAnim, translateAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    startAniming = true
                }

                override fun onAnimationEnd(animator: Animator) {
                    startAniming = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    startAniming = false
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            animatorSet.duration = 400
            animatorSet.start()
        })
    }

    /**
     * Reverses startAnim: the panel slides down by its height and the shadow fades out. The
     * animation's end is the only place that allows the real finish.
     */
    private fun stopAnim(bg: View, tView: View) {
        tView.post(Runnable {
            val translateAnim = ObjectAnimator.ofFloat(tView, "translationY", 0f, tView.measuredHeight.toFloat())
            val bgAnim = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(bgAnim, translateAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    stopAniming = true
                }

                override fun onAnimationEnd(animator: Animator) {
                    stopAniming = false
                    canFinish = true
                    finish()
                }

                override fun onAnimationCancel(animator: Animator) {
                    stopAniming = false
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            animatorSet.duration = 400
            animatorSet.start()
        })
    }
}
