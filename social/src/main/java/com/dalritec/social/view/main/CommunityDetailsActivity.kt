/*
 * Shows one community story as a panel that slides up over a dimmed shadow, with a header (text,
 * time, media pager), like, comment and analysis counters, and a comment list where the user can
 * post first-level comments or replies with attached media. onCreate runs initView (adapter,
 * header, list callbacks), then initData (reads the intent, fills the header, fetches comments),
 * then initEvent (keyboard, close, full-screen and more-menu handlers), and finally posts the
 * slide-in animation. Each successful comment or delete request re-fetches the list, and every
 * fetch refreshes the counters through setStory. Like and comment changes are written back into
 * the cached CommunityEntry rows and announced over EventBus. commentType, commentFirstId,
 * commentUid and medias are shared between the reply callbacks and the send handler, and finish is
 * intercepted so the panel slides out before the activity really closes.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommuntBase
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.event.StoryCommentCountEvent
import com.dalritec.social.greendao.entry.CommentStoryBean
import com.dalritec.social.greendao.entry.CommunityBean
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.greendao.gen.CommunityEntryDao
import com.dalritec.social.greendao.utils.CommunityDBManager
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.adapter.CommentStoryAdapter
import com.dalritec.social.view.main.adapter.MediaPagerAdapter
import com.dalritec.social.view.main.dialog.DeleteCommentDialog
import com.dalritec.social.view.main.dialog.LongPressCommentDialog
import com.dalritec.social.view.main.dialog.ReportCommentDialog
import com.dalritec.social.view.main.dialog.StoryMoreDialog
import com.dalritec.social.widget.SildingFinishLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.indicator.MyCircleIndicator
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.qz.QzTextView

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * Implements the expression grid listeners only to forward emoji taps, recent-emoji additions and
 * deletes to the LabelEmojiKeyBoard's edit field.
 */
