package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzHttpTextView
import com.dalritec.social.widget.qz.QzTextView

/**
 * Multi-item adapter for the home feed. Only question rows are bound here, and every view of a
 * recycled row is reset before it is filled.
 */
class HomeAdapter(
    items: MutableList<HomeMultEntry<HomeEntry>>
) : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(items) {

    /**
     * Remembers the chosen option index per question. The key is the question text concatenated
     * with created. An entry here overrides bean.selPosition when the row is bound.
     */
    private var answQsPosList: HashMap<String, Int> = HashMap()

    /**
     * True from the start of the delayed first-row fill until its runnable has finished filling
     * the views.
     */
    private var animing = false
    /**
     * When true, the next bind of the first data row is filled after a 1 s delay. That bind clears
     * it, so only one bind per set is delayed.
     */
    private var setnewData = false

    // Binds a question item: resets all views, then fills in the media, the answer options and the chosen answer.
    private fun setHomeQuestionData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.addOnClickListener(R.id.ap_home_question_reply)
        // Recycled rows keep the previous item's visibility, so every optional view is hidden
        // before this item decides what to show.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp1).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp2).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp3).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_question_player).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_bhint).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_player_shadow).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_media_pause).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility = View.GONE

        // The note text and reply button are cleared and hidden, and only shown again when this
        // item has a non-empty note.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).setLinkTextColor(ContextCompat.getColor(mContext, R.color.color_eb87))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.GONE
        helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = ""
        // Removes any compound drawables left on the option labels from a previous item.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        // Cancels pending option-image loads, so a recycled row neither shows an earlier item's
        // picture nor receives a late load.
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
        // Options start in the unselected colour, typeface and background. The chosen one is
        // re-marked further down from the stored position.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        // Reply and pause taps go through the adapter's child-click listener rather than being
        // handled in this method.
        helper.addOnClickListener(R.id.ap_home_question_media_pause)
        val question = item.bean.question
        val questionMedia = item.bean.questionMedia
        val created = item.bean.created
        val note = item.bean.note

        var selTxt1 = ""
        var selTxt2 = ""
        var selTxt3 = ""
        var qsType = "txt"
        var qsType_it = "txt"
        var qsImg = ""

        // Resolves the question media type. Video wins over pic in any order: [pic, video] and
        // [video, pic] both give "video". A null or empty list, or entries of other types, leave
        // it as "txt".
        questionMedia?.forEach {
            it?.let {
                if (it.type == "pic"&& qsType_it != "video") {
                    qsType_it = "pic"
                } else if (it.type == "video") {
                    qsType_it = "video"
                }
            }
        }
        Log.i("homeApQsType","--------------"+qsType_it)
        if (qsType_it == "video") {
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_player_shadow).visibility = View.VISIBLE
            // The video preview comes from element 0's extra, whichever entry set the type.
            qsImg = questionMedia[0].extra
            // A new listener is set on every bind, so a recycled row never keeps the previous
            // item's target.
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).setOnClickListener {
                launchPlayer(qsImg,qsType_it)
            }
        } else if (qsType_it == "pic") {
            // For pictures, the preview is element 0's full-size org URL.
            qsImg = questionMedia[0].org
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).setOnClickListener {
                launchPlayer(qsType_it,qsImg)
            }
        }

        // Only the first three options are bound to slots 0, 1 and 2. Any further entries are
        // ignored.
        item.bean.select.forEachIndexed { index, s ->
            // Options hosted on the image server are shown as pictures instead of text
            if (s.contains("http://images.example")) {
                // Once set to "img", qsType stays "img" for all later options and for the rest of
                // this bind. Options before the first image URL are still bound while qsType is
                // "txt".
                qsType = "img"
            }
            when (index) {
                0 -> {
                    selTxt1 = s
                    // The clickable view is chosen from qsType at this index. The click handler
                    // reads qsType when tapped, so it sees the value left after all options were
                    // scanned.
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                    }
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            // Disabled while flashing so repeated taps cannot start a second
                            // animation or post the answer twice. It is re-enabled in
                            // onAnimationEnd.
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            // Each run fades 1 → 0.3 → 1 in 300 ms. A repeatCount of 3 gives 4
                            // runs, so the answer is recorded about 1200 ms after the tap.
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                // Only reached when the flash finishes. Marks the option as
                                // chosen, posts the answer, then decides whether to advance.
                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = drawable
                                    // The answer is posted only when both question and created are
                                    // non-null. The selection mark is shown either way.
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    // Auto-advance rules. For a non-text bean, advance only when
                                    // the question text view is empty. For an article, always
                                    // advance. Otherwise, advance only while gdt_root has no
                                    // children.
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {

                                }

                            })
                            viewAlphaAnim.start()
                        } else {
                            // Image options go through the same flash, post and advance steps.
                            // They get only the check mark, with no text colour or background
                            // change.
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
                // Second option. Same flow as slot 0, using the slot 2 views.
                1 -> {
                    selTxt2 = s
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                    }
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility =
                                        View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = drawable
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        } else {
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility =
                                        View.VISIBLE
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
                // Third option. Same flow as slot 0, using the slot 3 views.
                2 -> {
                    selTxt3 = s
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                    }
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility =
                                        View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = drawable
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }

                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        } else {
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility =
                                        View.VISIBLE
                                    if (question != null && created != null) {
                                        presenter.posAnswerQs(question, created, position, index, s)
                                    }
                                    if (!item.bean.isTxt) {
                                        //判断是否是图片选项
                                        if (helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text.isEmpty()) {
                                            openNext()
                                        }
                                    } else {
                                        //判断是否是纯文字选项
                                        if (item.bean.isArticle) {
                                            //判断是否是无图文章
                                            openNext()
                                        } else {
                                            //判断是否是有图文章
                                            if (helper.itemView.findViewById<FrameLayout>(R.id.gdt_root).getChildCount() == 0) {
                                                openNext()
                                            }
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
            }

        }

        // Restores a previous choice after rebinding. A value of -1 in selPosition means no choice
        // is stored, and the map entry is preferred when present.
        if (answQsPosList.containsKey("$question$created") || item.bean.selPosition != -1) {
            var answPosition = item.bean.selPosition
            if (answQsPosList.containsKey("$question$created")) {
                answPosition = answQsPosList["$question$created"]!!
            }
            // Text options show the choice by colour and background. Image options show it with
            // the check-mark view. Positions outside 0..2 leave nothing marked.
            if (qsType == "txt") {
                when (answPosition) {
                    0 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                    1 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                    2 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                }
            } else {
                when (answPosition) {
                    0 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                    }
                    1 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility = View.VISIBLE
                    }
                    2 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility = View.VISIBLE
                    }
                }
            }
        }
        // Media box is 297 dp wide and 170 dp tall, with a 15 dp top and 33 dp left margin.
        var notelength = ScreenUtil.dip2px(mContext, 170)
        var mediaW = ScreenUtil.dip2px(mContext, 297)
        var topmargin = ScreenUtil.dip2px(mContext, 15)
        var leftmargin = ScreenUtil.dip2px(mContext, 33)

        // A non-empty note shrinks the media height from 170 dp to 124 dp, 46 dp less, to leave
        // room for the note.
        if (note != null && note.isNotEmpty()) {
            notelength = ScreenUtil.dip2px(mContext, 124)
        }
        // LinearLayout.LayoutParams must match the type of the media group's parent layout.
        val mediaParam = LinearLayout.LayoutParams(mediaW, notelength)
        mediaParam.setMargins(leftmargin, topmargin, 0, 0)
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).layoutParams = mediaParam
        Log.i("HomeAdapter_ps","-----------"+helper.adapterPosition)
        // The first item after new data is filled in with a delay
        if ((helper.adapterPosition - headerLayoutCount) == 0 && setnewData) {
            setnewData = false
            animing = true
            // Fills the row after 1000 ms. The runnable uses the values captured in this bind.
            helper.itemView.postDelayed({
                if (note != null && note.isNotEmpty()) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.VISIBLE
                    //添加链接
                    val relationText = Html.fromHtml(note) as Spannable
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = relationText
                    //设置连接点击
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod = LinkMovementMethod.getInstance()
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility =
                        View.VISIBLE
                }

                helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = question
                // The media group and preview are shown only for pic or video. For "txt" they stay
                // hidden from the reset above.
                if (qsType_it == "pic" || qsType_it == "video") {
                    helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.VISIBLE
                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(qsImg)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img))
                }
                // In "txt" mode the option strings are shown as labels. In image mode each option
                // string is loaded by Glide as an image source.
                if (qsType == "txt") {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = selTxt1
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = selTxt2
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = selTxt3
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.VISIBLE
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.VISIBLE
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1).visibility = View.VISIBLE
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2).visibility = View.VISIBLE
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(selTxt1)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
                    Glide.with(mContext)
                        .load(selTxt2)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
                    Glide.with(mContext)
                        .load(selTxt3)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
                }
                // Cleared only after every view of the delayed row has been filled.
                animing = false
            },1000)

        } else {
            // Every bind except the delayed first row is filled immediately, with the same steps
            // as the delayed runnable.
            if (note != null && note.isNotEmpty()) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.VISIBLE
                //添加链接
                val relationText = Html.fromHtml(note) as Spannable
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = relationText
                //设置连接点击
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod = LinkMovementMethod.getInstance()
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.VISIBLE
            }

            helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = question
            if (qsType_it == "pic" || qsType_it == "video") {
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(qsImg)
                    .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img))
            }
            if (qsType == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = selTxt1
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = selTxt2
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = selTxt3
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1).visibility = View.VISIBLE
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2).visibility = View.VISIBLE
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3).visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(selTxt1)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
                Glide.with(mContext)
                    .load(selTxt2)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
                Glide.with(mContext)
                    .load(selTxt3)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
            }
        }
    }

}
