/*
 * Connects HomeMediaViewModel's events to two lists: the media feed and the suggested asks. Rows
 * from addDataEvent pass through addItem, itemCache and processCachedItems, so they appear at
 * least 500 ms apart and never while the adapter animates. Each new row is stored in HomeDBManager
 * and scrolled into view. Outgoing socket text goes to the host when it is a MainActivity, while
 * HomeMsgEvent and socket login events feed the view model. Text typed in AskQuestionActivity and
 * paths returned from SketchActivity come back through onActivityResult.
 */
package com.dalritec.social.view.main.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.ScaleAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.event.HomeMsgEvent
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.HomeDBManager
import com.dalritec.social.event.WebSocketLoginEvent
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.view.main.AskQuestionActivity
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.SketchActivity
import com.dalritec.social.view.main.fragment.adapter.HomeAdapter
import com.dalritec.social.view.main.fragment.adapter.HomeAskAdapter
import com.dalritec.social.viewmodel.HomeMediaViewModel
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The older home media feed: HomeMediaViewModel's explore session shown through HomeAdapter's
 * rows, with the asks the server suggests above it. The session's messages go out through the
 * host's socket and come back as HomeMsgEvent.
 */
class HomeMediaFragment : BaseFragment() {
    /**
     * These request codes tell the two activity results apart in onActivityResult.
     */
    val REQUEST_ASK = 12
    val REQUEST_WORD = 13
    lateinit var viewModel: HomeMediaViewModel
    lateinit var adapter: HomeAdapter
    /**
     * The ask adapter starts with no data; setAskEvent fills it.
     */
    private val askAdapter = HomeAskAdapter(null)

    /** The comment group CommentViewGpAnimatorListener settles at the end of its slide; it clears it after. */
    var commentViewGp: View? = null
    /**
     * A first-in, first-out queue of rows waiting for their turn. addItem adds to it and
     * processCachedItems drains it, both on the main thread.
     */
    private val itemCache = mutableListOf<HomeMultEntry<HomeEntry>>()
    /**
     * Holds the time of the last showItem call. It starts at 0, so the first row shows at once.
     */
    private var lastAddItemTime = 0L
    /**
     * Runs on the main dispatcher, so the drain loop works on itemCache and the adapter on the
     * same thread as the LiveData observers. onDestroy cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    override fun getLayoutId(): Int = R.layout.ft_home_media

    override fun initView() {
        // NewInstanceFactory creates the view model scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeMediaViewModel::class.java)
        viewModel.youngModel = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        adapter = HomeAdapter(activity, null)
        mView.findViewById<RecyclerView>(R.id.home_media_ry).layoutManager = LinearLayoutManager(mContext)
        mView.findViewById<RecyclerView>(R.id.home_media_ry).adapter = adapter
        mView.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).layoutManager = LinearLayoutManager(mContext)
        mView.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).adapter = askAdapter
    }

    override fun initData() {
        viewModel.initData(System.currentTimeMillis(), mContext)
        viewModel.getAskData(this)
    }

    override fun initEvent() {
        // If the host is not a MainActivity, the message is dropped.
        viewModel.sendSocketMsgEvent.observe(this, Observer { (activity as? MainActivity)?.sendSocketMessage(it) })
        viewModel.addDataEvent.observe(this, Observer { addItem(it) })
        // A full list replaces the feed at once and bypasses the pacing queue.
        viewModel.addAllDataEvent.observe(this, Observer {
            adapter.setNewData(it)
            scrollToBottom()
        })
        viewModel.setAskEvent.observe(this, Observer { list ->
            askAdapter.setNewData(list.map { BaseMultEntry<String?>(it.type, it.bean) })
        })
        viewModel.unreadNumbEvent.observe(this, Observer {
            mView.findViewById<CircleImageView>(R.id.ft_home_media_unread_numb).visibility = if (it > 0) View.VISIBLE else View.GONE
        })
        // Null answer fields become empty strings before they reach the view model.
        adapter.setOnAnswerQsListener { type, qid, content -> viewModel.answQs(type.orEmpty(), qid.orEmpty(), content.orEmpty()) }
        adapter.onAnalyzePicClickListener = { pic, callback -> viewModel.analyzePic(this, pic, callback) }
        adapter.onRequirePic = { uid -> viewModel.requirePic(requireActivity(), uid) }
        adapter.toSpaceClickListener = { _, uid -> viewModel.toOtherSpaceActivity(requireActivity(), uid) }
        adapter.imgLoadEndListener = ignoreImgLoadEnd
        adapter.questionLoadEndListener = ignoreQuestionLoadEnd
        adapter.userLoadEndListener = ignoreUserLoadEnd
        adapter.setMediaAddEndListener { scrollToBottom() }
        adapter.setOnNewItemAnimFinish { scrollToBottom() }
        // Tapping an ask sends its type and text, then hides the list.
        askAdapter.setOnItemClickListener { _, _, position ->
            val ask = askAdapter.data[position]
            viewModel.sendAsk(ask.type, ask.bean.orEmpty())
            setAskRyVisiable(false)
        }
        // With the asks shown, the button explores on; otherwise it shows them.
        mView.findViewById<QzTextView>(R.id.ft_home_topictxt_media).setOnClickListener {
            if (mView.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility == View.VISIBLE) {
                setAskRyVisiable(false)
                viewModel.nextExplore(System.currentTimeMillis())
            } else {
                setAskRyVisiable(true)
            }
        }
        mView.findViewById<View>(R.id.ft_home_media_ask).setOnClickListener {
            startActivityForResult(Intent(mContext, AskQuestionActivity::class.java), REQUEST_ASK)
        }
    }

    /** Items arriving within 500 ms of the last one, or while a row animates, wait in itemCache. */
    private fun addItem(item: HomeMultEntry<HomeEntry>) {
        // A row shows at once only if nothing is queued, so arrival order is kept. For example, a
        // row shown at t=1000 and a new one arriving at t=1300 put the new one in the queue.
        if (itemCache.isEmpty() && !adapter.animing && System.currentTimeMillis() - lastAddItemTime >= 500) {
            showItem(item)
        } else {
            itemCache.add(item)
            // The loop is launched only when the queue goes from empty to one item. It runs until
            // the queue is empty, so only one loop drains it at a time.
            if (itemCache.size == 1) coroutineScope.launch(block = processCachedItemsBlock())
        }
    }