class CommunityDetailsActivity : BaseActivity(), ExpressionGridFragment.ExpressionClickListener,
    ExpressionGridFragment.ExpressionDeleteClickListener,
    ExpressionGridFragment.ExpressionaddRecentListener {

    private val REQUEST_CODE_ALBUM = 1001
    /**
     * Story taken from the "entry" extra. It stays null when that extra is missing or of another
     * type, and then initData fills nothing and no comments are fetched. Its like and comment
     * counters are updated in memory alongside the database rows.
     */
    var entry //原始entry
            : CommunityEntry? = null
    /**
     * Toggled by the full-screen button. When true, changeFull animates the panel's top margin
     * down to 0; when false, back to 150 dp.
     */
    private var isFull = false
    /**
     * Like count shown on screen. setStory takes the larger of the server and entry values, and
     * newslike adds one on a successful like.
     */
    private var storyLikeCount = 0
    private var storyLiked = false
    /**
     * Set before a like request and cleared on success or error, so repeated taps cannot send a
     * second request while one is pending.
     */
    private var likingInProgress = false
    /**
     * True while the slide-in runs. finish() returns without effect while this or stopAniming is
     * set.
     */
    private var startAniming //动画执行中
            = false
    /**
     * True while the slide-out runs, which blocks re-entrant finish() calls until the animation
     * ends or is cancelled.
     */
    private var stopAniming //动画执行中
            = false
    /**
     * Set only when the slide-out animation ends. Until then, finish() starts the slide-out
     * instead of closing.
     */
    private var canFinish //是否能够销毁
            = false
    /**
     * Read from the "commentId" extra. When non-zero, adapter type 1 is chosen (unless
     * targetCommentIdTwo is set), and the list scrolls to its first comment after each load.
     */
    var targetCommentId //点击回复评论的入参
            = 0
    var storyId // 帖子id
            = 0
    /**
     * Comment id the next reply is attached to. It is set by every reply callback and read only
     * when commentType is 2.
     */
    var commentFirstId// 评论或回复评论id
            = 0
    /**
     * Uid of the user being replied to. It is sent along with commentFirstId by
     * sendCommentLevenTwo.
     */
    var commentUid = 0// 回复的用户id
    /**
     * Read from the "commentIdTwo" extra. When non-zero, it replaces targetCommentId as the
     * comment id sent to the list endpoint and selects adapter type 2.
     */
    var targetCommentIdTwo = 0//点击二级回复评论的入参

    var model = 0

    //1 评论第一级
    //2 评论第二级
    var commentType = 1
    /**
     * The adapter, header and empty view are created in initView, which must run before initData,
     * because initData writes into headView and refreshes this adapter.
     */
    lateinit var commentSoryAdapter: CommentStoryAdapter
    lateinit var headView: View
    /**
     * Kept as a single instance so getCommentStoryList can add it as the footer when a story has
     * no comments, and remove it again when comments arrive.
     */
    lateinit var emntyView: View

    /**
     * Call order matters: initData needs headView and commentSoryAdapter from initView. The
     * animation is posted so it starts after the first layout pass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initEvent()
        findViewById<SildingFinishLayout>(R.id.label_translate_silding).post {
            startAnim(findViewById(R.id.label_translate_shadow), findViewById(R.id.label_translate_silding))
        }
    }

    override fun initView() {
        // The top bar is given to the sliding layout as its touch view. The layout's finish
        // listener, set in initEvent, closes the activity.
        findViewById<SildingFinishLayout>(R.id.label_translate_silding)
            .setTouchView(findViewById<RelativeLayout>(R.id.label_translate_top))
        // The shadow starts fully transparent so startAnim can fade it in from 0 without a visible
        // flash.
        findViewById<FrameLayout>(R.id.label_translate_shadow).alpha = 0f
        // The close button is shown only when the caller sets EXTRA_SHOW_CLOSE_BUTTON to true; the
        // default is hidden.
        val isShowClose = intent.getBooleanExtra(EXTRA_SHOW_CLOSE_BUTTON, false)
        findViewById<ImageView>(R.id.bnt_close).visibility =
            if (isShowClose) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.bnt_close).setOnClickListener { this@CommunityDetailsActivity.finish() }

        QzApplication.get().getUserEntry()
        commentSoryAdapter =
            CommentStoryAdapter(null)


        // initView runs before initData has read the intent extras, so both ids are still 0 here
        // and type -1 is set. getCommentStoryList repeats the same choice once the ids are known.
        if (targetCommentId == 0 && targetCommentIdTwo == 0) {
            commentSoryAdapter.setType(-1)
        } else {
            if (targetCommentIdTwo != 0) {
                commentSoryAdapter.setType(2)
            } else {
                commentSoryAdapter.setType(1)
            }
        }
        commentSoryAdapter.setTargetCommentId1(targetCommentIdTwo)

        findViewById<RecyclerView>(R.id.story_detail_ry)
            .setLayoutManager(LinearLayoutManager(this@CommunityDetailsActivity.mContext))
        // Inflated without a parent and added as the adapter header, so it sits at position 0 and
        // comments start at position 1.
        headView =
            LayoutInflater.from(this@CommunityDetailsActivity.mContext).inflate(R.layout.layout_story_detail_head, null, false)
        commentSoryAdapter.addHeaderView(headView)
        emntyView =
            LayoutInflater.from(this@CommunityDetailsActivity.mContext).inflate(R.layout.comment_emnty_item, null, false)



        findViewById<RecyclerView>(R.id.story_detail_ry).adapter = commentSoryAdapter


        // Replying to a first-level comment switches the send mode to reply (commentType 2) and
        // focuses the input. The mode returns to 1 only after a reply succeeds.
        commentSoryAdapter.onReplyClike = { _, item ->
            commentType = 2//回复级评论
            commentFirstId = item.id
            commentUid = item.uid
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
            ScreenUtil.showInputMethod(
                this@CommunityDetailsActivity,
                findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).edit
            )
        }


        // Same reply setup as above, for a nested reply. Here the target comment id and uid come
        // directly from the callback arguments.
        commentSoryAdapter.onReplyTwoClike = { _, commentId, uid ->
            commentType = 2//回复级评论
            commentFirstId = commentId
            commentUid = uid
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
            ScreenUtil.showInputMethod(
                this@CommunityDetailsActivity,
                findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).edit
            )
        }

        // Opens the media viewer for a comment's pictures with a shared-element transition keyed
        // "nineImg" from the tapped view.
        commentSoryAdapter.onBigPicClike = { position, view, item ->
            val intent = Intent(
                this@CommunityDetailsActivity.mContext,
                MulMediaActivity::class.java
            )
                .putExtra("data", item)
                .putExtra("position", position)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    this@CommunityDetailsActivity.activity,
                    view,
                    "nineImg"
                ).toBundle()
            )
        }


        commentSoryAdapter.onToUserMainClike = { _, userEntry ->
            ToOtherUserUtils.toOtherUser(userEntry, this@CommunityDetailsActivity.mContext)
        }
        // Long press opens the action dialog. The dialog gets model 1 when the comment's uid
        // equals the signed-in user's uid, otherwise 0.
        commentSoryAdapter.onLongClike = { _, commentId, uid, meagess ->
            val dialog = LongPressCommentDialog(
                this@CommunityDetailsActivity.mContext,
                IntArray(0),
                object : LongPressCommentDialog.OnButtonClickListener {
                    override fun onReplyClick() {
                        commentType = 2//回复级评论
                        commentFirstId = commentId
                        commentUid = uid
                        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
                        ScreenUtil.showInputMethod(
                            this@CommunityDetailsActivity.mContext as Activity?,
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).edit
                        )
                    }

                    override fun onCopyClick(text: String?) {
                        copyText(text)
                    }

                    // Deleting needs a second confirmation dialog; the network request is sent
                    // only from that dialog's own delete callback.
                    override fun onDeleteClick(commentId: Int) {
                        val dialog = DeleteCommentDialog(
                            this@CommunityDetailsActivity.mContext,
                            IntArray(0),
                            object : DeleteCommentDialog.OnButtonClickListener {
                                override fun onDeleteClick(commentId: Int) {
                                    HomeMediaModel.deleteStortComment(
                                        this@CommunityDetailsActivity.mContext,
                                        commentId,
                                        object : JsonCallback<BaseEntry<*>>() {
                                            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                                                // Success needs both an HTTP success and stat "ok".
                                                // Anything else falls to the toast branch.
                                                if (response != null && response.isSuccessful && response.body().stat == "ok") {
                                                    // Reloads the list using the second-level target id
                                                    // when set, otherwise the first-level one (0 when
                                                    // neither extra was given).
                                                    getCommentStoryList(
                                                        storyId,
                                                        if (targetCommentIdTwo == 0) {
                                                            targetCommentId
                                                        } else {
                                                            targetCommentIdTwo
                                                        }
                                                    )
                                                    //删除评论后减少本地评论数
                                                    entry?.let {
                                                        // The local count is decremented with null treated
                                                        // as 0, and a negative result is skipped. For
                                                        // example, comnum 0 gives -1, so nothing is written.
                                                        // The on-screen counter is refreshed by the re-fetch
                                                        // through setStory.
                                                        val count = (it.comnum ?: 0) - 1
                                                        if (count >= 0) {
                                                            it.comnum = count
                                                            CommunityDBManager
                                                                .getInstance(this@CommunityDetailsActivity.mContext)
                                                                .update(it)
                                                        }
                                                    }
                                                    EventBus.getDefault().post(
                                                        RefreshInfoEvent()
                                                    )

                                                } else {
                                                    // Shows the server's msg when present, otherwise the
                                                    // HTTP response message.
                                                    ToastUtils.s(
                                                        this@CommunityDetailsActivity.mContext,
                                                        response?.body()?.msg?.toString() ?: response!!.message()
                                                    )
                                                }
                                            }
                                        })
                                }
                            },
                            commentId
                        )
                        dialog.show()
                    }

                    override fun onReportClick(commentId: Int) {
                        val dialog = ReportCommentDialog(this@CommunityDetailsActivity.mContext, IntArray(0), commentId, 2)
                        dialog.show()
                    }
                }, meagess, commentId
            )
            val userEntry = mApplication.getUserEntry()!!
            if (uid == userEntry.uid) {
                dialog.model = 1
            } else {
                dialog.model = 0
            }
            dialog.show()
        }
    }


    /**
     * Puts the text on the clipboard under the label "comment" and confirms with a toast.
     */
    fun copyText(text: String?) {
        val cmb =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("comment", text))
        ToastUtils.s(this@CommunityDetailsActivity.mContext, "复制成功")
    }

    /**
     * Sends a reply with the currently picked medias. On success it bumps the local comment count,
     * reloads the list, resets the keyboard, returns commentType to 1 and clears medias. On any
     * other outcome none of this state is reset.
     */
    private fun sendCommentLevenTwo(storyId: Int, commentId: Int, uid: Int, content: String) {
        HomeMediaModel.putStoryCommentLevenTwo(
            this@CommunityDetailsActivity.mContext,
            storyId,
            commentId,
            uid,
            content,
            medias,
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response != null && response.isSuccessful && response.body().stat == "ok") {
                        if (response.body().stat.equals("ok")) {
                            increaseCommentCount(storyId)
                            getCommentStoryList(
                                storyId,
                                if (targetCommentIdTwo == 0) {
                                    targetCommentId
                                } else {
                                    targetCommentIdTwo
                                }
                            )
                            ToastUtils.s(this@CommunityDetailsActivity.mContext, "评论成功")

                            // The keyboard is reset and the media count set to 0, so the
                            // attachment indicator matches the cleared medias list.
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).reset()
                            commentType = 1
                            medias.clear()
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setMediaSize(0)
                        }
                    }
                }
            })
    }

    override fun initData() {
        // The type check before the cast makes a missing or foreign extra yield null instead of
        // throwing.
        entry = if (intent.getSerializableExtra("entry") is CommunityEntry) {
            intent.getSerializableExtra("entry") as CommunityEntry?
        } else {
            null
        }
        // Both ids default to 0 when the extras are absent, which selects the plain, unfocused
        // list mode.
        targetCommentId = intent.getIntExtra("commentId", 0)
        targetCommentIdTwo = intent.getIntExtra("commentIdTwo", 0)
        // Everything below runs only when entry is non-null.
        entry?.run {
            Glide.with(this@CommunityDetailsActivity)
                .load(API.PIC_PREFIX + this?.face)
                .into(findViewById<CircleImageView>(R.id.topic_detail_head))
            findViewById<QzTextView>(R.id.topic_detail_nick).setText(this?.nick)
            findViewById<CircleImageView>(R.id.topic_detail_head).setOnClickListener {
                ToOtherUserUtils.toOtherUser(entry?.userEntry!!, this@CommunityDetailsActivity.mContext)
            }

            // Copied to the field so the send handler can use it. It stays 0 without an entry, and
            // onSendClick then ignores sends.
            this@CommunityDetailsActivity.storyId = entry!!.storyId

            headView.findViewById<QzTextView>(R.id.story_detail_content).setText(this?.des)
            // The relative time text and the city are combined into one line in the header.
            val time = this?.created?.let { it1 -> DateUtils.formatTimeAgo(it1) }
            headView.findViewById<QzTextView>(R.id.story_detail_time)
                .setText("" + time + "发布 " + this?.city)
            val media = this?.media

            val vp =
                headView.findViewById<ViewPager2>(R.id.story_detail_vp)
            val indicator =
                headView.findViewById<MyCircleIndicator>(R.id.story_detail_indicator)
            // The pager and indicator are shown only when media is non-empty; a null or empty list
            // hides both.
            if (media != null && media.isNotEmpty()) {
                vp.visibility = View.VISIBLE
                indicator.visibility = View.VISIBLE
                val adapter = MediaPagerAdapter(media)
                // Tapping a pager item opens the viewer with the whole media list, copied into an
                // ArrayList so it travels as a Serializable extra, plus the tapped position.
                adapter.onMediaClick = { position, view ->
                    val intent = Intent(this@CommunityDetailsActivity.mContext, MulMediaActivity::class.java)
                        .putExtra("data", ArrayList(media))
                        .putExtra("position", position)
                    startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                            this@CommunityDetailsActivity.activity,
                            view,
                            "nineImg"
                        ).toBundle()
                    )
                }
                vp.adapter = adapter
                indicator.setViewPager(vp)

            } else {
                vp.visibility = View.GONE
                indicator.visibility = View.GONE
            }
            // Notifies the adapter so the header, filled after it was attached, is redrawn.
            commentSoryAdapter.notifyDataSetChanged()

            //拉取一级评论
            this?.storyId?.let {
                // The id sent follows the same rule used after every change. For example,
                // commentId 5 with commentIdTwo 9 sends 9; commentId 5 with commentIdTwo 0 sends
                // 5.
                getCommentStoryList(
                    it,
                    if (targetCommentIdTwo == 0) {
                        targetCommentId
                    } else {
                        targetCommentIdTwo
                    }
                )
            }

            Log.e("评论", "initData: id:${if (entry != null) entry?.storyId else null}")
        }
    }

    /**
     * Request code passed to the picker in openAlbum and matched in onActivityResult.
     */
    val REQUEST_SEL_PIC = 111

    //展示帖子的点赞、评论数和分析数据
    fun setStory(data: CommunityBean.DataDTO) {
        var story = data.story
        // Takes the larger count so a like recorded locally is not hidden by a lower server value.
        // For example, server 3 and entry 4 shows 4.
        storyLikeCount = maxOf(story.likenum ?: 0, entry?.likesum ?: 0)
        // The story counts as liked if either the server or the cached entry says so. There is no
        // unlike path.
        storyLiked = (story.like == true) || (entry?.like == true)
        findViewById<QzTextView>(R.id.story_detail_like).setText(if (storyLikeCount > 0) "$storyLikeCount" else "0")
        findViewById<QzTextView>(R.id.story_detail_like).setCompoundDrawablesWithIntrinsicBounds(
            if (storyLiked) R.mipmap.ic_like_selected else R.mipmap.ic_like_default,
            0,
            0,
            0
        )
        // A tap sends a like only when the story is not yet liked and no like request is pending.
        findViewById<QzTextView>(R.id.story_detail_like).setOnClickListener {
            if (!storyLiked && !likingInProgress) {
                newslike(story!!.id!!)
            }
        }

        // Comment count comes from the server here; increaseCommentCount may later raise the label
        // from the cached rows.
        var comnum = story.comnum ?: 0
        findViewById<QzTextView>(R.id.story_detail_chat).setText(if (comnum > 0) "$comnum" else "0")
        findViewById<QzTextView>(R.id.story_detail_ai).setText("AI防渣分析 " + data.analyze)
        // Share passes face, nick, created, des and the first media's org value. "pic" is set to
        // an empty string when media is null or empty.
        findViewById<QzTextView>(R.id.bnt_share).setOnClickListener {
            val intent = Intent(this@CommunityDetailsActivity.mContext, ShareCommentActivity::class.java)
            intent.putExtra("user_face",entry?.face)
            intent.putExtra("user_nick",entry?.nick)
            intent.putExtra("created",entry?.created as Serializable?)
            intent.putExtra("des",entry?.des)
            entry?.media?.let { media ->
                if (media.isNotEmpty()) {
                    intent.putExtra("pic",media[0].org)
                }else
                {
                    intent.putExtra("pic","")
                }
            }?:intent.putExtra("pic","")
            startActivity(intent)
        }
    }

    /**
     * 点赞
     */
    private fun newslike(id: Int) {
        // Repeats the guard used by the click listener, so a direct call also cannot double-like.
        if (storyLiked || likingInProgress) return
        likingInProgress = true
        TopicModel.newsStoryLike(this@CommunityDetailsActivity, id, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response != null && response.isSuccessful) {
                    if (response.body().stat == "ok") {
                        storyLiked = true
                        // Adds one to the larger of the current and cached counts. For example, 4
                        // and 4 gives 5.
                        storyLikeCount = maxOf(storyLikeCount, entry?.likesum ?: 0) + 1

                        //本地数据同步
                        val dbManager = CommunityDBManager.getInstance(mContext!!)
                        // Every cached row with this storyId is marked liked, and its likesum is
                        // raised to at least the new count, so lists reading the database show the
                        // like.
                        val query = dbManager.communityEntryDao.queryBuilder()
                        query.where(CommunityEntryDao.Properties.StoryId.eq(id))
                        val cachedStories = query.list()
                        for (community in cachedStories) {
                            community.like = true
                            community.likesum = maxOf(community.likesum ?: 0, storyLikeCount)
                            dbManager.update(community)
                        }
                        entry?.like = true
                        entry?.likesum = maxOf(entry?.likesum ?: 0, storyLikeCount)

                        findViewById<QzTextView>(R.id.story_detail_like).setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_like_selected,
                            0,
                            0,
                            0
                        )
                        findViewById<QzTextView>(R.id.story_detail_like).setText(if (storyLikeCount > 0) "$storyLikeCount" else "0")

                        EventBus.getDefault().post(RefreshInfoEvent())
                    }
                    // The server message is shown for any HTTP-successful response, including ones
                    // whose stat is not "ok".
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                }
                // Cleared for every response that reaches onSuccess, and again in onError, so a
                // failed like can be retried.
                likingInProgress = false
            }

            override fun onError(response: Response<BaseEntry<*>>?) {
                super.onError(response)
                likingInProgress = false
            }
        })
    }

    /**
     * 评论列表
     */
    fun getCommentStoryList(storyId: Int, commentId: Int) {
        // Fetches the story info and its comments. The info goes to setStory, and the list
        // replaces the adapter data. An empty or missing list clears the data and shows the empty
        // footer.
        HomeMediaModel.getStoryCommentList(mContext!!, storyId, commentId, object : JsonCallback<CommuntBase<CommentStoryBean>>() {
            override fun onSuccess(response: Response<CommuntBase<CommentStoryBean>>?) {
                if (response != null && response.isSuccessful) {
                    if (response.body().stat == "ok") {
                        response.body().infor?.let { setStory(it) }
                        var list = response.body().commentlist
                        if (list != null && !list.isEmpty()) {
                            // The adapter type is -1 with no target, 2 with a second-level target,
                            // and 1 with only a first-level target.
                            if (targetCommentId == 0 && targetCommentIdTwo == 0) {
                                commentSoryAdapter.setType(-1)
                            } else {
                                if (targetCommentIdTwo != 0) {
                                    commentSoryAdapter.setType(2)
                                } else {
                                    commentSoryAdapter.setType(1)
                                }
                            }
                            commentSoryAdapter.setTargetCommentId1(targetCommentIdTwo)
                            commentSoryAdapter.setNewData(list)
                            // The only footer added is the empty view, so any footer present is
                            // removed once comments exist.
                            if (commentSoryAdapter.footerLayoutCount > 0) {
                                commentSoryAdapter.removeAllFooterView()
                            }
                            if (targetCommentId != 0) {
                                findViewById<RecyclerView>(R.id.story_detail_ry)
                                    .post(Runnable {
                                        var layoutManager =
                                            findViewById<RecyclerView>(R.id.story_detail_ry).getLayoutManager() as LinearLayoutManager
                                        // Position 1 is the first comment, because the header
                                        // occupies position 0. The scroll is posted so it runs
                                        // after the new data is laid out.
                                        layoutManager.scrollToPositionWithOffset(1, 0)
                                    })
                            }
                        } else {
                            //无评论时显示空布局
                            commentSoryAdapter.setNewData(null)
                            // The footer count check stops repeated empty fetches from adding the
                            // same empty view twice.
                            if (commentSoryAdapter.footerLayoutCount == 0) {
                                commentSoryAdapter.addFooterView(emntyView)
                            }
                        }
                    }

                }
            }
        })
    }

    override fun initEvent() {
        //点击消失dialog
        findViewById<FrameLayout>(R.id.root_layout).setOnClickListener {
            this@CommunityDetailsActivity.finish()
        }
        //拖动关闭dialog
        findViewById<SildingFinishLayout>(R.id.label_translate_silding).setOnSildingFinishListener {
            this@CommunityDetailsActivity.finish()
        }
        // Flips isFull, swaps the icon to match, then animates the panel's top margin.
        findViewById<ImageView>(R.id.bnt_full_screen).setOnClickListener {
            isFull = !isFull
            if (isFull) {
                findViewById<ImageView>(R.id.bnt_full_screen).setImageResource(R.mipmap.ic_unfull)
            } else {
                findViewById<ImageView>(R.id.bnt_full_screen).setImageResource(R.mipmap.ic_full)
            }
            changeFull(isFull)
        }
        //避免滑动穿透
        findViewById<SildingFinishLayout>(R.id.label_translate_silding).setOnClickListener(View.OnClickListener {
        })
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setOnFuncClickListener(object : LabelEmojiKeyBoard.OnFuncClickListener {
            override fun onSendClick(text: String?) {
                // Null or empty text is rejected with a toast before any request is sent.
                if (text == null || text.length == 0) {
                    Toast.makeText(
                        this@CommunityDetailsActivity,
                        "请输入留言",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // With storyId 0 (no entry), a send is silently dropped.
                if (storyId != 0) {

                    // commentType picks the endpoint: 1 posts a first-level comment; otherwise a
                    // reply goes to commentFirstId and commentUid.
                    if (commentType == 1) {
                        //发布一级评论
                        sendComment(storyId, text)
                    } else {
                        //发布二级评论
                        sendCommentLevenTwo(storyId, commentFirstId, commentUid, text)
                    }
                }
            }

            override fun onAddClick(view: View?) {
                this@CommunityDetailsActivity.openAlbum()
            }
        })
        // The more menu offers share (same extras as bnt_share), report (kind 1 here, whereas
        // comment reports use 2) and delete of the whole story.
        var bntMore = findViewById<ImageView>(R.id.bnt_more)
        bntMore.setOnClickListener {
            val dialog = StoryMoreDialog(
                this@CommunityDetailsActivity.mContext, IntArray(0), object : StoryMoreDialog.OnButtonClickListener {
                    override fun onShareClick() {
                        val intent = Intent(this@CommunityDetailsActivity.mContext, ShareCommentActivity::class.java)
                        intent.putExtra("user_face",entry?.face)
                        intent.putExtra("user_nick",entry?.nick)
                        intent.putExtra("created",entry?.created as Serializable?)
                        intent.putExtra("des",entry?.des)
                        entry?.media?.let { media ->
                            if (media.isNotEmpty()) {
                                intent.putExtra("pic",media[0].org)
                            }else
                            {
                                intent.putExtra("pic","")
                            }
                        }?:intent.putExtra("pic","")
                       startActivity(intent)
                    }

                    override fun onReportClick(storyId: Int) {
                        ReportCommentDialog(this@CommunityDetailsActivity.mContext, IntArray(0), storyId, 1).show()
                    }

                    override fun onDeleteClick(storyId: Int) {
                        HomeMediaModel.deleteStort(
                            this@CommunityDetailsActivity.mContext,
                            storyId,
                            object : JsonCallback<BaseEntry<*>>() {
                                // The server message is shown for any HTTP-successful response.
                                // The refresh event and closing happen only on stat "ok".
                                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                                    if (response != null && response.isSuccessful) {
                                        TipsUtil.showToast(
                                            this@CommunityDetailsActivity.mContext,
                                            response.body().msg.toString()
                                        )
                                        if (response.body().stat == "ok") {
                                            EventBus.getDefault().post(RefreshInfoEvent())
                                            this@CommunityDetailsActivity.finish()
                                        }

                                    }
                                }
                            })

                    }
                }, storyId)
            // The dialog gets model 1 when the story author's uid equals the signed-in user's uid,
            // otherwise 0.
            dialog.model = (
                if ((entry?.userEntry?.let { it.uid } ?: 0) == (mApplication.getUserEntry()?.uid ?: 0)) {
                    1
                } else {
                    0
                }
            )
            dialog.show()
        }


    }

    /**
     * Back goes through finish() so the slide-out animation plays instead of an immediate close.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun openAlbum() {
        // test stays true until the permission result arrives. If a result arrives before the 200
        // ms delay, the permission dialog is not shown.
        var test = true
        // Requests storage and camera permissions. When granted, the picker opens with
        // REQUEST_SEL_PIC; when denied, a toast is shown. The permission dialog is dismissed in
        // both cases.
        RxPermissionsUtils.request(this@CommunityDetailsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) {
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).postDelayed({ if (test) permissionDialog.show() }, 200)
        }.subscribe { aBoolean ->
            test = false
            if (aBoolean) {//选择
                PictureSelectorUtils.open(this@CommunityDetailsActivity, 1, 1, requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(this@CommunityDetailsActivity.mContext,"未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }

    /**
     * Paths of the picked files, sent with the next comment or reply. The list is replaced on each
     * new pick and cleared after a successful send.
     */
    var medias = ArrayList<String>()
    /**
     * Posts a first-level comment with the current medias. On success it follows the same steps as
     * sendCommentLevenTwo, except commentType is already 1 and is left unchanged.
     */
    private fun sendComment(storyId: Int, content: String) {
        HomeMediaModel.putStoryCommentFirst(
            this@CommunityDetailsActivity.mContext,
            storyId,
            content,
            medias,
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response != null && response.isSuccessful && response.body().stat == "ok") {
                        if (response.body().stat.equals("ok")) {
                            increaseCommentCount(storyId)
                            getCommentStoryList(storyId, if (targetCommentIdTwo == 0) targetCommentId else targetCommentIdTwo)
                            ToastUtils.s(mContext, "评论成功")

                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).reset()
                            medias.clear()
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setMediaSize(0)
                        }
                    }
                }
            })
    }

    /**
     * Increments comnum on every cached row for this story, with null treated as 0. The displayed
     * count is the largest of entry.comnum + 1 and the rows' new values. For example, entry 2 with
     * rows at 3 and 5 gives rows 4 and 6 and a displayed 6. Entry itself is updated only in
     * memory.
     */
    private fun increaseCommentCount(storyId: Int) {
        val dbManager = CommunityDBManager.getInstance(mContext!!)
        val query = dbManager.communityEntryDao.queryBuilder()
        query.where(CommunityEntryDao.Properties.StoryId.eq(storyId))
        val cachedStories = query.list()
        var cnum = if (entry?.comnum == null) 0 else entry?.comnum
        var tem = cnum!! + 1
        for (community in cachedStories) {
            if (community.comnum == null) {
                community.comnum = 0
            }
            community.comnum = community.comnum!! + 1
            dbManager.update(community)
            if (community.comnum!! > tem) {
                tem = community.comnum
            }
        }
        entry?.comnum = tem

        findViewById<QzTextView>(R.id.story_detail_chat).text = if (tem > 0) "$tem" else "0"
        // Subscribers receive the story id and the new count, followed by a general refresh event.
        EventBus.getDefault().post(StoryCommentCountEvent(storyId, tem))
        EventBus.getDefault().post(
            RefreshInfoEvent()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_community_details
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择图片或视频返回
        if (resultCode == RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            val list = PictureSelector.obtainMultipleResult(data)
            // An empty or null pick result leaves the previously selected medias untouched.
            if (list != null && list.size > 0) {
                //清理选择媒体数据
                medias.clear()
                for (k in list) {
                    // androidQToPath is preferred, and the plain path is used when it is null or
                    // empty.
                    var path = k.androidQToPath
                    if (path == null || path.isEmpty()) {
                        path = k.path
                    }
                    medias.add(path)
                    if (k.mimeType.contains("video/")) {
                        Log.i("selectFile", " file is video")
                    } else if (k.mimeType.contains("image/")) {
                        Log.i("selectFile", " file is image")
                    } else {
                        Log.i("selectFile", " file is other  " + k.mimeType)
                    }
                }
                // Tells the keyboard how many files are attached so its indicator matches medias.
                findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setMediaSize(medias.size)
            }
        }
    }

    override fun expressionClick(str: String) {
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).input(findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).edit, str)
    }

    override fun expressionaddRecent(str: String) {
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).expressionaddRecent(str)
    }

    override fun expressionDeleteClick(v: View) {
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).delete(findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).edit)
    }

    override fun finish() {
        // Calls during either animation are ignored, so repeated taps cannot start a second
        // slide-out.
        if (stopAniming || startAniming) return
        // The first call plays the slide-out. The animation's end sets canFinish and calls
        // finish() again, which then reaches super.finish().
        if (!canFinish) {
            stopAnim(findViewById(R.id.label_translate_shadow), findViewById(R.id.label_translate_silding))
        } else super.finish()
    }


    companion object {
        const val EXTRA_SHOW_CLOSE_BUTTON = "extra_show_close_button"
    }

    /**
     * Fades the shadow from 0 to 1 and slides the panel up from its own measured height to 0,
     * together, over 400 ms. The work is posted so the measured height is already known.
     */
    private fun startAnim(shadow: View, silding: View) {
        silding.post(Runnable {
            val set = AnimatorSet()
            val shadowAnim =
                ObjectAnimator.ofFloat(shadow, "alpha", *floatArrayOf(0f, 1f))
            val panelAnim = ObjectAnimator.ofFloat(
                silding, "translationY",
                *floatArrayOf(
                    silding.measuredHeight.toFloat(),
                    0f
                )
            )
            set.playTogether(shadowAnim, panelAnim)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    startAniming = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    startAniming = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    startAniming = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            set.setDuration(400).start()
        })
    }

    /**
     * Reverses startAnim over 400 ms. A normal end marks canFinish and closes the activity. A
     * cancel only clears the flag, so the activity stays open.
     */
    private fun stopAnim(shadow: View, silding: View) {
        silding.post(Runnable {
            val set = AnimatorSet()
            val shadowAnim =
                ObjectAnimator.ofFloat(shadow, "alpha", *floatArrayOf(1f, 0f))
            val panelAnim = ObjectAnimator.ofFloat(
                silding, "translationY",
                *floatArrayOf(
                    0f, silding.measuredHeight.toFloat()
                )
            )
            set.playTogether(shadowAnim, panelAnim)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    stopAniming = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    stopAniming = false
                    canFinish = true
                    finish()
                }

                override fun onAnimationCancel(animation: Animator) {
                    stopAniming = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            set.setDuration(400).start()
        })
    }

    private fun changeFull(full: Boolean) {
        // The margin distance is 150 dp converted to pixels. Full mode animates the top margin
        // from that value to 0; leaving it animates from 0 back to that value.
        val space = ScreenUtil.dip2px(this@CommunityDetailsActivity.mContext, 150)
        val start = if (full) space else 0
        val end = if (full) 0 else space
        val animator = ValueAnimator.ofInt(start, end)
        // One new MATCH_PARENT FrameLayout params object is reused for every frame and replaces
        // the panel's existing params.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            layoutParams.setMargins(0, value, 0, 0)
            findViewById<SildingFinishLayout>(R.id.label_translate_silding).layoutParams = layoutParams

            // On each frame the keyboard's maximum parent height is set to label_translate_rygp's
            // measured height minus the keyboard's top margin.
            val keyboardParams = findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).layoutParams as LinearLayout.LayoutParams
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).updateMaxParentHeight(
                findViewById<LinearLayout>(
                    R.id.label_translate_rygp
                ).measuredHeight - keyboardParams.topMargin
            )
        }
        animator.setDuration(300).start()
    }


}
