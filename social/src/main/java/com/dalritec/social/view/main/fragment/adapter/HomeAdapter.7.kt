package com.dalritec.social.view.main.fragment.adapter

import android.animation.ValueAnimator
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.HomeDBManager
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.NineImageView
import com.dalritec.social.widget.qz.QzHttpTextView
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/**
 * Multi-type feed adapter. Per-item answer state lives in the bean's selPosition and in
 * answQsPosList, and both must be checked before an answer is accepted.
 */
class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder> {

    /**
     * Set elsewhere. When true, the next bind of the first data row animates its media group open,
     * and that bind clears the flag so the animation plays once.
     */
    private var setnewData = false

    /**
     * While true, option clicks are ignored, so an answer cannot be recorded mid-animation.
     */
    private var animing = false
    /**
     * Keyed by qid + time as a string, so the same qid at a different time counts as a separate
     * question. A null time adds the text "null" to the key.
     */
    private var answQsPosList: HashMap<String, Int>
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so posted
     * runnables run there.
     */
    val handler: Handler

    constructor(data: ArrayList<HomeMultEntry<HomeEntry>>) : super(data) {
        answQsPosList = HashMap()
        handler = Handler()
    }

    /**
     * Called with the bean's type, the bean's qid and the type passed to the option click.
     */
    private var onAnswerQsListener: ((String, String, String) -> Unit)? = null

    private fun onQsImageClick(
        adapter: HomeAdapter,
        qsImg: Ref.ObjectRef<String>,
        qsType: Ref.ObjectRef<String>,
        v: View
    ) {
        adapter.setQsImageCLick(v, qsImg.element, qsType.element)
    }

    private fun onQsImageClickWithLog(
        qsImg: Ref.ObjectRef<String>,
        adapter: HomeAdapter,
        qsType: Ref.ObjectRef<String>,
        v: View
    ) {
        Log.i("homeApQsType", "-------------qsImg-" + qsImg.element)

        adapter.setQsImageCLick(v, qsImg.element, qsType.element)
    }

