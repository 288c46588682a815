/*
 * Shows one community story in a full-width window pinned to the bottom of the screen, with a
 * header for the author, text, time, city and media, a RecyclerView of comments below it, and an
 * emoji keyboard for posting. onCreate runs initView, initData and initEvent in that order,
 * because initData reads the lateinit headView and commentSoryAdapter that initView creates, and
 * initEvent reads isPreviewMode. initData fills the header from the CommunityEntry intent extra,
 * then getCommentStoryList fetches the server's story data and comments, and its success handler
 * refreshes the counters through setStory and rebuilds the list. The reply callbacks set
 * commentType, commentFirstId and commentUid, the send button reads them to post either a
 * first-level comment or a reply, and medias carries picked files from onActivityResult to the
 * next send.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommuntBase
import com.dalritec.social.event.RefreshInfoEvent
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
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.indicator.MyCircleIndicator
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.qz.QzTextView

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * Implements the three ExpressionGridFragment listeners, so emoji picks, deletes and recent-list
 * additions are forwarded to the topic_detail_keyboard view at the bottom of this layout.
 */
class CommunityDetailsActivity2 : BaseActivity(), ExpressionGridFragment.ExpressionClickListener, ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {


    /**
     * Header row of the comment list, holding the story text, time, media pager and comment count
     * label. emntyView is the footer shown only while the fetched comment list is empty.
     */
    lateinit var headView: View
    lateinit var emntyView: View
    /**
     * Story passed in the "entry" extra. It stays null when the extra is missing or of another
     * type, and initData then leaves the header blank and loads nothing.
     */
    var entry: CommunityEntry? = null

    var model = 0
    /**
     * Zero means no story is known: initData then skips the comment fetch, and the send button
     * ignores input.
     */
    var storyId = 0
    /**
     * A value of 1 sends a first-level comment and any other value sends a reply to
     * commentFirstId/commentUid. Each successful send sets it back to 1.
     */
    var commentType = 1//评论等级

