/*
 * Shows a chat-like vertical feed of community stories and the analysis notes that go with them,
 * filled from a local database cache and from socket messages that arrive over EventBus. A request
 * for the next story appends an empty analysis row, marks the fragment as loading, records the
 * story keys already on screen and calls nextDate on the view model. Incoming "ssnote" chunks are
 * merged into that row and revealed a few characters at a time. "story" events wait until the
 * analysis has finished, then get a sort time just below the analysis timestamp, are saved and
 * appended. All incoming events pass through one queue, drained by a single coroutine loop on the
 * main dispatcher, and a 15-second timeout resets the per-request state. Most list changes end
 * with ensureScrollToBottom; the rest handles clicks, a sliding media preview, small banner
 * animations and the video player's lifecycle.
 */
package com.dalritec.social.view.main.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.google.android.exoplayer2.ui.PlayerView
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommentMultEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.StoryStatBean
import com.dalritec.social.event.CommunityMsgEvent
import com.dalritec.social.event.MediaUpLoadEvent
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.event.StoryCommentCountEvent
import com.dalritec.social.event.WebSocketLoginEvent
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.CommunityDBManager
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.service.MediaUpLoadService
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.utils.video.HomeVideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.chat.TranslaChatActivity
import com.dalritec.social.view.main.CommunityDetailsActivity
import com.dalritec.social.view.main.HomeEditActivity
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.MulExoPlayerActivity
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.PicPagerActivity
import com.dalritec.social.view.main.ToOtherUserUtils
import com.dalritec.social.view.main.fragment.adapter.CommunityAdapter
import com.dalritec.social.view.topic.PubCommunityActivity
import com.dalritec.social.viewmodel.CommunityViewModel
import com.dalritec.social.widget.CustomRecyclerView
import com.dalritec.social.widget.RefreshSlideLayout
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class CommunityFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.ft_home_two_media
    }

    /**
     * Request code for opening HomeEditActivity from the chat button; onActivityResult matches
     * only this code.
     */
    val REQUEST_HOME_EDIT = 11
    lateinit var viewModel: CommunityViewModel;
    /**
     * Read from StorageUtil (default false) in initView and resetData. When true, the message
     * count view is hidden instead of being handled by setMsgNumb.
     */
    private var youngModel = false
    lateinit var adapter: CommunityAdapter
    /**
     * True only between the start and the end or cancel of the say-hello hide AnimatorSet.
     */
    var hideAniming = false

    /**
     * Millisecond timestamp, as a string, of the open request, or empty when none is open. It is
     * stamped on the analysis row and on the saved analysis entry.
     */
    private var pendingStorySessionId: String = ""
    /**
     * Keys from buildStoryKey for every row on screen when the request began, plus keys of stories
     * added during it. While loading, a story whose key is already here does not count as the
     * answer to the request.
     */
    private var pendingSnapshotStoryKeys = mutableSetOf<String>()
    /**
     * Stories that arrived while loading but before the analysis was ready.
     * flushPendingStoryEvents moves them back to the head of communityMsgCache in their original
     * order.
     */
    private val pendingStoryEvents = mutableListOf<CommentMultEntry<CommunityEntry>>()
    /**
     * Analysis row of the open request, which receives every ssnote chunk. finishLoadingState
     * clears it, so a later ssnote gets a new row from appendAnalysisItem.
     */
    private var currentRequestAnalysisItem: CommentMultEntry<CommunityEntry>? = null
    /**
     * Time at which the finished analysis was saved. The next processed story takes this value
     * minus 1 ms as its sort time, then resets it to 0. For example, a note saved at 5000 gives
     * the story 4999, so the story sorts just before its analysis.
     */
    private var pendingPairSsnoteTimestamp: Long = 0L
    /**
     * Set by onAnalysisStreamFinished. While loading and false, stories are parked in
     * pendingStoryEvents instead of being shown.
     */
    private var analysisReadyForCurrentRequest = false
    /**
     * Job of the 15-second timeout started by startLoadingTimeout; cancelled and cleared by
     * finishLoadingState.
     */
    private var loadingTimeoutJob: Job? = null
    /**
     * Job that reveals the current ssnote text; a new chunk cancels it before starting its own.
     */
    private var analysisStreamJob: Job? = null
    /**
     * Set by the first automatic request and never cleared in this class, so each instance makes
     * at most one automatic request.
     */
    private var hasAutoRequestedOnEnter = false

    /**
     * This flag and newsViewShow keep the two banners apart: showNewsView returns while say-hello
     * is shown, and showSayHelloView returns while news is shown.
     */
    var sayhellowViewShow = false
    private var newsViewShow = false
    /**
     * True between onResume and onPause.
     */
    private var onFragmentResume = false

    /**
     * True while a drain coroutine from processCommunityMsgCache runs, so later calls only add to
     * the queue that the running loop will read. It is reset in the loop's finally block,
     * including on cancellation.
     */
    private var isProcessingCommunityMsg = false
    /**
     * True while the say-hello view slides out before its content is swapped; showSayHelloView
     * returns early while it is set.
     */
    var cancelAniming = false
    /**
     * The drain loop holds this while it handles one message; addItem and processCachedItems hold
     * it to update lastAddItemTime.
     */
    private val mutex = Mutex()
    /**
     * True while the say-hello slide-in runs; hideSayHellowView does nothing while it is set.
     */
    var showAniming = false
    var addindex = 0

    override fun initView() {
        // Preference read with default false; the same value is copied to the view model below.
        youngModel = StorageUtil.getParam(mContext,"youngModel",false) as Boolean

        // NewInstanceFactory with this fragment as owner, so the view model lives as long as the
        // fragment's ViewModelStore.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CommunityViewModel::class.java)

        viewModel.youngModel = youngModel

        // Pivot points in pixels, converted from dp, used by later scale and translate animations
        // of the media preview and the say-hello view.
        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).pivotX = ScreenUtil.dip2px(mContext,190).toFloat()
        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).pivotY = ScreenUtil.dip2px(mContext,30).toFloat()

        mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).pivotX = ScreenUtil.dip2px(mContext,25).toFloat()
        mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).pivotY = ScreenUtil.dip2px(mContext,25).toFloat()

        mView!!.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE

        adapter = CommunityAdapter(activity,null)
        // When the adapter finishes loading data or a story starts its appear animation, the list
        // is pulled back to the bottom.
        adapter.onAfterDataLoaded = { ensureScrollToBottom() }
        adapter.onStoryAppearAnimStart = { ensureScrollToBottom() }
        // On each animation step the list scrolls by the same deltaY, so the growing row stays in
        // view. The scroll is posted and skipped when the RecyclerView is in a layout pass.
        adapter.onStoryAppearAnimProgress = { deltaY ->
            mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.post {
                if (!mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).isComputingLayout) {
                    mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).scrollBy(0, deltaY)
                }
            }
        }
        // The final scroll is posted so it runs after the layout that the animation's last frame
        // triggers.
        adapter.onStoryAppearAnimEnd = {
            mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.post {
                ensureScrollToBottom()
            }
        }
        // The empty view shows while the adapter has no data. A blank 120 dp footer always follows
        // the last row.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_empty,null,false)
        val footerView = FrameLayout(mContext!!)
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dip2px(mContext,120))
        adapter.setFooterView(footerView)
        adapter.setEmptyView(emptyView)
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).adapter = adapter
        // With clipToPadding off and a 10 dp bottom padding, rows draw into the padding area while
        // scrolling.
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).clipToPadding = false
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).setPadding(mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).paddingLeft,mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).paddingTop,mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).paddingRight,ScreenUtil.dip2px(mContext,10))
        // A null item animator makes the frequent notifyItemChanged calls during text streaming
        // redraw in place, without the default change animation.
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).itemAnimator = null
        // Pull-to-refresh and load-more are both disabled; only the footer and a drag rate of 1
        // are configured.
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setEnableRefresh(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setEnableLoadMore(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setDragRate(1f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setRefreshFooter(HomeMediaRefreshFooter(mContext!!))
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setEnableAutoLoadMore(false)

        // Opens the detail screen for the tapped story. skipAutoScrollOnNextResume keeps the list
        // where it is on return instead of jumping to the bottom.
        adapter.callBack = { position: Int, item: CommentMultEntry<CommunityEntry> ->
            skipAutoScrollOnNextResume = true
            val intent = Intent(mContext, CommunityDetailsActivity::class.java)
            intent.putExtra("entry",item.bean)
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.bottom_menu_enter, R.anim.bottom_menu_exit)
        }

        // Looks up the story's author in MainDBManager by uid. Without a local record,
        // HomeEditActivity is opened for result with REQUEST_HOME_EDIT; with one,
        // TranslaChatActivity opens with that record and "from" set to "home". Both start without
        // a transition animation.
        adapter.onToChatOtherClike = { position: Int, item: CommentMultEntry<CommunityEntry> ->

            val uesr = item.bean.userEntry
            val bean = MainDBManager.getInstance(mContext).queryMainUser(uesr.uid.toString())
            if(bean == null){
                val intent = Intent(mContext, HomeEditActivity::class.java).putExtra("user",uesr)
                startActivityForResult(intent,REQUEST_HOME_EDIT)
                activity?.overridePendingTransition(0, 0)
            }else{
                val intent = Intent(mContext, TranslaChatActivity::class.java)
                    .putExtra("bean",bean)
                    .putExtra("from","home")
                startActivity(intent)
                activity?.overridePendingTransition(0, 0)
            }

        }

        adapter.onToUserMainClike = { position: Int, item: CommentMultEntry<CommunityEntry> ->
            ToOtherUserUtils.toOtherUser(item.bean.userEntry,mContext!!)
        }

        // Forwarded to newslike, which ignores repeat taps on the same storyId while a request is
        // in flight.
        adapter.onLikeClick = { _, storyId, callback -> newslike(storyId, callback) }

        // Opens MulMediaActivity with a shared-element transition named "nineImg". It always
        // starts at media position 0, whatever row position was tapped, and it also suppresses the
        // next auto-scroll.
        adapter.onBigPicClike = { position: Int, iv: View, medias ->
            skipAutoScrollOnNextResume = true
            startActivity(
                Intent(mContext, MulMediaActivity::class.java)
                    .putExtra("data",medias)
                    .putExtra("position",0),
                ActivityOptions.makeSceneTransitionAnimation(activity, iv, "nineImg")
                    .toBundle()
            )
        }

        mView!!.findViewById<ImageView>(R.id.ft_to_pub).setOnClickListener {
            startActivity(Intent(mContext, PubCommunityActivity::class.java))
        }
        // A manual request (isAutoRequest false), so a busy state shows a toast instead of being
        // ignored silently.
        mView!!.findViewById<ImageView>(R.id.fz_home_next2).setOnClickListener { requestNextStory(false) }

    }

    /**
     * True from requestNextStory until finishLoadingState, which runs when a new story arrives, on
     * timeout, or when no MainActivity is available to send on.
     */
    var isLoading = false
    /**
     * Every coroutine launched here runs on the main thread, so the queues and adapter lists are
     * touched from one thread only; the scope is cancelled in onDestroy.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)



    override fun initEvent() {
        viewModel.unreadNumbEvent.observe(this, Observer {
            // The unread dot is visible only for a positive count; zero or a negative count hides
            // it.
            if(it > 0){
                mView!!.findViewById<CircleImageView>(R.id.ft_home_media_unread_numb).visibility = View.VISIBLE
            }else{
                mView!!.findViewById<CircleImageView>(R.id.ft_home_media_unread_numb).visibility = View.GONE
            }
        })
        // Text produced by the view model is sent through MainActivity's socket after the session
        // id is set. Without a MainActivity the message is dropped and any open request ends at
        // once, instead of waiting 15 s for the timeout.
        viewModel.sendSocketMsgEvent.observe(this, Observer {
            Log.i("CommunityFragment","----------sendMsg:"+it+"----"+ (activity == null))
            val act = activity as? MainActivity
            if (act == null) {
                if (isLoading) finishLoadingState()
                return@Observer
            }
            act.setPingSessionId(viewModel.sessionid)
            act.sendText(it)
        })
        // Rebuilds the whole list from database entries. "story" becomes HOME_COMMUNITY_THREE,
        // "ssnote" becomes HOME_STORY_ANALYSIS only with non-empty introduce, and other acts are
        // dropped. For example, a story, an ssnote with empty introduce and another story give two
        // rows. The work is posted so it runs outside the current layout pass.
        viewModel.communityDBList.observe(this, Observer {
            if(!isAdded || view==null || requireView().findViewById<CustomRecyclerView>(R.id.home_media_ry)==null || adapter==null) return@Observer

            mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).post {
                adapter.data.clear()

                val dataList = mutableListOf<CommentMultEntry<CommunityEntry>>()
                it.forEach { communityEntry ->
                    when (communityEntry.act) {
                        "story" -> {
                            val item = CommentMultEntry<CommunityEntry>()
                            item.type = CommentMultEntry.HOME_COMMUNITY_THREE
                            item.bean = communityEntry
                            dataList.add(item)
                        }
                        "ssnote" -> {
                            if (!communityEntry.introduce.isNullOrEmpty()) {
                                val item = CommentMultEntry<CommunityEntry>()
                                item.type = CommentMultEntry.HOME_STORY_ANALYSIS
                                item.bean = communityEntry
                                dataList.add(item)
                            }
                        }

                    }
                }
                adapter.data.addAll(dataList)
                adapter.notifyDataSetChanged()

                Log.i("CommunityFragment","----------从数据库加载了 ${dataList.size} 条数据")

                ensureScrollToBottom()
                // An empty result triggers an automatic request, which requestNextStory ignores
                // when one was already made, when loading, or when the list is not empty.
                if (dataList.isEmpty()) {
                    requestNextStory(true)
                }
            }
        })

        // Entries of type 106 or 107 drive the sliding media preview; any other type goes through
        // the addItem throttle.
        viewModel.addDataEvent.observe(this, Observer {
            if(it.type==106 || it.type==107){
                setMediaVideoData(it.bean)
            }else {
                addItem(it)
                ensureScrollToBottom()
            }
        })

        mView!!.findViewById<ImageView>(R.id.ft_home_media_msg).setOnClickListener {
            (activity as? MainActivity)?.showMsgFt()
        }

        mView!!.findViewById<CircleImageView>(R.id.ft_home_media_mine).setOnClickListener {
            (activity as? MainActivity)?.showMineFt()
        }

        // Finishes a refresh at once; initView has already disabled pull-to-refresh on this
        // layout.
        mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).setOnRefreshListener {
            //页面下拉刷新
            mView!!.findViewById<SmartRefreshLayout>(R.id.ft_home_media_refresh).finishRefresh()
        }

        mView!!.findViewById<RefreshSlideLayout>(R.id.home_media_bg).onPageNoScrollListener = {
            (activity as? MainActivity)?.onPageNoScroll()
        }

    }

    private val itemCache = mutableListOf<HomeMultEntry<HomeEntry>>()
    var lastAddItemTime = 0L

    /**
     * Returns at once while the same storyId is already being liked. The id is released on both
     * success and error, so a later tap can try again, and the adapter's callback runs only on
     * success.
     */
    private fun newslike(storyId: Int, callback: () -> Unit) {
        if (likingStoryIds.contains(storyId)) {
            return
        }
        likingStoryIds.add(storyId)

        TopicModel.newsStoryLike(this@CommunityFragment, storyId,
            object : JsonCallback<BaseEntry<Any>>() {
                override fun onSuccess(response: Response<BaseEntry<Any>>) {
                    likingStoryIds.remove(storyId)
                    Log.i("newslike", "newsStoryLike success for storyId: $storyId")
                    callback()
                }

                // The id is released before the error toast, so the toast never blocks a retry.
                override fun onError(response: Response<BaseEntry<Any>>?) {
                    likingStoryIds.remove(storyId)
                    super.onError(response)
                    Log.e("newslike", "newsStoryLike error for storyId: $storyId: ${response?.exception?.message}")
                    Toast.makeText(
                        this@CommunityFragment.mContext!!,
                        "点赞失败: ${response?.exception?.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


    /**
     * Runs on the main thread. "story" and "ssnote" events are queued and the drain loop is
     * started; every other act is ignored.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    fun CommunityMsgEvent(communityMsgEvent: CommunityMsgEvent){
        val communityEntry = communityMsgEvent.communityEntry
        Log.e("createHomeTwo","CommunityMsgEvent1------------------"+communityEntry.bean.act)
       if(communityEntry.bean.act.equals("story")){
           Log.e("createHomeTwo","CommunityMsgEvent2------------------"+communityEntry.bean.act)
           communityMsgCache.add(communityMsgEvent)
           processCommunityMsgCache()
       } else if (communityEntry.bean.act.equals("ssnote")) {
           communityMsgCache.add(communityMsgEvent)
           processCommunityMsgCache()
       }


    }

    /**
     * Updates the comment count of the first story row with a matching storyId. The row is
     * refreshed at its data index plus the header count, which gives its adapter position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun storyCommentCountEvent(event: StoryCommentCountEvent) {
        if (!isAdded || adapter.data.isEmpty()) return
        val pos = adapter.data.indexOfFirst {
            it.type == CommentMultEntry.HOME_COMMUNITY_THREE && it.bean.storyId == event.storyId
        }

        if (pos == -1) return
        adapter.data[pos].bean.comnum = event.commentCount
        adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
    }

    /**
     * 依次处理缓存的社区消息，ssnote 优先取出。
     */
    private fun processCommunityMsgCache() {
        // Drains communityMsgCache one event at a time, ssnote first. Events that arrive during
        // the 100 ms pause between events land in the same queue and are read by this loop. When
        // the fragment has no view, adapter or context, the event is taken off the queue and
        // dropped.
        if (isProcessingCommunityMsg) return
        isProcessingCommunityMsg = true

        coroutineScope.launch {
            try {
                while (communityMsgCache.isNotEmpty()) {
                    val communityMsgEvent = pollNextCommunityMsgEvent()
                    val communityEntry = communityMsgEvent.communityEntry
                    if (!isAdded || view == null || adapter == null || mContext == null) continue
                    mutex.withLock<Unit> {
                        // An ssnote only starts a streaming job and returns. A story is put back
                        // at the tail while any ssnote is still queued, and the next poll takes
                        // that ssnote first.
                        if (communityEntry.bean.act == "ssnote") {
                            handleSsnoteMessage(communityEntry)
                            ensureScrollToBottom()
                        } else if (communityEntry.bean.act == "story" && hasPendingSsnoteInCache()) {
                            // 有待处理的 ssnote 时，暂缓 story
                            communityMsgCache.add(communityMsgEvent)
                        } else {
                            // 处理其他类型（如story）
                            val existIndex = findSameStoryPosition(communityEntry.bean.storyId, communityEntry.bean.uid)
                            // Data index of an identical story row (same storyId and uid), or -1.
                            val isDuplicate = existIndex != -1
                            val storyKey = buildStoryKey(communityEntry.bean)
                            val isNew = isStoryNewForCurrentRequest(storyKey)

                            // A story that arrives before the current analysis has finished is
                            // parked and replayed later by flushPendingStoryEvents.
                            if (isLoading && !analysisReadyForCurrentRequest) {
                                pendingStoryEvents.add(communityEntry)
                            } else if (!isLoading || isNew) {
                                // The sort time is just below the analysis saved for this request,
                                // or the current time when there is none. created is filled only
                                // when it is missing or zero, so a server time is kept.
                                val sortTime = if (pendingPairSsnoteTimestamp > 0L) {
                                    val adjustedTime = (pendingPairSsnoteTimestamp - 1L).coerceAtLeast(1L)
                                    pendingPairSsnoteTimestamp = 0L
                                    adjustedTime
                                } else {
                                    System.currentTimeMillis()
                                }
                                communityEntry.bean.newCreated = sortTime
                                if (communityEntry.bean.created == null || communityEntry.bean.created == 0L) {
                                    communityEntry.bean.created = sortTime
                                }
                                // The story is written to the database before the list changes, so
                                // a later reload from the database shows it in the same order.
                                CommunityDBManager.getInstance(mContext!!).insert(communityEntry.bean)

                                // The first new story answers the request and ends the loading
                                // state, clearing the per-request fields.
                                if (isLoading && isNew) {
                                    finishLoadingState()
                                }

                                // A new story is appended, and its key is remembered so a second
                                // copy in the same request is not counted as new. A repeated story
                                // replaces its row in place and shows a "no more new content"
                                // toast.
                                if (!isDuplicate) {
                                    adapter.addData(communityEntry)
                                    if (!storyKey.isNullOrEmpty()) {
                                        pendingSnapshotStoryKeys.add(storyKey)
                                    }
                                } else {
                                    adapter.data[existIndex] = communityEntry
                                    adapter.notifyItemChanged(existIndex + adapter.headerLayoutCount)
                                    TipsUtil.showToast(mContext, "暂无更多新内容")
                                }

                                // 每次接收到消息后都滑动到底部
                                ensureScrollToBottom()
                            }
                        }
                    }
                    delay(100)
                }
            } finally {
                isProcessingCommunityMsg = false
            }
        }
    }

    /**
     * Removes and returns the earliest ssnote, or else the head of the queue. For example, [story
     * A, ssnote 1, story B] is taken as ssnote 1, then story A, then story B. The caller only runs
     * it while the queue is not empty.
     */
    private fun pollNextCommunityMsgEvent(): CommunityMsgEvent {
        val ssnoteIndex = communityMsgCache.indexOfFirst { it.communityEntry.bean.act == "ssnote" }
        return if (ssnoteIndex != -1) {
            communityMsgCache.removeAt(ssnoteIndex)
        } else {
            communityMsgCache.removeAt(0)
        }
    }

    /**
     * True while any ssnote is still queued; used to hold stories back behind analysis text.
     */
    private fun hasPendingSsnoteInCache(): Boolean {
        return communityMsgCache.any { it.communityEntry.bean.act == "ssnote" }
    }

    /**
     * The chunk is the first non-empty of introduce and text, or else des; a null des ends
     * handling. The chunk is merged into the open request's analysis row, which is created and
     * appended when no request holds one.
     */
    private fun handleSsnoteMessage(communityEntry: CommentMultEntry<CommunityEntry>) {
        val chunk = when {
            !communityEntry.bean.introduce.isNullOrEmpty() -> communityEntry.bean.introduce
            !communityEntry.bean.text.isNullOrEmpty() -> communityEntry.bean.text
            else -> communityEntry.bean.des
        } ?: return

        val analysisItem = currentRequestAnalysisItem ?: appendAnalysisItem("").also {
            currentRequestAnalysisItem = it
        }
        // This is the text currently shown, which may be only part of an earlier chunk when an
        // earlier stream is still revealing it.
        val oldText = analysisItem.bean.introduce ?: ""
        val newText = mergeSsnoteText(oldText, chunk)
        // A chunk that adds nothing finishes the analysis at once, with no streaming job.
        if (newText == oldText) {
            onAnalysisStreamFinished()
            return
        }
        // Only one reveal runs at a time. A cancelled job never reaches onAnalysisStreamFinished,
        // so the new job is the one that finishes the analysis.
        analysisStreamJob?.cancel()
        analysisStreamJob = coroutineScope.launch {
            // When the new text extends the old, only the added part is revealed: 5 characters
            // every 16 ms. For a 12-character delta, the loop visits indices 0, 5 and 10 and shows
            // 5, 10 and then 12 of them.
            if (newText.startsWith(oldText)) {
                val delta = newText.substring(oldText.length)
                val deltaChars = delta.toCharArray().toTypedArray()

                // 逐段追加文本，形成流式显示
                val step = 5
                for (index in deltaChars.indices step step) {
                    analysisItem.bean.introduce = oldText + delta.substring(0, (index + step).coerceAtMost(delta.length))
                    notifyAnalysisItemChanged(analysisItem)
                    ensureScrollToBottom()

                    delay(16)
                }

                // Setting the full text again makes sure the row ends with the complete merged
                // text.
                analysisItem.bean.introduce = newText
                notifyAnalysisItemChanged(analysisItem)
                ensureScrollToBottom()
                onAnalysisStreamFinished()
                return@launch
            }

            // When the merged text does not start with the old one, it replaces it in a single
            // update.
            analysisItem.bean.introduce = newText
            notifyAnalysisItemChanged(analysisItem)
            ensureScrollToBottom()
            onAnalysisStreamFinished()
        }
    }

    /**
     * Finds the row by reference, so its current position is used even after rows were inserted
     * before it. A row no longer in the list is ignored.
     */
    private fun notifyAnalysisItemChanged(analysisItem: CommentMultEntry<CommunityEntry>) {
        val pos = adapter.data.indexOfFirst { it === analysisItem }
        if (pos >= 0) {
            adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
        }
    }

    /**
     * When the analysis row has text, it is marked "ssnote", stamped with time and session id and
     * saved to the database, and its time becomes the base for the next story's sort time. In
     * every case the request is marked ready, parked stories go back to the queue head, and the
     * drain loop is restarted. The restart does nothing while a loop is already running.
     */
    private fun onAnalysisStreamFinished() {
        val analysisItem = currentRequestAnalysisItem
        val fullText = analysisItem?.bean?.introduce
        if (analysisItem != null && !fullText.isNullOrEmpty()) {
            analysisItem.bean.act = "ssnote"
            val timestamp = System.currentTimeMillis()
            if (analysisItem.bean.created == null || analysisItem.bean.created == 0L) {
                analysisItem.bean.created = timestamp
            }
            analysisItem.bean.newCreated = timestamp
            analysisItem.bean.sessionid = pendingStorySessionId
            CommunityDBManager.getInstance(mContext!!).insert(analysisItem.bean)
            // 随后的 story 使用比此时间略小的排序时间
            pendingPairSsnoteTimestamp = timestamp
        }

        analysisReadyForCurrentRequest = true
        flushPendingStoryEvents()
        processCommunityMsgCache()
    }

    /**
     * Handles both cumulative and incremental chunks. Old "abc" with chunk "abcdef" gives
     * "abcdef", because the chunk holds everything. Old "abcdef" with chunk "def" stays "abcdef",
     * because the tail repeats. Old "abc" with chunk "xyz" gives "abcxyz".
     */
    private fun mergeSsnoteText(oldText: String, chunk: String): String {
        return when {
            chunk.startsWith(oldText) -> chunk
            oldText.endsWith(chunk) -> oldText
            else -> oldText + chunk
        }
    }

    /**
     * Creates a local ssnote entry carrying the current session id (empty outside a request),
     * appends it as an analysis row and returns the same item, so later chunks can update it by
     * reference.
     */
    private fun appendAnalysisItem(introduce: String): CommentMultEntry<CommunityEntry> {
        val entry = CommunityEntry()
        entry.act = "ssnote"
        entry.introduce = introduce
        entry.sessionid = pendingStorySessionId
        val item = CommentMultEntry<CommunityEntry>().apply {
            type = CommentMultEntry.HOME_STORY_ANALYSIS
            bean = entry
        }
        adapter.addData(item)
        return item
    }

    /**
     * Resets every per-request field and cancels the timeout. It leaves pendingStoryEvents and the
     * analysis row in the list, so callers that must keep parked stories flush them first.
     */
    private fun finishLoadingState() {
        loadingTimeoutJob?.cancel()
        loadingTimeoutJob = null
        isLoading = false
        pendingStorySessionId = ""
        pendingSnapshotStoryKeys.clear()
        analysisReadyForCurrentRequest = false
        currentRequestAnalysisItem = null
        pendingPairSsnoteTimestamp = 0L
    }

    /**
     * Manual requests while loading or while the adapter animates show a toast; automatic ones
     * return silently. An automatic request also runs only once per instance and only while the
     * list is empty.
     */
    private fun requestNextStory(isAutoRequest: Boolean) {
        if (isLoading || adapter.animing) {
            if (!isAutoRequest) {
                TipsUtil.showToast(mContext, "正在加载数据中，请稍后")
            }
            return
        }

        if (isAutoRequest && hasAutoRequestedOnEnter) return
        if (isAutoRequest && adapter.data.isNotEmpty()) return

        if (isAutoRequest) {
            hasAutoRequestedOnEnter = true
        }
        // The same millisecond time is used as the session id and passed to nextDate. Queued and
        // parked events from any earlier request are discarded, and the empty analysis row is
        // appended before the request is sent, so the first ssnote chunk has a target.
        isLoading = true
        analysisReadyForCurrentRequest = false
        val currentTime = System.currentTimeMillis()
        pendingStorySessionId = currentTime.toString()
        pendingSnapshotStoryKeys = adapter.data
            .mapNotNull { buildStoryKey(it.bean) }
            .toMutableSet()
        communityMsgCache.clear()
        pendingStoryEvents.clear()
        currentRequestAnalysisItem = appendAnalysisItem("")

        startLoadingTimeout()
        ensureScrollToBottom()
        viewModel.nextDate(currentTime)
    }

    private fun startLoadingTimeout() {
        loadingTimeoutJob?.cancel()
        // After 15 s the parked stories are moved back to the cache and all per-request state is
        // cleared. The drain loop is then restarted.
        loadingTimeoutJob = coroutineScope.launch {
            delay(15_000L)
            // A request that ended in the meantime leaves the timeout with nothing to do.
            if (!isLoading) return@launch
            flushPendingStoryEvents()
            finishLoadingState()
            processCommunityMsgCache()
            TipsUtil.showToast(mContext, "加载超时，请稍后重试")
        }
    }

    /**
     * Adding the reversed snapshot at index 0 keeps the parked order ahead of everything queued.
     * For example, parked [S1, S2] with queue [X] becomes [S2, X] and then [S1, S2, X]. Each entry
     * is wrapped in a new CommunityMsgEvent.
     */
    private fun flushPendingStoryEvents() {
        if (pendingStoryEvents.isEmpty()) return
        val snapshot = pendingStoryEvents.toList()
        pendingStoryEvents.clear()
        snapshot.asReversed().forEach { event ->
            communityMsgCache.add(0, CommunityMsgEvent(event))
        }
    }

    private fun isPendingSessionMatch(sessionId: String?): Boolean {
        if (pendingStorySessionId.isEmpty()) return true
        if (sessionId.isNullOrEmpty()) return true
        return sessionId == pendingStorySessionId
    }

    private fun hasSameStoryInAdapter(storyId: Int?, uid: String): Boolean {
        return findSameStoryPosition(storyId, uid) != -1
    }

    /**
     * Linear scan over story rows only; both storyId and uid must match. A null storyId or an
     * empty uid gives -1. The result is a data index, so callers add headerLayoutCount for adapter
     * positions.
     */
    private fun findSameStoryPosition(storyId: Int?, uid: String?): Int {
        if (storyId == null || uid.isNullOrEmpty()) return -1
        adapter.data.forEachIndexed { index, item ->
            if (item.bean.act == "story" && item.bean.storyId == storyId && item.bean.uid == uid) {
                return index
            }
        }
        return -1
    }
    /**
     * Key is "storyId_uid" when both are present, for example storyId 42 with uid "u7" gives
     * "42_u7". Otherwise the entry's id is used, and without either the key is null.
     */
    private fun buildStoryKey(entry: CommunityEntry): String? {
        return when {
            entry.storyId != null && !entry.uid.isNullOrEmpty() -> "${entry.storyId}_${entry.uid}"
            !entry.id.isNullOrEmpty() -> entry.id
            else -> null
        }
    }

    /**
     * Everything counts as new outside loading, and so does a story without a key. Otherwise only
     * a key missing from the request-time snapshot counts as new.
     */
    private fun isStoryNewForCurrentRequest(storyKey: String?): Boolean {
        if (!isLoading) return true
        if (storyKey.isNullOrEmpty()) return true
        return !pendingSnapshotStoryKeys.contains(storyKey)
    }

    /**
     * Posts RefreshInfoEvent, which this fragment also receives through refreshInfo. The media
     * type is "video" when any media item is a video, but the URL always comes from the first
     * item.
     */
    private fun setMediaVideoData(entry: HomeEntry) {

        Log.i("HomeMediaFt","----------addDataEvent："+"---1")

        EventBus.getDefault().post(RefreshInfoEvent())


        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility = View.INVISIBLE
        val targetStringType = "video"
        var mediaType = "pic"
        // 检查列表中是否包含"video"
        for (item in entry.medias) {
            if (item.type == targetStringType) {
                mediaType = targetStringType
            }
        }
        var org: String
        if(mediaType == targetStringType){
            //视频
            mView!!.findViewById<ImageView>(R.id.ft_home_media_img).visibility = View.GONE
            org = entry.medias[0].org
            // A video URL gets PIC_PREFIX unless it already contains "http:" or "https:".
            if(!org.contains("https:") && !org.contains("http:")){
                org = API.PIC_PREFIX+entry.medias[0].org
            }

            HomeVideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(mView!!.findViewById<PlayerView>(R.id.ft_home_media_player),org,0))
            HomeVideoPlayManager.getInstance(mContext).startPlay(false)

        }else{

            //图片
            mView!!.findViewById<ImageView>(R.id.ft_home_media_img).visibility = View.VISIBLE
            org = entry.medias[0].org
            // For a picture whose org lacks "https:", PIC_PREFIX is joined to the first item's
            // extra field instead of org.
            if(!org.contains("https:")){
                org = API.PIC_PREFIX+entry.medias[0].extra
            }

            Glide.with(mContext!!)
                .asBitmap()
                .load(org)
                .into(mView!!.findViewById<ImageView>(R.id.ft_home_media_img))
        }

        // Tapping the preview opens the full viewer with a "nineImg" shared-element transition.
        // 500 ms later the preview is moved back off-screen at normal scale and hidden, and unread
        // media is fetched again.
        mView!!.findViewById<FrameLayout>(R.id.ft_home_media_player_shadow).setOnClickListener {

            if(mediaType == targetStringType){
                startActivity(Intent(mContext, MulExoPlayerActivity::class.java)
                    .putExtra("data", ArrayList(entry.medias))
                    .putExtra("user", entry.user)
                    .putExtra("id", entry.mediaId)
                    .putExtra("playcount",entry.playcount)
                    ,ActivityOptions.makeSceneTransitionAnimation(activity, it, "nineImg").toBundle())
            }else{
                startActivity(Intent(mContext, PicPagerActivity::class.java)
                    .putExtra("data", ArrayList(entry.medias))
                    .putExtra("currentP", 0)
                    .putExtra("user", entry.user)
                    .putExtra("id", entry.mediaId),
                    ActivityOptions.makeSceneTransitionAnimation(activity, it, "nineImg").toBundle())
            }

            mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).postDelayed({
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).translationX = -(ScreenUtils.dip2px(mContext,228f).toFloat())
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).translationY = 0.0f
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).scaleY = 1.0f
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).scaleX = 1.0f
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility = View.GONE
            },500)

            viewModel.getUnreadMedia()

        }

        viewModel.getUnreadMedia()

        showMediaView()

    }



    /**
     * Resets the preview's position and scale, then slides it in from 228 dp off the left edge
     * over 800 ms. When the slide ends, hideMedaiView is scheduled 8 s later.
     */
    private fun showMediaView(){

        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).translationX = -(ScreenUtils.dip2px(mContext,228f).toFloat())
        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).translationY = 0.0f
        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).scaleY = 1.0f
        mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).scaleX = 1.0f

        val animator = ObjectAnimator.ofFloat(mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp), "translationX", -(ScreenUtils.dip2px(mContext,228f).toFloat()), 0f)
        animator.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if(mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp) != null){

                    mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp)
                        .postDelayed({
                            hideMedaiView()
                        }, 8000)
                }


            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                StorageUtil.getParam(
                    mContext,
                    "openVoice",
                    true
                ) as Boolean
                mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility = View.VISIBLE
            }
        })
        animator.duration = 800
        animator.start()

    }

    /**
     * Runs only when the preview is not already GONE. It slides back to -228 dp over 800 ms and
     * becomes GONE on both end and cancel.
     */
    private fun hideMedaiView(){

        if(!(mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility == View.GONE)){
            val animator = ObjectAnimator.ofFloat(mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp), "translationX", 0f, -(ScreenUtils.dip2px(mContext,228f).toFloat()))
            animator.addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {

                    mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    mView!!.findViewById<RoundLayout>(R.id.ft_home_media_videogp).visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            animator.duration = 800
            animator.start()
        }
    }

    /**
     * Shrinks the publish hint to zero around a point 90% across and 90% down its own size over
     * 500 ms, then hides it. It does nothing when the hint is missing or already GONE.
     */
    private fun hidePubHint(){
        if(mView!!.findViewById<ImageView>(R.id.ft_home_media_pub_hint) == null || mView!!.findViewById<ImageView>(R.id.ft_home_media_pub_hint).visibility == View.GONE){
            return
        }
        val animation = ScaleAnimation(1.0f,0.0f,1.0f,0.0f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.9f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.9f
        )
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }
            override fun onAnimationEnd(animation: Animation?) {
                mView!!.findViewById<ImageView>(R.id.ft_home_media_pub_hint).visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        mView!!.findViewById<ImageView>(R.id.ft_home_media_pub_hint).startAnimation(animation)
    }





    /**
     * The time is taken at call time, before the coroutine starts. An entry that arrives while the
     * adapter animates, or less than 500 ms after the last accepted one, goes into itemCache. Once
     * the cache is non-empty, every new entry joins its tail before it is drained, so order is
     * kept.
     */
    private fun addItem(it:HomeMultEntry<HomeEntry>){
        val currentTime = System.currentTimeMillis()
        coroutineScope.launch {
            if (adapter.animing || currentTime - lastAddItemTime < 500) {
                itemCache.add(it)
            } else {
                if (itemCache.isNotEmpty()) {
                    itemCache.add(it)
                    processCachedItems()
                } else {
                    mutex.withLock {
                        lastAddItemTime = currentTime
                    }
                }
            }
        }
    }

    /**
     * Takes entries from the head. While the adapter animates or less than 500 ms have passed, the
     * entry is put back and the loop waits 200 ms. Each accepted entry moves lastAddItemTime
     * forward, so accepted entries are at least 500 ms apart.
     */
    private suspend fun processCachedItems() {
        while (itemCache.isNotEmpty()) {
            val item = itemCache.removeAt(0)
            val currentTime = System.currentTimeMillis()
            if (adapter.animing || currentTime - lastAddItemTime < 500) {
                itemCache.add(0, item)
                delay(200)
                continue
            }
            mutex.withLock {
                lastAddItemTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Sets the label text. Hiding also collapses the ask list; that call returns early once the
     * list is GONE, so the two methods do not call each other without end.
     */
    private fun setAskVisiable(visiable:Boolean){

        if(visiable){
            mView!!.findViewById<QzTextView>(R.id.ft_home_topictxt_media).setText("选择需求")
        }else{
            setAskRyVisiable(false)
            mView!!.findViewById<QzTextView>(R.id.ft_home_topictxt_media).setText("继续探索")
        }
    }

    private fun setEditTextEditable(context: Context, editText: QzTextView, value: Boolean) {}

    /**
     * Passes the current time and context to the view model's initData.
     */
    override fun initData() {
        Log.i("homeInitData","---------homeCache initData")
        viewModel.initData(System.currentTimeMillis(),mContext!!)

    }


    /**
     * Hiding an ask list that is already GONE does nothing. Otherwise the list scales vertically
     * around its bottom edge (pivot Y 0.99) over 500 ms, open or closed. On end a hidden list
     * becomes GONE, and the label is updated through setAskVisiable.
     */
    private fun setAskRyVisiable(visiable:Boolean){

        if(!visiable && mView!!.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility == View.GONE){
            return
        }

        var animation: ScaleAnimation? = null

        if(visiable){

            mView!!.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility = View.VISIBLE

            animation = ScaleAnimation(1.0f,1.0f,0.0f,1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.99f
            )

        }else{

            animation = ScaleAnimation(1.0f,1.0f,1.0f,0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.99f
            )


        }

        animation.duration = 500
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation?) {

                if(!visiable){
                    mView!!.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility = View.GONE
                }
                setAskVisiable(visiable)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        mView!!.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).startAnimation(animation)

    }

    /**
     * Drops the upload hint from 180 dp above into place over 800 ms, waits 1.3 s, then slides it
     * back up over 500 ms. The view stays VISIBLE at the raised offset.
     */
    private fun showUpLoadHint(){
        var anim =
            ObjectAnimator.ofFloat(mView!!.findViewById<LinearLayout>(R.id.ft_home_media_upload_hint), "translationY", -ScreenUtil.dip2px(mContext,180).toFloat(), 0f)
        var anim2 =
            ObjectAnimator.ofFloat(mView!!.findViewById<LinearLayout>(R.id.ft_home_media_upload_hint), "translationY", 0f, -ScreenUtil.dip2px(mContext,180).toFloat())
        anim.duration = 800
        anim2.duration = 500
        anim.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).postDelayed({
                    anim2.start()
                },1300)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                mView!!.findViewById<LinearLayout>(R.id.ft_home_media_upload_hint).visibility = View.VISIBLE
            }

        })
        anim.start()
    }

    /**
     * The target is the last adapter position counted before the post, so items added before the
     * post runs are not included. Any exception is printed and swallowed.
     */
    private fun scrollToBottom() {
        try {
            if (adapter.itemCount > 0 && mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry) != null) {
                val targetPosition = adapter.itemCount - 1
                mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).post {
                    val lm = mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).layoutManager
                    if (lm is LinearLayoutManager) {
                        lm.scrollToPositionWithOffset(targetPosition, 0)
                    } else {
                        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).scrollToPosition(targetPosition)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps at most one deferred retry pending while the adapter animates.
     */
    private var pendingScrollToBottomRetry = false

    /**
     * While the adapter animates, a retry is posted every 90 ms until the animation ends.
     * Otherwise the list scrolls now and again 120 ms later, when no animation has started, which
     * also covers rows laid out after the first scroll.
     */
    private fun ensureScrollToBottom() {
        if (adapter.animing) {
            if (!pendingScrollToBottomRetry) {
                pendingScrollToBottomRetry = true
                mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.postDelayed({
                    pendingScrollToBottomRetry = false
                    ensureScrollToBottom()
                }, 90)
            }
            return
        }

        pendingScrollToBottomRetry = false
        scrollToBottom()
        mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.postDelayed({
            if (!adapter.animing) {
                scrollToBottom()
            }
        }, 120)
    }

    /**
     * Starts the upload through the view model at index 0 and also starts MediaUpLoadService with
     * the same list. Android 8.0 (O) and later require startForegroundService for this.
     */
    @Throws(IOException::class)
    private fun mediaUpLoad(media:ArrayList<String>,type:String){

        viewModel.upLoadMedia(mContext!!,media,type,0)

        var intent = Intent(mContext, MediaUpLoadService::class.java)

        intent.putExtra("media",ArrayList(media))
        intent.putExtra("type",type)

        // 判断手机系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0及以上版本使用该方法
            activity?.startForegroundService(intent)

        } else {
            activity?.startService(intent)
        }


    }

    /**
     * On failure the entry goes through addItem, and 1 s later a fixed review note is added
     * through the view model. On success the row at the event's position is refreshed; a position
     * outside the current data is first retried after 1 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mediaUpLoadFinishEvent(mediaUpLoadEvent: MediaUpLoadEvent<HomeMultEntry<HomeEntry>>){
        val position = mediaUpLoadEvent.position
        val homeMultEntry = mediaUpLoadEvent.data
        val success = mediaUpLoadEvent.success

        val data = adapter.data


        Log.i("mediaUploadFinish","----------------"+position+"---"+adapter.data.size)

        if(!success){

            addItem(homeMultEntry)
            mView?.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.postDelayed({viewModel.addNoteData("你已成功“放电”，BenBen正在进行审核，审核通过后会“电”到更多适合你的人","",0L)},1000)



        }else{

            if(position < 0 || position >= adapter.data.size){
                notifyApItemChanged(homeMultEntry,position,1000L)
            }else{
                notifyApItemChanged(homeMultEntry,position,0L)
            }

        }

    }

    /**
     * Reschedules itself every 1000 ms while the position is out of range or the adapter animates,
     * then refreshes that position.
     */
    private fun notifyApItemChanged(item:HomeMultEntry<HomeEntry>,position:Int,delay:Long){
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).postDelayed({

            if(position < 0 || position >= adapter.data.size || adapter.animing){

                notifyApItemChanged(item,position,1000L)

            }else{
                adapter.notifyItemChanged(position)
            }

        },delay)
    }


    /**
     * Queue of incoming story and ssnote events. Only main-thread code touches it: the EventBus
     * MAIN subscriber and coroutines on Dispatchers.Main.
     */
    private val communityMsgCache:MutableList<CommunityMsgEvent> = mutableListOf<CommunityMsgEvent>()

    /**
     * Re-reads youngModel, empties the adapter and asks the view model for a new exploration at
     * the current time, then updates the message count view.
     */
    @Throws(JSONException::class)
    fun resetData(){
        youngModel = StorageUtil.getParam(
            mContext,
            "youngModel",
            false
        ) as Boolean
        adapter.clearData()
        viewModel.youngModel = youngModel
        viewModel.nextExplore(System.currentTimeMillis())

        if(youngModel){
            mView!!.findViewById<QzTextView>(R.id.ft_home_media_msg_numb).visibility = View.GONE
        }else{
            setMsgNumb()
        }

    }

    /**
     * A successful socket login makes an automatic request, which requestNextStory limits to the
     * first time and to an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun socketLoginEvent(event: WebSocketLoginEvent) {
        if (event.loginSuccess) {
            Log.i("homeInitData", "---------community socketLoginOk")
            requestNextStory(true)
        }
    }

    /**
     * On a new message the count view is hidden in youngModel mode and otherwise handled by
     * setMsgNumb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(newMsgEvent: NewMsgEvent){
        if(youngModel){
            mView!!.findViewById<QzTextView>(R.id.ft_home_media_msg_numb).visibility = View.GONE
        }else{
            setMsgNumb()
        }
    }

    private fun setMsgNumb(){
        val list: MutableList<MainInfoBean>? = MainDBManager.getInstance(mContext).queryMainUserList()

        if(!list.isNullOrEmpty()){
            list.forEach {
                val msg = it.msg
                val type = it.msgType
                if(TextUtils.isEmpty(msg)) return@forEach
                val num = it.msgNum
            }
        }

    }

    /**
     * Reloads the avatar, then reads the cache synchronously on a new thread. "story" and "ssnote"
     * entries become rows and other acts are skipped; unlike the communityDBList path, ssnote rows
     * with empty introduce are kept. An empty cache changes nothing, and the result is applied on
     * the UI thread only while an activity is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(refreshInfoEvent: RefreshInfoEvent){
        setMineHead()

      Thread {
            val homeTwoCacheSync = viewModel.getHomeTwoCacheSync(mContext!!)
            if (homeTwoCacheSync.isNotEmpty()){
                val dataList = mutableListOf<CommentMultEntry<CommunityEntry>>()
                for (item in homeTwoCacheSync) {
                    val entry = CommentMultEntry<CommunityEntry>()
                    when (item.act) {
                        "story" -> entry.type = CommentMultEntry.HOME_COMMUNITY_THREE
                        "ssnote" -> entry.type = CommentMultEntry.HOME_STORY_ANALYSIS
                        else -> continue
                    }
                    entry.bean = item
                    dataList.add(entry)
                }
                // 在主线程中更新UI
                activity?.runOnUiThread {
                    applyCommunityCacheSafely(dataList, homeTwoCacheSync.size)
                }
            }
        }.start()
    }

    /**
     * Checks the fragment both before and inside the post, because the view can be destroyed in
     * between. While the list is in layout or scrolling, the update is retried every 16 ms. It
     * then replaces the whole list with a copy of dataList.
     */
    private fun applyCommunityCacheSafely(dataList: List<CommentMultEntry<CommunityEntry>>, cacheSize: Int) {
        if (!isAdded || view == null || mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry) == null || adapter == null) return
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry).post {
            if (!isAdded || view == null || mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry) == null || adapter == null) return@post

            val recyclerView = mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry)
            // 列表正在布局或滚动时稍后重试
            if (recyclerView.isComputingLayout || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.postDelayed({ applyCommunityCacheSafely(dataList, cacheSize) }, 16)
                return@post
            }

            adapter.setNewData(ArrayList(dataList))

            Log.i("CommunityFragment", "----------从数据库加载了 $cacheSize 条数据")
        }
    }


    /**
     * Loads the user's avatar with PIC_PREFIX only when face is set and does not contain the
     * "face/wwh" marker; otherwise the image is left as it is.
     */
    fun setMineHead(){
        val userEntry = mApplication.userEntry
        if (userEntry != null){
            val face = userEntry.face
            if (face != null && !face.contains("face/wwh")) {
                Glide.with(mContext!!)
                    .load(API.PIC_PREFIX +face)
                    .into(mView!!.findViewById<CircleImageView>(R.id.ft_home_media_mine))
            }
        }
    }

    /**
     * Animation currently driving the say-hello view. While it is non-null, the next
     * showSayHelloView first slides the view out and swaps its content.
     */
    var currentShowAnim:android.animation.ObjectAnimator? = null





    /**
     * Builds a synthetic "video_guide" entry with a bundled asset video and a guide image, and
     * passes it to the view model's processData.
     */
    private fun setVideoGuide(){
        val entry = HomeEntry()
        entry.type = "video_guide"
        entry.guide_video_org = "asset:///video.mp4"
        entry.guide_video_extra = R.mipmap.ic_video_guide
        viewModel.processData(entry)
    }
    /**
     * Used only on the swap path of showSayHelloView, after the slide-out, to fill avatar, nick
     * and content.
     */
    var currentSayHellowEntry:ChatEntry? = null

    /**
     * Returns while say-hello is shown. Otherwise the text is set, the news bar slides in from 300
     * dp over 600 ms, and 8 s after that it slides out.
     */
    private fun showNewsView(msg:String){
        if(sayhellowViewShow)return

        mView!!.findViewById<QzTextView>(R.id.ft_home_media_news_content).setText(msg)
        val anima = ObjectAnimator.ofFloat(mView!!.findViewById<LinearLayout>(R.id.ft_home_media_news_gp), "translationX", -ScreenUtil.dip2px(mContext,300).toFloat(), 0f)
        anima.duration = 600
        anima.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mView!!.findViewById<LinearLayout>(R.id.ft_home_media_news_gp).postDelayed({

                    hideNewsView()

                },8000)

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                newsViewShow = true
            }

        })
        anima.start()

    }

    /**
     * Slides the news bar back to -300 dp over 600 ms; newsViewShow clears only when the slide
     * ends.
     */
    private fun hideNewsView(){
        val anima = ObjectAnimator.ofFloat(mView!!.findViewById<LinearLayout>(R.id.ft_home_media_news_gp), "translationX", 0f, -ScreenUtil.dip2px(mContext,300).toFloat())
        anima.duration = 600
        anima.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                newsViewShow = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        anima.start()


    }

    /**
     * End time of the latest say-hello slide-in; hideSayHellowView compares against it.
     */
    var showAnimEndTime:Long = 0

    /**
     * Returns while a swap is running or the news bar is shown. With no current animation the
     * slide-in from -220 dp starts directly.
     */
    private fun showSayHelloView(){
        if (cancelAniming) return
        if(newsViewShow)return

        val translationX: Float = -ScreenUtil.dip2px(mContext,220).toFloat()

        val anim = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "translationX", translationX, 0f)

        anim.duration = 600
        anim.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Five seconds after a slide-in ends, the current animation is cleared and a hide is
            // attempted.
            override fun onAnimationEnd(animation: Animator) {
                showAniming = false
                showAnimEndTime = System.currentTimeMillis()
                mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).postDelayed({
                    currentShowAnim = null

                    hideSayHellowView()

                },5000)
            }

            override fun onAnimationCancel(animation: Animator) {
                showAniming = false
                currentShowAnim = null
            }

            override fun onAnimationStart(animation: Animator) {
                StorageUtil.getParam(
                    mContext,
                    "openVoice",
                    true
                ) as Boolean

                mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).visibility = View.VISIBLE
                showAniming = true
                sayhellowViewShow = true
            }

        })

        // Cancelling the running animation fires its cancel listener before the new slide-out is
        // set as current. The slide-out goes from the view's present x back to -220 dp. When it
        // ends the content is swapped, and 2 s later the slide-in starts again.
        if(currentShowAnim != null){


            val v = mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).translationX
            Log.i("showSayHello","--------------"+v)

            currentShowAnim!!.cancel()

            val anim2 = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "translationX", v, translationX)
            anim2.duration = 600
            anim2.addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {

                    if (currentSayHellowEntry!=null){

                        Glide.with(mContext!!).load(API.PIC_PREFIX+ currentSayHellowEntry!!.face).into(
                            mView!!.findViewById<CircleImageView>(R.id.ft_home_media_sayhello_head)
                        )
                        mView!!.findViewById<QzTextView>(R.id.ft_home_media_sayhello_nick).setText(currentSayHellowEntry!!.nick)
                        mView!!.findViewById<QzTextView>(R.id.ft_home_media_sayhello_content).setText(currentSayHellowEntry!!.content)

                    }

                    mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).postDelayed({
                        cancelAniming = false
                        currentShowAnim = anim
                        anim.start()

                    },2000)

                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelAniming = false
                }

                override fun onAnimationStart(animation: Animator) {
                    cancelAniming = true
                }

            })
            currentShowAnim = anim2
            anim2.start()


        }else{
            currentShowAnim = anim
            anim.start()
        }




    }

    /**
     * Returns within 4.5 s of the latest slide-in end, so an older 5 s timer cannot cut a newer
     * banner short. For example, if show A ends at 0 and show B at 3000, A's timer at 5000 sees
     * 2000 and returns, and B's timer at 8000 hides it. It also returns while a slide-in runs.
     */
    private fun hideSayHellowView(){

        if(System.currentTimeMillis() - showAnimEndTime < 4500){
            return
        }

        if(showAniming)return

        Log.i("showSayHello","--------------"+"hideSayHellowView")

        val endX = -ScreenUtil.dip2px(mContext,220).toFloat()

        val endY = -ScreenUtil.dip2px(mContext,320).toFloat()

        var v = mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).translationX
        val anim = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "translationX", v, endX)
        // Moves up 320 dp while scaling to zero around the pivot set in initView, accelerating
        // over 800 ms. Only when the set ends does the view become GONE and sayhellowViewShow
        // clear.
        val anim2 = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "translationY", 0f, endY)
        val anim3 = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "scaleX", 1f, 0f)
        val anim4 = ObjectAnimator.ofFloat(mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view), "scaleY", 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(anim2, anim3, anim4)
        animatorSet.duration = 800
        animatorSet.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                hideAniming = false
                sayhellowViewShow = false
                mView!!.findViewById<FrameLayout>(R.id.ft_home_media_sayhello_view).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                hideAniming = false
            }

            override fun onAnimationStart(animation: Animator) {
                hideAniming = true
            }

        })
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.start()


    }





    /**
     * Updates the message count, fetches unread media, resumes the video and pings the view
     * model's session through MainActivity.
     */
    override fun onResume() {
        super.onResume()

        if(youngModel){

            mView!!.findViewById<QzTextView>(R.id.ft_home_media_msg_numb).visibility = View.GONE

        }else{
           setMsgNumb()
        }

        viewModel.getUnreadMedia()

        onFragmentResume = true

        // Playback resumes here and is paused in onPause.
        HomeVideoPlayManager.getInstance(mContext).resumePlay()

        (activity as? MainActivity)?.ping(viewModel.sessionid.toString())

        // 从详情页等返回时不自动滚动
        val gSkip = StorageUtil.getParam(mContext, "community_skip_autoscroll_once", false) as Boolean
        // The stored skip flag is used once and cleared when read. Either it or the local flag set
        // by detail and big-picture clicks skips scrolling on this resume; otherwise the list
        // scrolls now and again after 300 ms.
        if (gSkip) {
            StorageUtil.setParam(mContext, "community_skip_autoscroll_once", false)
        }
        if (skipAutoScrollOnNextResume || gSkip) {
            skipAutoScrollOnNextResume = false
            return
        }
        ensureScrollToBottom()
        mView!!.findViewById<CircleImageView>(R.id.ft_home_media_mine).postDelayed({
            ensureScrollToBottom()
        }, 300)
    }
    /**
     * On a successful "ok" response, up to the first five likers and repliers are mapped to
     * PIC_PREFIX plus face, skipping people with an empty face. Because take(5) runs before the
     * filter, five people of whom two lack a face give three URLs. On error the exception message
     * is shown in a toast.
     */
    fun getStoryStat() {
        HomeMediaModel.getStoryStat(mContext!!, object : JsonCallback<BaseEntry<StoryStatBean>>() {
            override fun onSuccess(response: Response<BaseEntry<StoryStatBean>>?) {
                if (response != null && response.isSuccessful && response.body().stat == "ok") {
                    val storyStatBean = response.body()
                    // 获取点赞前五个头像
                    val like = storyStatBean.like
                    val likePersonHeads = if (like != null && !like.person.isNullOrEmpty()) {
                        like.person.take(5).mapNotNull { person ->
                            person?.takeIf { !TextUtils.isEmpty(it.face) }?.let { API.PIC_PREFIX + it.face }
                        }
                    } else {
                        emptyList()
                    }
                    // 获取回复前五个头像
                    val reply = storyStatBean.reply
                    val replyPersonHeads = if (reply != null && !reply.person.isNullOrEmpty()) {
                        reply.person.take(5).mapNotNull { person ->
                            person?.takeIf { !TextUtils.isEmpty(it.face) }?.let { API.PIC_PREFIX + it.face }
                        }
                    } else {
                        emptyList()
                    }

                }
            }
            override fun onError(response: Response<BaseEntry<StoryStatBean>>?) {
                super.onError(response)
                Log.e("getStoryStat", "请求失败: ${response?.exception?.message}")
                Toast.makeText(mContext!!, "请求失败: ${response?.exception?.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Playback pauses here and resumes in onResume.
     */
    override fun onPause() {
        super.onPause()

        onFragmentResume = false
        HomeVideoPlayManager.getInstance(mContext).pausePlay()

    }

    /**
     * Stops playback, clears the adapter's data and callbacks, and detaches adapter and layout
     * manager from the list before the base class tears down the view.
     */
    override fun onDestroyView() {
        HomeVideoPlayManager.getInstance(mContext).stopPlay()
        adapter?.let {
            it.data?.clear()
            it.setOnItemClickListener(null)
            it.callBack = null
            it.onLikeClick = null
            it.onToUserMainClike = null
            it.onBigPicClike = null
        }
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.adapter = null
        mView!!.findViewById<CustomRecyclerView>(R.id.home_media_ry)?.layoutManager = null
        super.onDestroyView()

    }

    /**
     * Cancelling the scope ends the drain loop, any text reveal and the timeout. Later launches on
     * this instance are cancelled at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    /**
     * The toast depends only on the request code; resultCode and data are not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_HOME_EDIT){
            TipsUtil.showToast(mContext,"已发送消息")
        }
    }

    var emptyView: View? = null
    /**
     * Story ids with a like request in flight; newslike adds an id before the call and removes it
     * on success or error.
     */
    private val likingStoryIds = HashSet<Int>() // 记录点赞中的 storyId
    /**
     * Set by the detail and big-picture clicks and consumed by the next onResume.
     */
    private var skipAutoScrollOnNextResume: Boolean = false

    /**
     * Holds one instance for the process, created on first access. getInstance sets the given
     * arguments on that same instance and returns it.
     */
    companion object{
        private var fragment: CommunityFragment? = null
            get() {
                if(field == null){
                    field = CommunityFragment()
                }
                return field
            }

        fun getInstance(bundle: Bundle?):CommunityFragment{
            fragment?.arguments = bundle
            return fragment!!
        }
    }

}
