/*
 * Binds every chat row in a fixed order: head picture, time, selection state and content by
 * message type. After that, a row may start work through listerner: the other user's remote media
 * is handed to onFileDownload, and own rows show the failed mark and start upload or compression.
 * The acted map, through act, makes each of those jobs start once for each msgStat value, however
 * often the row is rebound. needAnimPosition works with ChatActivity's addItemEvent so that
 * imgLoadEndListener fires once for a freshly added row. multSelectList holds adapter positions as
 * strings, which ChatActivity fills and converts back.
 */
package com.dalritec.social.view.chat

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.ChatMultiEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.widget.selectabletxt.OnSelectTextClickListener
import com.dalritec.social.widget.selectabletxt.SelectableTextHelper
import java.util.IdentityHashMap

/**
 * Chat rows. The other user's rows (111 text/photo, 113 voice, 116 video) sit on the left, our own
 * (110, 114, 115) on the right. Own rows act on their msgStat: 1 failed (tap to resend), 2 media to
 * upload, 3 video to compress; the other user's media still on the server is downloaded once.
 */
class ChatAdapter(context: Context, data: List<ChatMultiEntry<ChatEntry>>?) :
    BaseMultiItemQuickAdapter<ChatMultiEntry<ChatEntry>, BaseViewHolder>(data) {

    /**
     * Implemented by ChatActivity; only convert and the failed mark's click call these methods.
     */
    interface OnChactApListerner {
        fun onFileDownload(fileName: String, bean: ChatEntry)
        fun onReSend(bean: ChatEntry): Boolean
        fun showUpFileProgress(type: String, pTv: TextView, bean: ChatEntry, position: Int)
        fun compressAndShowBar(v: View, inputP: String, outputP: String, bean: ChatEntry, position: Int)
    }

    /**
     * When null, convert stops after drawing, so no download, upload, compression or resend can
     * start.
     */
    var listerner: OnChactApListerner? = null
    /**
     * Called with the row view and its adapter position once, for the row marked by
     * setNeedAnimPosition.
     */
    var imgLoadEndListener: ((View, Int) -> Unit)? = null
    /** Gives the long-press menu of a text row its actions, by the row's index in data. */
    var selectTextListener: ((Int) -> OnSelectTextClickListener)? = null
    /**
     * Called with the row's extraMedia and index 0 when a photo or video image is tapped.
     */
    private var extraMediaClickListener: ((View, List<MediaEntry>, Int) -> Unit)? = null
    private var otherHead: String? = null
    private var mineHead: String? = null
    /**
     * A data index, or -1 when no row is waiting.
     */
    private var needAnimPosition = -1
    private var multModel = false
    /**
     * Adapter positions including headers, kept as strings.
     */
    private val multSelectList = ArrayList<String>()
    // The msgStat each row was last acted on, so a rebind does not start the same job again.
    private val acted = IdentityHashMap<ChatEntry, Int>()

    init {
        mContext = context
        // Six item types share two layouts, so all of convert works with one set of view ids.
        for (type in intArrayOf(111, 113, 116)) addItemType(type, R.layout.adapter_chat_left)
        for (type in intArrayOf(110, 114, 115)) addItemType(type, R.layout.adapter_chat_right)
    }

    fun setOtherheadPic(face: String) {
        otherHead = face
        notifyDataSetChanged()
    }

    fun setMineheadPic(face: String?) {
        mineHead = face
        notifyDataSetChanged()
    }

    fun setNeedAnimPosition(position: Int) {
        needAnimPosition = position
    }

    fun setExtraMediaClickListener(listener: (View, List<MediaEntry>, Int) -> Unit) {
        extraMediaClickListener = listener
    }

    fun setMultModel(multModel: Boolean) {
        this.multModel = multModel
        // Leaving multi-select always drops the selection.
        if (!multModel) multSelectList.clear()
    }

    /**
     * Returns the live list, and callers change it directly.
     */
    fun getMultSelectList(): MutableList<String> = multSelectList

    override fun convert(helper: BaseViewHolder, item: ChatMultiEntry<ChatEntry>) {
        val bean = item.bean
        // Counts header rows, unlike the data indexes used by selectTextListener and
        // needAnimPosition.
        val position = helper.adapterPosition
        val own = item.itemType == 110 || item.itemType == 114 || item.itemType == 115
        val view = helper.itemView
        val type = bean.type
        val content = bean.content
        val head = view.findViewById<ImageView>(R.id.adapter_chat_head)
        val face = if (own) mineHead else otherHead
        // Without a face string no load is started.
        if (!TextUtils.isEmpty(face)) Glide.with(mContext).load(API.PIC_PREFIX + face).into(head)
        val time = view.findViewById<TextView>(R.id.adapter_chat_time)
        time.visibility = if (bean.isShowCreated) View.VISIBLE else View.GONE
        if (bean.isShowCreated) time.text = DateUtils.timeM(bean.created)
        // A row is drawn selected only in multi-select mode and only when its adapter position is
        // in the list.
        view.isSelected = multModel && multSelectList.contains((position).toString())

        // Only "dpic" and "dvideo" show the image view; every other type, voice included, uses the
        // text view.
        val media = TextUtils.equals(type, "dpic") || TextUtils.equals(type, "dvideo")
        val img = view.findViewById<ImageView>(R.id.adapter_chat_img)
        val txt = view.findViewById<TextView>(R.id.adapter_chat_txt)
        img.visibility = if (media) View.VISIBLE else View.GONE
        txt.visibility = if (media) View.GONE else View.VISIBLE
        when {
            TextUtils.equals(type, "daudio") -> txt.text = "[语音] " + bean.extra
            !media -> {
                txt.text = content
                // With one header, adapter position 3 gives the listener data index 2.
                selectTextListener?.let { SelectableTextHelper(txt, it(position - headerLayoutCount)) }
            }
            else -> {
                // A video shows its poster, the part of extra before "&&".
                val src = if (TextUtils.equals(type, "dvideo")) bean.extra?.split("&&")?.get(0) else content
                // For "dvideo" with extra "poster.jpg&&..." the poster "poster.jpg" is loaded; a
                // null extra loads null.
                Glide.with(mContext).load(src).into(img)
                img.setOnClickListener { v -> bean.extraMedia?.let { extraMediaClickListener?.invoke(v, it, 0) } }
            }
        }
        // With needAnimPosition 10 and one header this fires at adapter position 11. The reset to
        // -1 makes it fire only once.
        if (position == needAnimPosition + headerLayoutCount) {
            needAnimPosition = -1
            imgLoadEndListener?.invoke(view, position)
        }
        val listener = listerner ?: return
        if (!own) {
            // Only content that starts with "http" is downloaded, and only the first time for this
            // msgStat.
            if ((media || TextUtils.equals(type, "daudio")) && content != null && content.startsWith("http") && act(bean)) {
                listener.onFileDownload(content, bean)
            }
            return
        }
        val progress = view.findViewById<TextView>(R.id.adapter_chat_progress)
        val fail = view.findViewById<View>(R.id.adapter_chat_fail)
        fail.visibility = if (bean.msgStat == 1) View.VISIBLE else View.GONE
        fail.setOnClickListener {
            // The click uses the row's position at tap time, so inserts made after binding do not
            // redraw the wrong row.
            if (listener.onReSend(bean)) {
                bean.msgStat = 0
                notifyItemChanged(helper.adapterPosition)
            }
        }
        // msgStat 2 uploads the content; msgStat 3 compresses the part of content before "&&" into
        // a new mp4 named by the current millis in the chat file directory.
        if (bean.msgStat == 2 && act(bean)) {
            listener.showUpFileProgress(type!!, progress, bean, position)
        } else if (bean.msgStat == 3 && act(bean)) {
            listener.compressAndShowBar(progress, content!!.split("&&")[0],
                FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".mp4", bean, position)
        }
    }

    /**
     * put returns the previous status. A row seen first at status 2 gives null != 2, so it acts; a
     * rebind at 2 does not; a change to 3 acts again. Keys are compared by identity, so a new
     * ChatEntry object always counts as unseen.
     */
    private fun act(bean: ChatEntry): Boolean = acted.put(bean, bean.msgStat) != bean.msgStat
}
