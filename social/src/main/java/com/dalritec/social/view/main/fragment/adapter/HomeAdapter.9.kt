package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder> {
    lateinit var handler: Handler
    var animing: Boolean = false
    private var setnewData: Boolean = false
    private var onHintMediaClickListener: ((View, HomeEntry) -> Unit)? = null
    private var onNewItemAnimFinish: (() -> Unit)? = null
    var toSpaceClickListener: ((View, Int) -> Unit)? = null
    var hintClickListener: ((type: Int, uid: Int, content: String) -> Unit)? = null
    private fun setHomeClickHintData(
        helper: BaseViewHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        // Holders are recycled, so text and visibility left by a previously bound item are reset
        // before this item fills them in.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt2).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_hint_media).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_hint_play).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).visibility = View.GONE

        val userColor = Color.parseColor("#37B86A")
        val extraColor = Color.parseColor("#37B86A")

        // Turns the two-character sequence backslash-n into a real line break, e.g. "a\nb" typed
        // literally becomes two lines.
        val noteContent = item.bean.note.replace("\\n", "\n")
        val labels = item.bean.labels
        val users = item.bean.users
        val extra = item.bean.extra
        val user = item.bean.user
        val medias = item.bean.medias
        val type = item.bean.type

        val clickableTexts = mutableListOf<Triple<String, Int, () -> Unit>>()
        val sb = StringBuffer()
        // Stays -1 when there are neither users nor a user, and that -1 is what the chat phrase
        // passes on.
        var chatUser: Int = -1

        // A non-empty users list takes precedence over the single user; nicks are joined with "、",
        // e.g. "A、B".
        if (users?.isEmpty() == false) {
            chatUser = users[0].uid
            users.forEachIndexed { index, user ->
                sb.append(user.nick)
                if (index < (users.size - 1)) {
                    sb.append("、")
                }
                val userClick = {
                    toSpaceClickListener?.invoke(helper.itemView, user.uid)
                    Unit
                }
                clickableTexts.add(Triple(user.nick, userColor, userClick))
            }
        } else if (user != null) {
            chatUser = user.uid
            sb.append(user.nick)
            val userClick = {
                toSpaceClickListener?.invoke(helper.itemView, user.uid)
                Unit
            }
            clickableTexts.add(Triple(user.nick, userColor, userClick))
        }

        if (type == "dlnote") {
            sb.append("你的标签\"${noteContent}\"更新了")
            val noteClick = {
                hintClickListener?.invoke(2, -1, noteContent)
                Unit
            }
            clickableTexts.add(Triple("\"$noteContent\"", extraColor, noteClick))
        } else if (type == "dmlnote" && labels?.isNotEmpty() == true) {
            sb.append("你的标签")
            labels.forEachIndexed { index, str ->
                sb.append("\"$str\"")
                val markClick = {
                    hintClickListener?.invoke(2, -1, str)
                    Unit
                }
                clickableTexts.add(Triple("\"$str\"", extraColor, markClick))
                if (index < (labels.size - 1)) {
                    sb.append("、")
                }
            }
            sb.append("更新了 查看全部标签")
            val allUpdateClick = {
                hintClickListener?.invoke(3, -1, "查看全部标签")
                Unit
            }
            clickableTexts.add(Triple("查看全部标签", extraColor, allUpdateClick))
        } else {
            sb.append(" " + noteContent)
        }
        if (extra?.isNotEmpty() == true) {
            sb.append(" " + extra)
        }

        // Click codes passed to hintClickListener: 0 for the upload phrases, 1 to chat with
        // chatUser, 2 for a label, 3 for all labels, 4 to continue.
        val upClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("上传更多照片", extraColor, upClick))

        val upMediaClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("去上传", extraColor, upMediaClick))

        val upNotNowClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("立即上传", extraColor, upNotNowClick))

        val upToUpdate = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("去更新", extraColor, upToUpdate))

        val toCharWithUser = {
            hintClickListener?.invoke(1, chatUser, "")
            Unit
        }
        clickableTexts.add(Triple("去聊天", extraColor, toCharWithUser))

        val toContinue = {
            hintClickListener?.invoke(4, -1, "")
            Unit
        }
        clickableTexts.add(Triple("继续探索", extraColor, toContinue))

        // Runs once the hint text has finished showing
        var action  = {
            onNewItemAnimFinish?.invoke()
            Unit
        }


        if (medias?.isNotEmpty() == true) {
            // Shadows the entry type; a single video anywhere in the list switches the badge to
            // the play icon instead of the "张" count.
            var type = "pic"
            medias.forEach {
                if (it.type == "video") {
                    type = "video"
                }
            }
            val count = medias.size

            if (type == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_hint_play).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).visibility = View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).text = count.toString() + "张"
            }

            // A thumbnail without "https:" in org is built from PIC_PREFIX plus the first media's
            // extra instead.
            var thumb = medias[0].org
            if (!thumb.contains("https:")) {
                thumb = API.PIC_PREFIX + medias[0].extra
            }
            Glide.with(mContext).load(thumb).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_hint_img))

            // With media present the finish callback is dropped, so onNewItemAnimFinish fires only
            // for text-only hints.
            action = {
            }

            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_hint_img).setOnClickListener {
                setHomeClickHintDataLambda59(this, item, it)
                Unit
            }

        }

        // Only the first item after new data types its text out with a delay
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            // The flag is cleared before the delayed post so that only one bind after new data
            // animates; animing marks the animation as running.
            setnewData = false
            animing = true
            helper.itemView.postDelayed({
                setHomeClickHintDataLambda60(helper, sb, clickableTexts, this, action)
            }, 1000)
        } else {
            showTextOneByOneWithClick(false, helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt),
                sb.toString(),
                70, clickableTexts) {
                // handler is lateinit and must be assigned before any item is bound, or this
                // throws.
                handler.post(action)
            }
        }
    }

    /**
     * These helpers take the adapter as a parameter instead of capturing it.
     */
    companion object {
        private fun setHomeClickHintDataLambda59(
            thisAdapter: HomeAdapter,
            item: HomeMultEntry<HomeEntry>,
            it: View,
        ) {
            if (thisAdapter.onHintMediaClickListener != null) {
                thisAdapter.onHintMediaClickListener!!.invoke(it, item.bean)
            }
        }

        private fun setHomeClickHintDataLambda60(
            helper: BaseViewHolder,
            sb: StringBuffer,
            clickableTexts: MutableList<Triple<String, Int, () -> Unit>>,
            thisAdapter: HomeAdapter,
            action: () -> Unit,
        ) {
            thisAdapter.showTextOneByOneWithClick(true, helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt),
                sb.toString(),
                70,
                clickableTexts, {
                    thisAdapter.handler.post(action)
                })
        }

        private fun setHomeFirstHintDataLambda61(
            helper: HomeHolder,
            thisAdapter: HomeAdapter,
            noteContent: String,
        ) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_first_hint_icon)
                .playAnimation()

            thisAdapter.showTextOneByOne2(helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt),
                noteContent,
                60) {
                // Unlike the click-hint path, this calls the finish callback directly rather than
                // posting it through handler.
                thisAdapter.onNewItemAnimFinish?.invoke()
            }
        }
    }

    private fun setHomeFirstHintData(
        helper: HomeHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt2).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt2).visibility =
            View.GONE

        // A null note shows as empty text here.
        val noteContent = item.bean.note?.replace("\\n", "\n") ?: ""

        // setnewData is shared with the click-hint layout, so whichever hint type sits at the
        // first data position (position minus headers is 0) consumes it.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            setnewData = false
            animing = true
            helper.itemView.postDelayed({
                setHomeFirstHintDataLambda61(helper, this, noteContent)
            }, 1000)
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt).text = noteContent
        }
    }


}