    internal suspend fun processCachedItems() {
        while (itemCache.isNotEmpty()) {
            // The loop polls every 200 ms. In the example above it shows the queued row at the
            // first check at or after t=1500.
            if (adapter.animing || System.currentTimeMillis() - lastAddItemTime < 500) {
                delay(200)
                continue
            }
            showItem(itemCache.removeAt(0))
        }
    }

    /** Each item shown is stored, so today's feed comes back from the cache and its answers can be saved on it. */
    private fun showItem(item: HomeMultEntry<HomeEntry>) {
        lastAddItemTime = System.currentTimeMillis()
        // An entry without an id is inserted. A showTime it already has is kept; otherwise it gets
        // the display time.
        if (item.bean.id == null) {
            if (item.bean.showTime == null) item.bean.showTime = lastAddItemTime
            HomeDBManager.getInstance(mContext).insertHomeEntry(item.bean)
        }
        adapter.addData(item)
        scrollToBottom()
    }

    private fun scrollToBottom() {
        mView.findViewById<RecyclerView>(R.id.home_media_ry).scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * When showing, the list becomes visible before it scales. When hiding, this method leaves
     * visibility alone.
     */
    private fun setAskRyVisiable(visiable: Boolean) {
        val ry = mView.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry)
        if (visiable) ry.visibility = View.VISIBLE
        mView.findViewById<QzTextView>(R.id.ft_home_topictxt_media).text = if (visiable) "继续探索" else "选择需求"
        // The vertical scale runs from 0 to 1 or from 1 to 0 around a pivot at 99% of the height.
        // The list therefore grows upward from its bottom edge, or shrinks down onto it.
        val animation = ScaleAnimation(1f, 1f, if (visiable) 0f else 1f, if (visiable) 1f else 0f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.99f)
        animation.duration = 500
        animation.setAnimationListener(HomeMediaFragmentSetAskRyVisiableListener(visiable, this))
        ry.startAnimation(animation)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun socketLoginEvent(event: WebSocketLoginEvent) {
        // A successful socket login restarts the session with a new start time.
        if (event.loginSuccess) viewModel.initData(System.currentTimeMillis(), mContext)
    }

    /** A "dword" entry asks for a sketch; every other entry goes to the session. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeMediaMsgEvent(event: HomeMsgEvent) {
        if (event.homeEntry.type == "dword") {
            startActivityForResult(Intent(mContext, SketchActivity::class.java), REQUEST_WORD)
        } else {
            viewModel.processData(event.homeEntry)
        }
    }

    override fun onDestroy() {
        // Cancelling stops a pending drain loop so it no longer touches the adapter.
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results without data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Empty ask text is not sent.
        if (requestCode == REQUEST_ASK) data.getStringExtra("askTxt")?.takeIf { it.isNotEmpty() }?.let { viewModel.sendAsk(0, it) }
        if (requestCode == REQUEST_WORD) data.getStringExtra("path")?.let { viewModel.answWord(it) }
    }
}
