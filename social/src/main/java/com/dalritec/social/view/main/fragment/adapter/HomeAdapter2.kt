/*
 * Binds the rows of a multi-type home feed: typed hint notes, questions with up to three text or
 * image options, user profile cards, and media cards that show a video cover or a picture. convert
 * picks a data binder and a layout binder for each row by its item type. The binders share state
 * across rows: animPsList holds positions that have already played their typing animation,
 * answQsPosList holds each answered question's option, and typingTokens holds questions still
 * typing. animing, derived from these, blocks option clicks while text is typing. Each bind tags
 * its text views with a new token, so typing left running for an earlier row on a recycled view
 * stops on its next step.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.text.MyTextUtils
import com.dalritec.social.utils.PrevUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.ninegridImage.ImageInfo
import com.dalritec.social.widget.qz.QzTextView
import java.util.Random

class HomeAdapter2(data: List<HomeMultEntry<HomeEntry>>?) : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, BaseViewHolder>(data) {
    /**
     * Positions whose first bind has started typing; a later bind of the same position shows the
     * full text at once. Lookups are linear in the list size, and only clearData empties it.
     */
    var animPsList : ArrayList<Int> = ArrayList()
    /**
     * Maps an adapter position to the index (0 to 2) of the option picked there. A position with
     * an entry ignores further option clicks and has its highlight restored on every rebind.
     */
    var answQsPosList : HashMap<Int, Int> = HashMap()
    /**
     * Called with the target image view and the row's adapter position once Glide delivers a media
     * bitmap, before that bitmap is set into the view.
     */
    var imgLoadEndListener: ((View, Int) -> Unit)? = null
    var noteAnimEndListener: ((Int, String) -> Unit)? = null
    /**
     * Receives the item's type and qid and the chosen option string, once per position, on the
     * first click that is accepted.
     */
    var onAnswerQsListener: ((type: String, qid: String, select: String) -> Unit)? = null
    /**
     * While true, every option click handler returns at once. Each typing step that ends sets it
     * from typingTokens, so it stays true while any question row is still typing.
     */
    var animing = false
    //获取Handler，用于定时任务
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Source of the per-character font sizes in showTextOneByOneWithRandomSize.
     */
    private val random = Random()
    /**
     * Tokens of question rows whose typing chain has not finished. A token leaves the set when its
     * chain completes or when its text view is bound again, because a chain stopped by a rebind
     * never reaches its own removal.
     */
    private val typingTokens = HashSet<Any?>()

    /**
     * Types 101 and 104 use the hint layout, and 105 and 106 use the media layout. convert binds
     * 105 and 106 the same way.
     */
    init {
        /**
         * Note 首页展示的4种样式
         */
        addItemType(101, R.layout.ap_home_hint2)
        addItemType(102, R.layout.ap_home_question2)
        addItemType(103, R.layout.ap_home_user_info2)
        addItemType(105, R.layout.ap_home_media2)
        addItemType(106, R.layout.ap_home_media2)
        addItemType(104, R.layout.ap_home_hint2)

    }

    /**
     * Every row is built the same way: a data binder fills its views, then a params binder sets
     * the root's size and its divider line. The last item in data is flagged isHint.
     */
    override fun convert(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        // The plain tag on the row root holds the position. The typing tokens live in keyed tags
        // on child views, so the two do not overwrite each other.
        helper.itemView.tag = helper.layoutPosition
        var layoutParams: ViewGroup.LayoutParams?
        var isHint = false
        // With five items only position 4 matches. It gets MATCH_PARENT in both directions so it
        // fills the remaining height, and its divider is hidden. Every other row wraps its height.
        if (helper.adapterPosition == data.size - 1) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isHint = true
        } else {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // An item type with no branch here gets neither data nor params from this bind.
        when (helper.itemViewType) {
            101 -> {
                setHomeHintData(helper, item)
                setHomeHintParams(helper, layoutParams, isHint)
            }
            102 -> {
                setHomeQuestionData(helper, item)
                setHomeQuestionParams(helper, layoutParams, isHint)
            }
            103 -> {
                setHomeUserData(helper, item)
                setHomeUserParams(helper, layoutParams, isHint)
            }
            105 -> {
                setHomeMediaData(helper, item)
                setHomeMediaParams(helper, layoutParams, isHint)
            }
            106 -> {
                setHomeMediaData(helper, item)
                setHomeMediaParams(helper, layoutParams, isHint)
            }

        }
    }

    /**
     * Types the note one character every 200 ms on the first bind of a position and shows it whole
     * on later binds. A new token is tagged on the text view, and every pending post checks it
     * first, so posts queued for an earlier row stop writing once the view is rebound.
     */
    private fun setHomeHintData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        // Turns each two-character backslash-n sequence in the stored note into a real line break
        // before it is typed or shown.
        val note = item.bean.note.replace("\\n", "\n")
        val hintToken = Any()
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_hint_txt).setTag(R.id.ap_home2_hint_txt, hintToken)
        // Already typed once: the note is shown whole. animing only reflects questions that are
        // still typing.
        if (animPsList.contains(helper.adapterPosition)) {
            animing = typingTokens.isNotEmpty()
            helper.itemView.findViewById<QzTextView>(R.id.ap_home2_hint_txt).text = note
        } else {
            // An empty note schedules no posts, so animing depends only on typingTokens. Any
            // non-empty note blocks option clicks until its last character is posted.
            animing = note.isNotEmpty() || typingTokens.isNotEmpty()
            animPsList.add(helper.adapterPosition)
            // All posts of this bind share this buffer, so each post appends one character and
            // shows the prefix built so far.
            val stringBuffer = StringBuffer()
            var timeD = 0
            // Each character is scheduled at index × 200 ms, so delay / 200 is the index of the
            // character appended. For "abc" the posts run at 0, 200 and 400 ms, and animing is
            // cleared in the 400 ms post unless a question is still typing.
            for (position in note.indices){
                // Each lambda needs its own copy, because timeD keeps growing after the post is
                // scheduled.
                val delay = timeD
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_hint_txt).postDelayed({
                    // A rebind put a different token on this view, so this post belongs to an old
                    // row and must not touch the text.
                    if (helper.itemView.findViewById<QzTextView>(R.id.ap_home2_hint_txt).getTag(R.id.ap_home2_hint_txt) !== hintToken) return@postDelayed
                    stringBuffer.append(note[delay / 200])
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home2_hint_txt).text = stringBuffer.toString()
                    // Only the post for the final character recomputes animing, and it does so
                    // from typingTokens because hint notes are not tracked there.
                    if (position == note.length - 1) {
                        animing = typingTokens.isNotEmpty()
                    }
                }, timeD.toLong())
                timeD += 200
            }
        }
    }

    /**
     * Precondition: medias holds at least one entry, since both branches read medias[0]. If any
     * entry is a video, the row shows only the first entry's cover. Otherwise it shows the first
     * picture, plus a count badge when there are more. Every optional part is hidden first,
     * because the holder may still show another row's state.
     */
    private fun setHomeMediaData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        // Registered ids are routed to the adapter's item child click listener, so taps on the
        // player, its shadow and its mask are handled by whoever set that listener.
        helper.addOnClickListener(R.id.ap_home2_media_player_shadow)
        helper.addOnClickListener(R.id.ap_home2_media_player)
        helper.addOnClickListener(R.id.ap_home2_media_player_mask)
        val medias = item.bean.medias
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_media_imggp).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home2_media_videogp).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_hint).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        val userEntry = item.bean.user
        // The poster line appears only with a user, a non-zero uid and a non-empty nick. It reads
        // as the viewer's own work when the uid matches the signed-in user, and names the poster
        // otherwise.
        if (userEntry != null && userEntry.uid != 0 && userEntry.nick.isNotEmpty()) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_user).visibility = View.VISIBLE
            val posterUid = userEntry.uid
            val mainUser: UserEntry? = QzApplication.get().userEntry
            if (mainUser != null && posterUid == mainUser.uid) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_user).text = "我发布的作品"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_user).text = "此作品由" + userEntry.nick + "发布"
            }
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_user).visibility = View.GONE
        }
        var type = "pic"
        // One video entry anywhere in the list is enough to make the row a video row. The pause
        // icon is shown for it.
        medias.forEach {
            if (it.type == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_pause).visibility = View.VISIBLE
                type = "video"
            }
        }
        if (type == "video") {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home2_media_videogp).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_video).visibility = View.VISIBLE
            val exoplayer = helper.itemView.findViewById<PlayerView>(R.id.ap_home2_media_player)
            val mediaVpLayoutParams = helper.itemView.findViewById<RoundLayout>(R.id.ap_home2_media_videogp)
            // Sizes are in px. Width is 345 dp and height is capped at 560 dp. At density 2 the
            // width is 690 and the cap 1120, so a 1920×1080 video gets 690 × 0.5625 = 388 px high.
            // A 1080×1920 video would reach 1226 and is held at 1120.
            var mediaImgHC = ScreenUtil.dip2px(mContext, 560)
            val pWidth = ScreenUtil.dip2px(mContext, 345)
            val margin15 = ScreenUtil.dip2px(mContext, 15)
            val imgW = medias[0].width
            val imgH = medias[0].height
            // When either stored dimension is 0, the ratio is skipped and the cover gets the full
            // cap height.
            if (imgH != 0 && imgW != 0) {
                val h = (pWidth * (imgH * 1.0f / imgW)).toInt()
                if (h < mediaImgHC) mediaImgHC = h
            }
            val layoutParams = LinearLayout.LayoutParams(pWidth, mediaImgHC)
            layoutParams.setMargins(margin15, 0, margin15, 0)
            mediaVpLayoutParams.layoutParams = layoutParams
            // The cover URL comes from the entry's extra field. The prefix is added unless the
            // value already contains "https:". A mediaId of -1 always uses the raw value, prefixed
            // or not.
            var imgUrl = medias[0].extra
            if (!imgUrl.contains("https:")) imgUrl = API.PIC_PREFIX + medias[0].extra
            if (item.bean.mediaId != null && item.bean.mediaId == -1L) imgUrl = medias[0].extra
            // Returning false from both callbacks lets Glide still place the bitmap into the
            // target. The success path also reports the view and position to imgLoadEndListener.
            Glide.with(mContext).asBitmap().load(imgUrl).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        val height = resource.height
                        val width = resource.width
                        imgLoadEndListener?.invoke(
                            helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_video),
                            helper.adapterPosition
                        )

                        return false
                    }
                }
                )
                .into(helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_video))
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_media_imggp).visibility = View.VISIBLE
            // Same URL rules as the video cover, but built from the org field.
            var imgUrl = medias[0].org
            if (!imgUrl.contains("https:")) imgUrl = API.PIC_PREFIX + medias[0].org
            if (item.bean.mediaId != null && item.bean.mediaId == -1L) imgUrl = medias[0].org
            Glide.with(mContext).asBitmap().load(imgUrl).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        imgLoadEndListener?.invoke(
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_media_img),
                            helper.adapterPosition
                        )

                        return false
                    }
                }
                )
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_media_img))
            // The badge shows the total number of entries and stays hidden, as reset above, for a
            // single picture.
            if (medias.size > 1) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_hint).text = medias.size.toString()
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_media_hint).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills a profile card. The photo view is shown only when the user has pictures, and tapping
     * it opens a preview starting at index 0. The label text joins sex and label, turns each ^
     * into a full-width comma, then breaks the line after each comma-separated pair of word
     * tokens.
     */
    private fun setHomeUserData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.addOnClickListener(R.id.ap_home2_user_flag)
        helper.addOnClickListener(R.id.ap_home2_user_chat)
        val userEntry = item.bean.user
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_user_nick).text = userEntry.nick
        if (userEntry.pic == null || userEntry.pic.isEmpty()) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home2_user_pic).visibility = View.GONE
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home2_user_pic).visibility = View.VISIBLE
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_user_pic).setOnClickListener { v ->
            setImageClick(
                v,
                userEntry.pic,
                0
            )
        }
        // Example: sex "m" and label "x,y^z" give "m,x,y^z", then "m,x,y，z". The regex then
        // matches "m,x," and yields "m,x,\ny，z". Full-width commas do not satisfy the ASCII comma
        // in the pattern.
        val userprofile = userEntry.sex + "," + userEntry.label
        val sb = userprofile.replace("^", "，")
        val sbStr = sb.replace(Regex("""(\w+),(\w+),"""), "$1,$2,\n")
        MyTextUtils.setRandomSizeText(sbStr, helper.itemView.findViewById(R.id.ap_home2_user_label))
    }

    /**
     * 清空所有数据
     */
    fun clearData() {
        // Resetting both position records along with the data means new items bound at reused
        // positions type again and accept a new answer.
        data.clear()
        animPsList.clear()
        answQsPosList.clear()
        notifyDataSetChanged()
    }

    /**
     * 点击图片进入预览
     */
    private fun setImageClick(v: View, picBeans: List<MediaEntry>?, position: Int) {
        // A null list opens no preview. Every entry becomes one page, with org as the large image
        // and thum as the thumbnail. Both always get the prefix, unlike the https check in the
        // media row.
        if (picBeans == null) return
        val imgUrls: MutableList<ImageInfo> = ArrayList()
        for (pic in picBeans) {
            val imageInfo = ImageInfo()
            imageInfo.bigImageUrl = API.PIC_PREFIX.plus(pic.org)
            imageInfo.thumbnailUrl = API.PIC_PREFIX.plus(pic.thum)
            imgUrls.add(imageInfo)
        }
        PrevUtils.onImageItemClick(mContext, v, position, imgUrls)
    }

    /**
     * Binds a question with up to three options. Every option view is first hidden and
     * un-highlighted. Each present option then gets a visible text or image view and a click
     * handler that records a single answer. On the first bind of a position, the question and
     * options are typed in sequence. Later binds show them at once and restore the saved answer.
     */
    private fun setHomeQuestionData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_media_txt).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_question_mediagp).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_5c))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTypeface(Typeface.DEFAULT)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_5c))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTypeface(Typeface.DEFAULT)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.tv_5c))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTypeface(Typeface.DEFAULT)

        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).background = null
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).background = null
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).background = null

        //更新数据
        val question = item.bean.question
        var select1 = ""
        var select2 = ""
        var select3 = ""
        var selectType = "txt"
        val selects: MutableList<String> = item.bean.select
        for ((i, select) in selects.withIndex()) {
            // Once any option contains this URL prefix, selectType stays "img" for that option and
            // every later one. Options past index 2 are not bound but can still switch the type.
            if (select.contains("http://media-pic.example")) selectType = "img"
            when (i) {
                0 -> {
                    select1 = select
                    if (selectType == "txt") {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).visibility = View.VISIBLE
                        // Handlers read selectType when clicked, so they see the value the whole
                        // loop left. The checks run in order: no answer while typing, one answer
                        // per position, then record, report and highlight.
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setOnClickListener {
                            if (animing) return@setOnClickListener
                            // The position is read when the click happens, not when the row was
                            // bound.
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).visibility = View.VISIBLE
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img1).setOnClickListener {
                            if (animing) return@setOnClickListener
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    }
                }
                // Same wiring as option 0, for the second option's views. A question with a single
                // option leaves select2 and select3 empty.
                1 -> {
                    select2 = select
                    if (selectType == "txt") {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).visibility = View.VISIBLE
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setOnClickListener {
                            if (animing) return@setOnClickListener
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).visibility = View.VISIBLE
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img2).setOnClickListener {
                            if (animing) return@setOnClickListener
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    }
                }
                // Same wiring for the third option. A fourth or later option never reaches this
                // when.
                2 -> {
                    select3 = select
                    if (selectType == "txt") {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).visibility = View.VISIBLE
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setOnClickListener {
                            if (animing) return@setOnClickListener
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).visibility = View.VISIBLE
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img3).setOnClickListener {
                            if (animing) return@setOnClickListener
                            if (answQsPosList.containsKey(helper.adapterPosition)) return@setOnClickListener // 已经选过了,就不让选了
                            answQsPosList[helper.adapterPosition] = i
                            onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, select)
                            if (selectType == "txt") {
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTypeface(Typeface.DEFAULT_BOLD)
                            } else {
                                helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                            }
                        }
                    }
                }
            }
        }

        // On a rebind the saved index redraws the highlight, because the reset at the top of this
        // method cleared it.
        if (answQsPosList.containsKey(helper.adapterPosition)) {
            val super_pos = answQsPosList[helper.adapterPosition]
            if (selectType == "txt") {
                when (super_pos) {
                    0 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    1 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    2 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTypeface(Typeface.DEFAULT_BOLD)
                    }
                }
            } else {
                when (super_pos) {
                    0 -> helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp1).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                    1 -> helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp2).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                    2 -> helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_question_sel_imggp3).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_fcfe)
                }
            }
        }

        // The previous token on this view is dropped from typingTokens before the new one is
        // tagged. Otherwise a chain stopped by this rebind would leave its token there and keep
        // animing true for good.
        val qsToken = Any()
        typingTokens.remove(helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_txt).getTag(R.id.ap_home2_question_txt))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_txt).setTag(R.id.ap_home2_question_txt, qsToken)
        // The option text views share the question's token under the same key, because the typing
        // helpers compare that key. A rebind therefore halts whichever view in the chain is
        // currently typing.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).setTag(R.id.ap_home2_question_txt, qsToken)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).setTag(R.id.ap_home2_question_txt, qsToken)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).setTag(R.id.ap_home2_question_txt, qsToken)
        // Texts and option images are cleared so nothing from the view's previous row shows during
        // typing or before Glide loads.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).text = ""
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img1))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img2))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img3))
        // Already typed once: the question gets its random sizes in one pass and the options
        // appear at once. The chosen option is already highlighted above.
        if (animPsList.contains(helper.adapterPosition)) {
            animing = typingTokens.isNotEmpty()
            MyTextUtils.setRandomSizeText(question, helper.itemView.findViewById(R.id.ap_home2_question_txt))
            if (selectType == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt1).text = select1
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt2).text = select2
                helper.itemView.findViewById<QzTextView>(R.id.ap_home2_question_sel_txt3).text = select3
            } else {
                Glide.with(mContext).load(select1).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img1))
                Glide.with(mContext).load(select2).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img2))
                Glide.with(mContext).load(select3).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img3))
            }
        } else {
            // First bind of this position: the question is typed with random sizes, then option 1,
            // 2 and 3 each start only after the previous one finishes. animing is recomputed from
            // the still-typing rows at the end of the chain. For image options that happens as
            // soon as the question is done, and the images are loaded at that moment.
            animing = true
            // The token goes into the set before typing starts. A hint row or another question
            // that finishes meanwhile will then not clear animing while this one types.
            typingTokens.add(qsToken)
            // Recording the position now means scrolling away and back shows the full text instead
            // of typing it again.
            animPsList.add(helper.adapterPosition)
            showTextOneByOneWithRandomSize(helper.itemView.findViewById(R.id.ap_home2_question_txt), question) {
                if (selectType == "txt") {
                    showTextOneByOne(helper.itemView.findViewById(R.id.ap_home2_question_sel_txt1), select1) {
                        // 第一个TextView显示完成后，显示第二个
                        showTextOneByOne(helper.itemView.findViewById(R.id.ap_home2_question_sel_txt2), select2) {
                            // 第二个TextView显示完成后，显示第三个
                            showTextOneByOne(helper.itemView.findViewById(R.id.ap_home2_question_sel_txt3), select3) {
                                // Reached only if no rebind interrupted the chain. animing stays
                                // true while another question row is still typing.
                                typingTokens.remove(qsToken)
                                animing = typingTokens.isNotEmpty()
                            }
                        }
                    }
                } else {
                    typingTokens.remove(qsToken)
                    animing = typingTokens.isNotEmpty()
                    // Image options load only after the question has been typed. An empty option
                    // string is passed to Glide unchanged.
                    Glide.with(mContext).load(select1).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img1))
                    Glide.with(mContext).load(select2).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img2))
                    Glide.with(mContext).load(select3).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home2_question_sel_img3))
                }
            }
        }
    }

    /**
     * Applies the size chosen in convert to the card root. The divider under the card is hidden
     * only on the last row.
     */
    private fun setHomeUserParams(helper: BaseViewHolder, layoutParams: ViewGroup.LayoutParams?, isHint: Boolean) {
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home2_user_gp).layoutParams = layoutParams
        if (isHint) {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_user_line).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_user_line).visibility = View.VISIBLE
        }
    }

    /**
     * Same rule for the question root and its divider.
     */
    private fun setHomeQuestionParams(helper: BaseViewHolder, layoutParams: ViewGroup.LayoutParams?, isHint: Boolean) {
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_question_gp).layoutParams = layoutParams
        if (isHint) {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_question_line).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_question_line).visibility = View.VISIBLE
        }
    }

    /**
     * Same rule for the media root and its divider.
     */
    private fun setHomeMediaParams(helper: BaseViewHolder, layoutParams: ViewGroup.LayoutParams?, isHint: Boolean) {
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_media_gp).layoutParams = layoutParams
        if (isHint) {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_line).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_media_line).visibility = View.VISIBLE
        }
    }

    /**
     * The top banner is reset to hidden on every bind and shown only for position 0 when that is
     * not also the last row. A one-item list therefore never shows it.
     */
    private fun setHomeHintParams(helper: BaseViewHolder, layoutParams: ViewGroup.LayoutParams?, isHint: Boolean) {
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_hint_gp).layoutParams = layoutParams
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_hint_top).visibility = View.GONE
        if (isHint) {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_hint_txt_line).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_home2_hint_txt_line).visibility = View.VISIBLE
            if (helper.adapterPosition == 0) { //说明是头顶的提示
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home2_hint_top).visibility = View.VISIBLE
            }
        }
    }
    /**
     * One Runnable on the main-thread handler reposts itself every 50 ms and appends one character
     * in a random size. "abc" is appended at 0, 50 and 100 ms, and the callback runs at about 150
     * ms. Empty text calls back on the first run. If the view's token changes, the chain ends
     * without calling back.
     */
    private fun showTextOneByOneWithRandomSize(textView: TextView, text: String, callback: () -> Unit) {
        var currentIndex = 0
        val token = textView.getTag(R.id.ap_home2_question_txt)

        // 使用Handler发布定时任务
        handler.post(object : Runnable {
            override fun run() {
                // The token was read when typing began. A mismatch means the view was rebound, so
                // the chain ends here and its callback never runs.
                if (textView.getTag(R.id.ap_home2_question_txt) !== token) return
                if (currentIndex < text.length) {
                    val char = text[currentIndex].toString()
                    val randomSize = random.nextInt(20) + 15 // 随机生成15到34的字号

                    // 使用Spannable设置文字大小
                    val spannableString = SpannableString(char)
                    // The true argument makes the size dip, so it scales with screen density.
                    spannableString.setSpan(
                        AbsoluteSizeSpan(randomSize, true), // 设置文字大小
                        0, char.length, // 从字符串的起始位置到结束位置
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 前后插入的文字不沿用该样式
                    )

                    // 使用append方法添加单个字符
                    textView.append(spannableString)

                    currentIndex++
                    // 延迟50毫秒后再次执行任务
                    handler.postDelayed(this, 50)
                } else {
                    // 所有字符显示完毕后执行回调
                    callback()
                }
            }
        })
    }
    /**
     * Same timing and token rule as showTextOneByOneWithRandomSize, but the text stays plain.
     * Empty option text calls back at once, so the chain passes through absent options without
     * delay.
     */
    private fun showTextOneByOne(textView: TextView, text: String, callback: () -> Unit) {
        var currentIndex = 0
        val token = textView.getTag(R.id.ap_home2_question_txt)

        // 使用Handler发布定时任务
        handler.post(object : Runnable {
            override fun run() {
                if (textView.getTag(R.id.ap_home2_question_txt) !== token) return
                if (currentIndex < text.length) {
                    val char = text[currentIndex].toString()
                    // The whole text is rebuilt as a String on every step, so any styling already
                    // on the view is dropped.
                    textView.text = textView.text.toString() + char

                    currentIndex++
                    // 延迟50毫秒后再次执行任务
                    handler.postDelayed(this, 50)
                } else {
                    // 所有字符显示完毕后执行回调
                    callback()
                }
            }
        })
    }
}