    /**
     * Accepts option 1 only if this question has no entry in answQsPosList and selPosition is
     * still -1. Repeat taps do nothing.
     */
    private fun onQsOption1Click(
        adapter: HomeAdapter,
        qid: String,
        time: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        type: String,
        selTxt1: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        // Both checks are needed: the map covers this session, while selPosition comes from the
        // stored bean.
        if (!adapter.answQsPosList.containsKey(qid + time) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            // The bean is saved before the listener runs, so the stored selection exists even if
            // the listener fails.
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(qid + time, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, type)
            // A "txt" option is marked by recolouring its text and background. Any other option
            // shows its check image.
            if (selTxt1.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp)
                    .background = ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same rules as option 1, applied to the option 2 views.
     */
    private fun onQsOption2Click(
        adapter: HomeAdapter,
        qid: String,
        time: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        type: String,
        selTxt2: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        if (!adapter.answQsPosList.containsKey(qid + time) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(qid + time, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, type)
            if (selTxt2.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp)
                    .background =
                    ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same rules as option 1, applied to the option 3 views.
     */
    private fun onQsOption3Click(
        adapter: HomeAdapter,
        qid: String,
        time: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        type: String,
        selTxt3: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        if (!adapter.answQsPosList.containsKey(qid + time) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(qid + time, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, type)
            if (selTxt3.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp)
                    .background =
                    ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reveals a question. For non-text types the media box grows first, and the content runnable
     * is handed to QuestionAnimatorListener instead of being run here.
     */
    private fun playQuestionAnim(
        mediaHeight: Ref.IntRef,
        qsType: Ref.ObjectRef<String>,
        adapter: HomeAdapter,
        helper: BaseViewHolder,
        qsImg: Ref.ObjectRef<String>,
        note: String?,
        question: String,
        type: Ref.ObjectRef<String>,
        selTxt1: Ref.ObjectRef<String>,
        selTxt2: Ref.ObjectRef<String>,
        selTxt3: Ref.ObjectRef<String>,
        dp275: Ref.IntRef,
        dp25: Ref.IntRef,
        dp15: Ref.IntRef
    ) {
        var runnable: Runnable = Runnable {
            showQuestionContent(qsType, helper, adapter, qsImg, note, question, type, selTxt1, selTxt2, selTxt3)
        }

        val mineMediaAnimator = ValueAnimator.ofInt(0, mediaHeight.element)
        mineMediaAnimator.let { vam ->
            vam.duration = 600
            vam.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // Every frame replaces the layout params: fixed width dp275, the animated height,
                // and margins left dp25 and top dp15.
                val params = LinearLayout.LayoutParams(dp275.element, value)
                params.setMargins(dp25.element, dp15.element, 0, 0)
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp)
                    .layoutParams = params
            }
            vam.addListener(QuestionAnimatorListener(helper, adapter, runnable))
            // Text questions have no media box to grow, so the content is posted straight away.
            if (qsType.element != "txt") {
                vam.start()
            } else {
                adapter.handler.post(runnable)
            }
        }

        // The icon animation plays for every question type.
        helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_question_icon).playAnimation()
    }

    private fun showQuestionContent(
        qsType: Ref.ObjectRef<String>,
        helper: BaseViewHolder,
        adapter: HomeAdapter,
        qsImg: Ref.ObjectRef<String>,
        note: String?,
        question: String,
        type: Ref.ObjectRef<String>,
        selTxt1: Ref.ObjectRef<*>,
        selTxt2: Ref.ObjectRef<*>,
        selTxt3: Ref.ObjectRef<*>
    ) {
        // Only "pic" and "video" show the media box. For both, the image is loaded from qsImg.
        if (qsType.element == "pic" || qsType.element == "video") {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility =
                View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility =
                View.VISIBLE
            Glide.with(adapter.mContext).load(qsImg.element).into(
                helper.itemView.findViewById<ImageView>(
                    R.id.ap_home_question_img
                )
            )
        }
        // A null or empty note keeps the note and reply views as they were.
        if (note?.isNotEmpty() == true) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility =
                View.VISIBLE
            val spanded = Html.fromHtml(note) as Spannable
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = spanded
            // The note is rendered as HTML, and the link movement method lets links in it respond
            // to taps.
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod =
                LinkMovementMethod.getInstance()
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.VISIBLE
        }
        val rp_txt = helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt)
        adapter.showTextOneByOne(
            rp_txt,
            question,
            TextOneByOneCallback(type, helper, selTxt1, adapter, selTxt2, selTxt3, qsType)
        )
    }

    /**
     * Binds the media group of a "mine" row: visibility reset, image grid, height and an optional
     * open animation.
     */
    private fun setHomeMineMediaData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.addOnClickListener(R.id.ap_home_mine_play_mine_media)
        helper.addOnClickListener(R.id.ap_home_mine_media_player)
        helper.addOnClickListener(R.id.ap_home_mine_media_player_shadow)
        helper.addOnClickListener(R.id.ap_home_mine_img)

        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp).visibility =
            View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_mine_pause).visibility =
            View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_media_hint).visibility =
            View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_mine_media_player).visibility =
            View.GONE

        //        nineImage
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).visibility =
            View.VISIBLE
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility =
            View.GONE
        var layout =
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp)
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).setNineImageClickable(false)
        // Cleared so a recycled holder does not keep images from an earlier item.
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).removeAllViews()
        var maxHeight = ScreenUtil.dip2px(mContext, 240)
        val medias = item.bean.medias
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_media_hint).text =
            medias.size.toString() + "张"
        val mediaType = Ref.ObjectRef<String>().apply {
            element = "pic"
        }
        // One video among the medias makes the whole group "video".
        medias.forEach {
            if (it.type == "video") {
                mediaType.element = "video"
            }
        }
        val gap = ScreenUtil.dip2px(mContext, 3)
        layout.visibility = View.VISIBLE
        val dp245 = Ref.IntRef().apply {
            element = ScreenUtil.dip2px(mContext, 245)
        }
        Log.i("ninetest", "---------------" + dp245.element)
        // Grid height depends on the count. With dp245 = 245 and gap = 3: 2 gives (245-3)/2 = 121,
        // 3 gives 239/3*2+3 = 161, 5 gives 121+79+3 = 203, 7 gives 79+245+3 = 327, and 8 gives
        // 121+158+6 = 285.
        maxHeight = when (medias.size) {
            1 -> {
                dp245.element
            }
            2 -> {
                (dp245.element - gap) / 2
            }
            3 -> {
                (dp245.element - gap * 2) / 3 * 2 + gap
            }
            4, 6, 9 -> {
                dp245.element
            }
            5 -> {
                (dp245.element - gap) / 2 + (dp245.element - gap * 2) / 3 + gap
            }
            7 -> {
                (dp245.element - gap * 2) / 3 + dp245.element + gap
            }
            8 -> {
                (dp245.element - gap) / 2 + (dp245.element - gap * 2) / 3 * 2 + gap * 2
            }
            else -> {
                dp245.element
            }
        }
        val nineImages = ArrayList<String>().apply {
            medias.forEach {
                var uri = it.extra
                // Entries without "https:" get API.PIC_PREFIX added.
                if (!uri.contains("https:")) {
                    uri = API.PIC_PREFIX + it.extra
                }
                // A mediaId of -1 always uses the raw extra, overriding the prefix step above.
                if (item.bean.mediaId != null && item.bean.mediaId == -1L) {
                    uri = it.extra
                }
                add(uri)
            }
        }
        var runnable = Runnable {
            showMineMediaImages(helper, nineImages, dp245, mediaType, this)
        }
        // Only the first row after the headers animates, and only while setnewData is set.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            val mineMediaAnimator = ValueAnimator.ofInt(0, maxHeight)
            mineMediaAnimator.let { vam ->
                vam.duration = 1000
                vam.addUpdateListener {
                    updateMineMediaLayout(dp245, layout, it)
                }
                vam.addListener(MineMediaAnimatorListener(helper, this, runnable, mediaType))
            }
            mineMediaAnimator.start()
            setnewData = false
        } else {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp).visibility =
                View.VISIBLE
            // Without the animation, the box is set straight to its final size and aligned right.
            var params = FrameLayout.LayoutParams(dp245.element, maxHeight)
            params.gravity = Gravity.RIGHT
            layout.layoutParams = params
            if (mediaType.element == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_mine_pause).visibility =
                    View.VISIBLE
            }
            // Posted rather than called, so the images are shown after the current bind returns.
            handler.post(runnable)
        }
    }

}
