/*
 * Renders each label as "# lab" in one TextView and colors the leading "#". Hot labels also get a
 * "#hot" suffix, which is passed with an icon resource to MyTextUtils.replaceHashTagWithImage.
 * When searchTxt is non-empty, its first match in that same spannable is colored as well. The
 * helpers mutate the Spannable they receive and reassign it to the view, so each later call keeps
 * the spans added by earlier ones. searchTxt is read only in convert, so rows already bound show a
 * new query only after they are rebound.
 */
package com.dalritec.social.view.topic.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MyLabelEntry
import com.dalritec.social.utils.text.MyTextUtils
import com.dalritec.social.widget.qz.QzTextView

class SelLabelAdapter(data: List<MyLabelEntry>?) : BaseQuickAdapter<MyLabelEntry,BaseViewHolder>
(R.layout.ap_sel_label,data) {
    /**
     * An empty value turns highlighting off, and any other value is matched case-sensitively
     * against the whole displayed text.
     */
    var searchTxt = ""

    override fun convert(helper: BaseViewHolder, item: MyLabelEntry) {
        // The hot branch replaces this with a longer string, so the search highlight below applies
        // to the same object that got the icon.
        var spannable: SpannableString = SpannableString("# ${item.lab}")
        if (item.hot) {
            // For example, lab "cat" gives "# cat#hot". The map's "#hot" key matches that suffix
            // and pairs it with R.mipmap.ic_hot2.
            val content = "# ${item.lab}#hot"
            spannable = SpannableString(content)
            val hashTagMap = mapOf(
                "#hot" to R.mipmap.ic_hot2
            )
            helper.itemView.findViewById<QzTextView>(R.id.ap_sel_label_tv).applyTextStyles(
                spannable,
                hashTagMap,
                ContextCompat.getColor(mContext, R.color.color_d08c)
            )

        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_sel_label_tv).setFirstCharColor(
                spannable, ContextCompat.getColor(
                    mContext,
                    R.color.color_d08c
                )
            )
        }
        if (searchTxt.length > 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_sel_label_tv).highlightFirst(
                spannable,
                searchTxt,
                ContextCompat.getColor(mContext, R.color.color_37b8)
            )
        }
    }

    /**
     * The first-character color span is added before the hashtag replacement, and setText runs
     * last so the view shows both.
     */
    fun TextView.applyTextStyles(
        spannable: Spannable,
        hashTagMap: Map<String, Int>,
        firstCharColor: Int
    ) {
        this.setFirstCharColor(
            spannable,
            firstCharColor
        )
        MyTextUtils.replaceHashTagWithImage(spannable, hashTagMap, this)
        this.setText(spannable)
    }

    /**
     * This works from the view's current text as a plain String, so any spans already on it are
     * dropped. It returns unchanged when the text is empty.
     */
    fun TextView.setFirstCharColor(color: Int) {
        val text = this.text.toString()
        if (text.isEmpty()) return

        val spannable = SpannableString(text)
        // 设置首字符颜色
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 将更新后的文本重新设置给 TextView
        this.text = spannable

    }

    /**
     * Range 0..1 covers the "#" of every label built in convert, and the empty check keeps that
     * range valid.
     */
    fun TextView.setFirstCharColor(spannable: Spannable, color: Int) {
        if (spannable.isEmpty()) return

        // 设置首字符颜色
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 将更新后的文本重新设置给 TextView
        this.text = spannable

    }

    /**
     * Only the first occurrence is colored. For example, target "at" in "# cat" gives start 3 and
     * end 5. When there is no match, the text is reassigned without a new span.
     */
    fun TextView.highlightFirst(spannable: Spannable, target: String, color: Int) {
        if (spannable.isEmpty()) return

        //配置高亮
        val startIndex = spannable.indexOf(target)
        if (startIndex != -1) { // 如果找到
            val endIndex = startIndex + target.length
            spannable.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 将更新后的 SpannableString 设置给 TextView
        this.text = spannable

    }

}