    private val REQUEST_CODE_ALBUM = 1001
    /**
     * Request code passed to PictureSelectorUtils.open and matched again in onActivityResult.
     */
    val REQUEST_SEL_PIC = 111
    /**
     * Local file paths picked in onActivityResult. They are uploaded with the next comment of
     * either level and cleared after a successful send.
     */
    var medias = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.bottom_menu_animation)
            // ALWAYS_VISIBLE opens the soft keyboard when the window takes focus. ADJUST_RESIZE
            // shrinks the window so the input row stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val dm: Display = window.getWindowManager().getDefaultDisplay()
            val wl: WindowManager.LayoutParams = window.getAttributes()
            // Stretches the window to the full display width, so the bottom sheet spans the screen
            // edge to edge.
            wl.width = dm.width
            window.setAttributes(wl)
        }
        initView()
        initData()
        initEvent()
    }
    /**
     * Set from the "preview_mode" extra. When true, no reply or long-press callbacks are
     * installed, no comments are fetched, and initEvent disables the input and the more button.
     */
    private var isPreviewMode = false


    override fun initView() {
        isPreviewMode = intent.getBooleanExtra("preview_mode", false)
        QzApplication.get().getUserEntry()

        // The adapter starts empty, and the header is added before it is attached. This puts the
        // header at adapter position 0 and the first comment at position 1, which is the position
        // getCommentStoryList scrolls to.
        commentSoryAdapter = CommentStoryAdapter(null)
        findViewById<RecyclerView>(R.id.story_detail_ry).setLayoutManager(
            LinearLayoutManager(
                mContext
            )
        )
        // Inflated with no parent and attachToRoot false, because the adapter attaches the view
        // itself as a header.
        headView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_story_detail_head, null, false)
        emntyView = LayoutInflater.from(mContext)
            .inflate(R.layout.comment_emnty_item, null, false)
        commentSoryAdapter.addHeaderView(headView)
        findViewById<RecyclerView>(R.id.story_detail_ry).setAdapter(commentSoryAdapter)

        if (!isPreviewMode) {
            // Tapping reply on a comment switches the next send into reply mode. It stores that
            // comment's id and author uid, focuses the keyboard and opens the IME. Reply mode
            // stays on until a successful send resets commentType to 1.
            commentSoryAdapter.onReplyClike = { i, _data ->
                commentType = 2
                commentFirstId = _data.id
                commentUid = _data.uid
                findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
                ScreenUtil.showInputMethod(
                    this@CommunityDetailsActivity2,
                    findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit()
                )
            }

            // Same reply setup as above, but the adapter supplies the first-level comment id and
            // the uid directly rather than a comment object.
            commentSoryAdapter.onReplyTwoClike = { i, commentFirstId2, uid ->
                commentType = 2
                commentFirstId = commentFirstId2
                commentUid = uid
                findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
                ScreenUtil.showInputMethod(
                    this@CommunityDetailsActivity2,
                    findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit()
                )
            }

            // Opens MulMediaActivity with the comment's media list and the tapped index. The
            // tapped view is the shared element under the transition name "nineImg", which the
            // target screen's view must also carry for the animation to match.
            commentSoryAdapter.onBigPicClike = { i, v, data ->
                startActivity(
                    Intent(mContext, MulMediaActivity::class.java)
                        .putExtra("data", data as Serializable).putExtra("position", i),
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity as Activity?,
                        v,
                        "nineImg"
                    ).toBundle()
                )
            }


            commentSoryAdapter.onToUserMainClike = { i, _data ->
                ToOtherUserUtils.toOtherUser(_data, mContext)
            }

            // Long-pressing a comment opens LongPressCommentDialog with the comment text and its
            // first-level id. Its model is set to 1 when the comment's uid equals the current
            // user's uid and to 0 otherwise, before show() is called. The !! on the user entry
            // assumes a user entry is present.
            commentSoryAdapter.onLongClike = { i, commentFirstId2, uid, meagess ->
                val longPressCommentDialog = LongPressCommentDialog(mContext, intArrayOf(), object :
                    LongPressCommentDialog.OnButtonClickListener {
                    // Same reply-mode setup as onReplyClike, reached from the dialog instead of
                    // the row.
                    override fun onReplyClick() {
                        commentType = 2
                        commentFirstId = commentFirstId2
                        commentUid = uid
                        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).requestFocus()
                        ScreenUtil.showInputMethod(
                            mContext as Activity?,
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit()
                        )
                    }

                    override fun onCopyClick(_data: String?) {
                        copyText(_data)
                    }

                    // Deletion asks for confirmation through DeleteCommentDialog, which hands the
                    // id back to its own onDeleteClick before the server call is made.
                    override fun onDeleteClick(id: Int) {
                        DeleteCommentDialog(mContext, intArrayOf(), object :
                            DeleteCommentDialog.OnButtonClickListener {
                            override fun onDeleteClick(id: Int) {
                                HomeMediaModel.deleteStortComment(
                                    mContext,
                                    id,
                                    object : JsonCallback<BaseEntry<*>>() {
                                        override fun onSuccess(response: Response<BaseEntry<*>>?) {
                                            if (response != null && response.isSuccessful && response.body().stat == "ok") {
                                                // Reloads with the same target that initData chose.
                                                // For example, targetCommentId 42 with
                                                // targetCommentIdTwo 0 sends 42, while
                                                // targetCommentIdTwo 7 sends 7.
                                                getCommentStoryList(
                                                    storyId,
                                                    if (targetCommentIdTwo == 0) targetCommentId else targetCommentIdTwo
                                                )
                                            } else {
                                                // Shows the server's msg when the body has one,
                                                // otherwise the HTTP response message.
                                                ToastUtils.s(mContext, response?.body()?.msg ?: response!!.message())
                                            }
                                        }

                                    })
                            }

                        }, id).show()
                    }

                    override fun onReportClick(id: Int) {
                        // Passes 2 as the last argument here, where the story's more menu passes 1
                        // for the same dialog.
                        ReportCommentDialog(mContext, intArrayOf(), id, 2).show()
                    }


                }, meagess, commentFirstId2)
                val entry = mApplication.getUserEntry()!!
                if (uid == entry.uid) {
                    // The model is chosen by comparing the comment author with the current user.
                    // It has to be set before show().
                    longPressCommentDialog.model = 1
                } else {
                    longPressCommentDialog.model = 0
                }
                longPressCommentDialog.show()
            }
        }

    }


    /**
     * Puts the text on the clipboard as a plain-text clip labelled "comment", then shows a toast.
     */
    fun copyText(text: String?) {
        // Gets a handle to the clipboard service.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Creates a new text clip to put on the clipboard
        val clip: ClipData = ClipData.newPlainText("comment", text)
        clipboard.setPrimaryClip(clip)
        ToastUtils.s(mContext, "复制成功")

    }

    /**
     * Posts a reply with the story id, the first-level comment id, the target uid, the text and
     * every path in medias. On a server "ok" it reloads the list, shows a toast, clears the
     * keyboard, sets commentType back to 1, and empties medias and the keyboard's media count. Any
     * other result changes nothing, so the typed text and the picks stay.
     */
    private fun sendCommentLevenTwo(storyId: Int, commentId: Int, uid: Int, content: String) {
        HomeMediaModel.putStoryCommentLevenTwo(
            mContext, storyId, commentId, uid, content, medias,
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response != null && response.isSuccessful && response.body()
                            .stat == "ok"
                    ) {
                        if (response.body().stat.equals("ok")) {
                            getCommentStoryList(
                                storyId,
                                if (targetCommentIdTwo == 0) targetCommentId
                                else targetCommentIdTwo
                            )
                            ToastUtils.s(mContext, "评论成功")
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).reset()
                            commentType = 1
                            medias.clear()
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setMediaSize(
                                0
                            )
                        }
                    }
                }

            }

        )
    }


    override fun initData() {
        // The safe cast as? turns a missing extra or an extra of another type into a null entry
        // instead of throwing.
        val passedEntry = intent.getSerializableExtra("entry")
        entry = passedEntry as? CommunityEntry
        // Prefers the nested userEntry uid and falls back to parsing the string uid. For example,
        // a null userEntry with uid " 123 " gives 123. setStory may later replace this value with
        // the server's owner uid.
        storyOwnerUid = entry?.userEntry?.uid ?: parseUid(entry?.uid)
        // Both target ids default to 0, meaning no comment is targeted. They decide what is
        // fetched, how the adapter shows it, and whether the list scrolls.
        targetCommentId = intent.getIntExtra("commentId", 0)
        targetCommentIdTwo = intent.getIntExtra("commentIdTwo", 0)
        if (entry != null) {
            Glide.with(this).load(API.PIC_PREFIX + entry?.face)
                .into(findViewById<CircleImageView>(R.id.topic_detail_head))
            findViewById<QzTextView>(R.id.topic_detail_nick).setText(entry?.nick)
            storyId = entry?.storyId ?: 0
            headView.findViewById<QzTextView>(R.id.story_detail_content)
                .setText(entry?.des)
            val time = entry?.created?.let { DateUtils.formatTimeAgo(it) }
            headView.findViewById<QzTextView>(R.id.story_detail_time).setText(time + "发布 " + entry?.city)
            val media = entry?.media
            var pager = headView.findViewById<ViewPager2>(R.id.story_detail_vp)
            var circleIndicator = headView.findViewById<MyCircleIndicator>(R.id.story_detail_indicator)
            // The pager and its indicator are shown only for a non-null, non-empty media list and
            // are hidden otherwise.
            if (media != null && media.isNotEmpty()) {
                pager.visibility = View.VISIBLE
                circleIndicator.visibility = View.VISIBLE
                val mediaAdapter = MediaPagerAdapter(media)

                // Wraps media in a new ArrayList, so the intent carries a Serializable list
                // whatever list type media is.
                mediaAdapter.onMediaClick = { i, v ->
                    startActivity(Intent(mContext, MulMediaActivity::class.java).putExtra("data", ArrayList(media) as Serializable).putExtra("position", i),
                        ActivityOptions.makeSceneTransitionAnimation(activity as Activity?, v, "nineImg").toBundle()
                    )
                }

                pager.adapter = mediaAdapter
                circleIndicator.setViewPager(pager)
            } else {
                pager.visibility = View.GONE
                circleIndicator.visibility = View.GONE
            }

            commentSoryAdapter.notifyDataSetChanged()
            // Preview mode or a missing story id leaves the list empty and skips the network
            // request.
            if (isPreviewMode || storyId == 0) {
                commentSoryAdapter.setNewData(null)
            } else {
                getCommentStoryList(storyId,if (targetCommentIdTwo == 0) targetCommentId else targetCommentIdTwo)
            }
            Log.e("评论", "initData: id:" + entry?.storyId)
        }
    }

    /**
     * Owner uid used by the more menu to decide its model. Zero means unknown. initData sets it
     * from the entry, and setStory overwrites it whenever the server reports a uid.
     */
    private var storyOwnerUid: Int = 0

    /**
     * Applies server story data to the bottom bar: the like count and icon, the comment counts,
     * the analysis text and the share action. The like click listener is attached only when
     * story.like is not true.
     */
    fun setStory(data: CommunityBean.DataDTO) {
        val story = data.story
        // Keeps the earlier owner uid when userinfor or its uid is null.
        storyOwnerUid = story.userinfor?.uid ?: storyOwnerUid
        // A null likenum counts as 0, and any value up to 0 displays "0". For example, -1 shows
        // "0" and 5 shows "5".
        val like = story.likenum ?: 0
        findViewById<QzTextView>(R.id.story_detail_like).text =
            if (like > 0) "$like" else "0"
        if (story.like == true) {
            findViewById<QzTextView>(R.id.story_detail_like).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_like_selected,
                0,
                0,
                0
            )
        } else {
            findViewById<QzTextView>(R.id.story_detail_like).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_like_default,
                0,
                0,
                0
            )
            findViewById<QzTextView>(R.id.story_detail_like).setOnClickListener {
                newslike(story.id)
            }
        }
        val comment = story.comnum ?: 0
        findViewById<QzTextView>(R.id.story_detail_chat).text =
            if (comment > 0) "$comment" else "0"
        findViewById<QzTextView>(R.id.story_detail_ai).text =
            "AI防渣分析 " + data.analyze
        // The header label gets the count appended only when it is positive, for example 3 gives
        // the label followed by " 3".
        headView.findViewById<QzTextView>(R.id.tv_comment_size).text =
            if (comment > 0) "评论 $comment" else "评论"
        // Share builds its extras from the intent's entry, not from the server story. It passes
        // the face, nick, created, des, and the first media item's org, or "" when there is no
        // media.
        findViewById<QzTextView>(R.id.bnt_share).setOnClickListener {
            val intent = Intent(mContext, ShareCommentActivity::class.java)
            intent.putExtra("user_face", entry?.face)
            intent.putExtra("user_nick", entry?.nick)
            intent.putExtra("created", entry?.created as Serializable?)
            intent.putExtra("des", entry?.des)
            if (entry?.media != null) {
                if (entry?.media!!.isNotEmpty()) {
                    val firstPic = entry?.media!![0]
                    intent.putExtra("pic", firstPic.org)
                } else {
                    intent.putExtra("pic", "")
                }
            } else {
                intent.putExtra("pic", "")
            }

            startActivity(intent)
        }
    }

    /**
     * Likes the story. On a server "ok" it marks every locally cached CommunityEntry row with this
     * storyId as liked and bumps its likesum, updates the in-memory entry, and removes the click
     * listener so the story cannot be liked again from this screen. It also shows the selected
     * icon and posts RefreshInfoEvent for subscribers elsewhere. The server msg is shown as a
     * toast for any HTTP success, including a stat other than "ok".
     */
    private fun newslike(id: Int) {
        TopicModel.newsStoryLike(this@CommunityDetailsActivity2, id, object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response!!.isSuccessful) {
                        if (response.body().stat == "ok") {
                            val dbManager = CommunityDBManager.getInstance(mContext)
                            val queryRaw = dbManager
                                .communityEntryDao
                                .queryBuilder()
                                .where(CommunityEntryDao.Properties.StoryId.eq(id))
                                .list()
                            for (entry in queryRaw) {
                                entry.like = true
                                // A null likesum counts as 0, so it becomes 1, and 5 becomes 6.
                                entry.likesum = (entry.likesum ?: 0) + 1
                                dbManager
                                    .update(entry)
                            }
                            entry?.like = true
                            entry?.likesum = (entry?.likesum ?: 0) + 1
                            findViewById<QzTextView>(R.id.story_detail_like).setOnClickListener(null)
                            findViewById<QzTextView>(R.id.story_detail_like).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
                            entry?.let {
                                findViewById<QzTextView>(R.id.story_detail_like).setText(if ((it.likesum ?: 0) > 0) it.likesum.toString() else "点赞")
                            }
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                        TipsUtil.showToast(mContext, response.body().msg.toString())
                    }
                }
            })
    }

    /**
     * Target comment ids taken from the intent. A request sends targetCommentIdTwo when it is
     * non-zero and targetCommentId otherwise.
     */
    var targetCommentId = 0
    var targetCommentIdTwo = 0
    /**
     * Reply target set by the reply callbacks and read by the send button when commentType is not
     * 1.
     */
    var commentFirstId: Int = 0
    var commentUid: Int = 0
    lateinit var commentSoryAdapter: CommentStoryAdapter
    /**
     * Fetches the story data and comments for story i, with sid as the targeted comment id, or 0
     * for none. On "ok" it refreshes the story through setStory, sets the adapter type, and
     * replaces the list data. A non-empty list drops the empty footer, and an empty list adds the
     * footer. A failed request leaves the current list as it was.
     */
    fun getCommentStoryList(i: Int, sid: Int) {
        HomeMediaModel.getStoryCommentList(
            mContext,
            i,
            sid,
            object : JsonCallback<CommuntBase<CommentStoryBean>>() {
                override fun onSuccess(response: Response<CommuntBase<CommentStoryBean>>?) {
                    if (response != null && response.isSuccessful && response.body()
                            .stat == "ok"
                    ) {
                        response.body().infor?.let { setStory(it) }
                        if (response.body().commentlist != null && !response.body().commentlist!!.isEmpty()) {
                            // Adapter type comes from the targets. Ids 0 and 0 give -1, 42 and 0
                            // give 1, and 42 and 7 give 2. A non-zero targetCommentIdTwo gives 2
                            // even when targetCommentId is 0.
                            if (targetCommentId == 0 && targetCommentIdTwo == 0) {
                                commentSoryAdapter.setType(-1)
                            } else {
                                if (targetCommentIdTwo != 0) {
                                    commentSoryAdapter.setType(2)
                                } else {
                                    commentSoryAdapter.setType(1)
                                }
                            }
                            commentSoryAdapter.setNewData(response.body().commentlist)
                            if (commentSoryAdapter.footerLayoutCount > 0) {
                                commentSoryAdapter.removeAllFooterView()
                            }

                            // Scrolls only when targetCommentId is set. Position 1 is the first
                            // item after the header, placed at the top with offset 0.
                            if (targetCommentId != 0) {
                                // post defers the scroll until the RecyclerView has taken in the
                                // new data.
                                findViewById<RecyclerView>(R.id.story_detail_ry).post {
                                    (findViewById<RecyclerView>(
                                        R.id.story_detail_ry
                                    ).layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(
                                            1,
                                            0
                                        )
                                }
                            }
                        } else {
                            commentSoryAdapter.setNewData(null)
                            // The footer count check stops the same empty view from being added a
                            // second time on repeated empty loads.
                            if (commentSoryAdapter.footerLayoutCount == 0) {
                                commentSoryAdapter.addFooterView(emntyView)
                            }
                        }
                        commentSoryAdapter.notifyDataSetChanged()
                    }

                }

            })
    }

    /**
     * Wires the buttons and the keyboard. The back button always finishes the screen. In preview
     * mode the more button and the input are disabled, the keyboard gets a listener that does
     * nothing, and the method returns before any real handlers are set.
     */
    override fun initEvent() {
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener {
            finish()
        }

        if (isPreviewMode) {
            findViewById<ImageView>(R.id.bnt_more).setEnabled(false)
            findViewById<ImageView>(R.id.bnt_more).setClickable(false)
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setEnabled(false)
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setClickable(false)
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit().setEnabled(false)
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setOnFuncClickListener(object :
                LabelEmojiKeyBoard.OnFuncClickListener {
                override fun onAddClick(v: View?) {
                }

                override fun onSendClick(str: String?) {
                }
            })
            // Empty listeners in preview mode consume taps, so tapping the dimmed area does not
            // close the screen.
            findViewById<RelativeLayout>(R.id.root_layout).setOnClickListener {
            }
            findViewById<LinearLayout>(R.id.content_layout).setOnClickListener {
            }
            return
        }

        // A tap on the root area outside the content closes the screen. The empty listener on
        // content_layout consumes taps inside the content, so they never reach the root's
        // listener.
        findViewById<RelativeLayout>(R.id.root_layout).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.content_layout).setOnClickListener {
        }
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setOnFuncClickListener(object :
            LabelEmojiKeyBoard.OnFuncClickListener {
            override fun onAddClick(v: View?) {
                openAlbum()
            }

            // Empty or null text shows a hint toast. A non-zero storyId then sends either a
            // first-level comment, when commentType is 1, or a reply using the stored
            // commentFirstId and commentUid.
            override fun onSendClick(str: String?) {
                if (str == null || str.length == 0) {
                    Toast.makeText(this@CommunityDetailsActivity2, "请输入留言", Toast.LENGTH_SHORT).show()
                } else {
                    if (storyId != 0) {
                        if (commentType == 1) {
                            sendComment(storyId, str)
                        } else {
                            sendCommentLevenTwo(storyId, commentFirstId, commentUid, str)
                        }
                    }
                }
            }
        })

        // The more menu offers share, report and delete for the story. The report passes 1 as its
        // type, and a delete whose stat is "ok" posts RefreshInfoEvent and finishes the screen.
        findViewById<ImageView>(R.id.bnt_more).setOnClickListener {
            val storyMoreDialog = StoryMoreDialog(mContext, intArrayOf(), object :
                StoryMoreDialog.OnButtonClickListener {
                override fun onShareClick() {
                    val intent = Intent(mContext, ShareCommentActivity::class.java)
                    intent.putExtra("user_face", entry?.face)
                    intent.putExtra("user_nick", entry?.nick)
                    intent.putExtra("created", entry?.created as Serializable?)
                    intent.putExtra("des", entry?.des)
                    if (entry?.media != null) {
                        if (entry?.media!!.isNotEmpty()) {
                            val firstPic = entry?.media!![0]
                            intent.putExtra("pic", firstPic.org)
                        } else {
                            intent.putExtra("pic", "")
                        }
                    } else {
                        intent.putExtra("pic", "")
                    }
                    startActivity(intent)
                }

                override fun onReportClick(id: Int) {
                    ReportCommentDialog(mContext, intArrayOf(), id, 1).show()
                }

                override fun onDeleteClick(id: Int) {
                    HomeMediaModel.deleteStort(
                        mContext,
                        id,
                        object : JsonCallback<BaseEntry<*>>() {
                            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                                if (response != null && response.isSuccessful) {
                                    TipsUtil.showToast(mContext, response.body().msg.toString())
                                    if (response.body().stat == "ok") {
                                        EventBus.getDefault().post(RefreshInfoEvent())
                                        finish()
                                    }
                                }
                            }
                        })
                }

            }, storyId)
            // Uses the known owner uid when it is positive, otherwise recomputes it from the entry
            // the same way initData does. The menu's model is 1 when the owner equals the current
            // user's uid, which falls back to 0, and 0 otherwise.
            val ownerUid = if (storyOwnerUid > 0) storyOwnerUid else (entry?.userEntry?.uid ?: parseUid(entry?.uid))
            val selfUid = mApplication.getUserEntry()?.uid ?: 0
            Log.i("CommunityDetails2", "bnt_more ownerUid=$ownerUid selfUid=$selfUid storyId=$storyId")
            storyMoreDialog.model = if (ownerUid == selfUid) 1 else 0
            storyMoreDialog.show()
        }
    }

    /**
     * Turns a loosely formatted uid string into an Int. Null gives 0. The trimmed text is tried as
     * an Int, then as a Double truncated toward zero, then as its first run of digits, and 0 if
     * none match. For example, " 17 " gives 17, "17.9" gives 17, "1e3" gives 1000, "id305x" gives
     * 305 and "abc" gives 0.
     */
    private fun parseUid(rawUid: String?): Int {
        val text = rawUid?.trim() ?: return 0
        return text.toIntOrNull()
            ?: text.toDoubleOrNull()?.toInt()
            ?: Regex("\\d+").find(text)?.value?.toIntOrNull()
            ?: 0
    }

    /**
     * Requests storage and camera permissions, then opens the picture selector when they are
     * granted, or shows a toast when they are not. hasGauth is local to each call, so each request
     * has its own hint timer.
     */
    private fun openAlbum() {
        var hasGauth = true

        RxPermissionsUtils.request(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ) {
            // Show the permission hint shortly after the request unless it has already been answered
            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).postDelayed({
                // The hint shows only if no answer has arrived within 200 ms of the request.
                if (hasGauth) {
                    permissionDialog.show()
                }
            }, 200)
        }.subscribe {
            // Clearing the flag stops the delayed hint from appearing once the request has been
            // answered. The hint is dismissed either way.
            hasGauth = false
            if (it) {
                PictureSelectorUtils.open(this, 1, 1, requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }

    /**
     * Posts a first-level comment with the text and every path in medias. The success steps are
     * the same as in sendCommentLevenTwo: reload with the current target, toast, clear the
     * keyboard, set commentType to 1, and empty medias and the media count.
     */
    private fun sendComment(storyId: Int, content: String) {
        HomeMediaModel.putStoryCommentFirst(mContext, storyId, content, medias,
            object : JsonCallback<BaseEntry<*>>() {

                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response != null && response.isSuccessful && response.body()
                            .stat == "ok"
                    ) {
                        if (response.body().stat.equals("ok")) {
                            getCommentStoryList(
                                storyId,
                                if (targetCommentIdTwo == 0) targetCommentId
                                else targetCommentIdTwo
                            )
                            ToastUtils.s(mContext, "评论成功")
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard)?.reset()
                            commentType = 1
                            medias.clear()
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard)?.setMediaSize(
                                0
                            )


                        }


                    }


                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_community_details2
    }

    /**
     * Handles only a RESULT_OK result for REQUEST_SEL_PIC. A non-empty selection replaces medias
     * rather than adding to it, and an empty selection keeps the earlier picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEL_PIC -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                    if (selectList != null) {
                        if (selectList.size > 0) {
                            medias.clear()
                            for (i in selectList
                                .indices) {
                                val media: LocalMedia = selectList[i]
                                // androidQToPath is preferred, and media.path is the fallback when
                                // it is null or empty. Either value goes into medias unchanged.
                                var file = media.androidQToPath
                                if (file.isNullOrEmpty()) {
                                    file = media.path
                                }
                                medias.add(file)
                                val mimeType = media.mimeType
                                // The mime type is only logged here. Images and other files are
                                // added to medias alike.
                                if (mimeType.contains("image/")) {
                                    Log.i("selectFile", " file is image")
                                } else {
                                    Log.i("selectFile", " file is other  " + media.mimeType)
                                }
                            }
                            // Updates the keyboard's media counter to the number of paths now
                            // held.
                            findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).setMediaSize(medias.size)
                        }
                    }
                }
            }
        }
    }

    //表情键盘

    override fun expressionClick(str: String) {
        // Inserts the chosen expression into the keyboard's edit field through the keyboard's own
        // input method.
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).input(  findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit(), str)
    }

    override fun expressionaddRecent(str: String) {
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).expressionaddRecent(str)
    }

    /**
     * Deletes from the keyboard's edit field through the keyboard's own delete, so an inserted
     * expression is removed there.
     */
    override fun expressionDeleteClick(v: View) {
        findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).delete(  findViewById<LabelEmojiKeyBoard>(R.id.topic_detail_keyboard).getEdit())
    }
}
