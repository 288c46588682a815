/*
 * Shows one HomeMediaEntry passed in the fragment arguments under "data": its status text, an
 * optional analysis text, its media and, unless it is under review, three delayed score bars. Both
 * initData and initEvent act only on the homeMediaEntry that initView read, so when it is null the
 * fragment stays blank and taps do nothing. Media appears either as one video cover or as a wrap
 * of thumbnails. Tapping either one opens MulMediaActivity with the full media list and a
 * shared-element transition named "nineImg".
 */
package com.dalritec.social.view.mine.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.widget.LineProgressView
import com.dalritec.social.widget.WrapLayout
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView


class OpusDetailFragment : BaseFragment() {
    companion object {
        /**
         * initView expects a HomeMediaEntry stored under the key "data" in this bundle.
         */
        fun newInstance(bundle: Bundle) = OpusDetailFragment().apply {
            arguments = bundle
        }
    }

    var homeMediaEntry: HomeMediaEntry? = null
    override fun initView() {
        // requireArguments throws if no bundle was set, while a missing "data" key only yields
        // null.
        homeMediaEntry = requireArguments().getSerializable("data") as HomeMediaEntry?
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_opus_detail
    }

    override fun initEvent() {
        // This listener is also set in picture mode, but there initData hides the container, so it
        // fires only for videos.
        requireView().findViewById<FrameLayout>(R.id.opus_d_video_gp).setOnClickListener { view ->
            homeMediaEntry?.let {
                // The media is copied into an ArrayList so it can travel as a Serializable extra.
                val dt = ArrayList<MediaEntry>(it.media)
                val i = Intent(mContext, MulMediaActivity::class.java)
                    .putExtra("data", dt)
                startActivity(
                    i,
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        view,
                        "nineImg"
                    ).toBundle()
                )
            }

        }
    }

    override fun initData() {
        homeMediaEntry?.let {
            requireView().findViewById<QzTextView>(R.id.opus_d_stat).setText(it.stat)
            val text = it.analysis.text
            // A null or empty analysis text hides both the content heading and the content, so no
            // empty section is left.
            if (text != null && text.isNotEmpty()) {
                requireView().findViewById<QzTextView>(R.id.opus_d_content).setText(text)
            } else {
                requireView().findViewById<QzTextView>(R.id.opus_d_content_title).visibility =
                    View.GONE
                requireView().findViewById<QzTextView>(R.id.opus_d_content).visibility = View.GONE
            }
            // One video item switches the whole entry to video mode. An empty media list stays in
            // picture mode and adds no thumbnails.
            var type = "pic"
            for (m in it.media) {
                if (m.type == "video") {
                    type = "video"
                }
            }
            if (type == "video") {
                // The cover is loaded from the first media item's extra field, prefixed with
                // API.PIC_PREFIX.
                Glide.with(mContext!!).load(API.PIC_PREFIX + it.media[0].extra)
                    .into(requireView().findViewById<RoundRectImageView>(R.id.opus_d_video))
            } else {
                requireView().findViewById<FrameLayout>(R.id.opus_d_video_gp).visibility = View.GONE
                requireView().findViewById<WrapLayout>(R.id.opus_d_wrap).visibility = View.VISIBLE
                // Thumbnails are 80dp squares with a gap of one eighth of that on the top and
                // right. At density 2.0 that gives 160px images with 20px margins.
                val imgW: Int = ScreenUtil.dip2px(mContext, 80)
                val dt = ArrayList<MediaEntry>(it.media)
                it.media.forEachIndexed { index, m ->
                    val iv = RoundRectImageView(mContext)
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                    val flp = ViewGroup.MarginLayoutParams(imgW, imgW)
                    flp.setMargins(0, imgW / 8, imgW / 8, 0)
                    iv.layoutParams = flp
                    requireView().findViewById<WrapLayout>(R.id.opus_d_wrap).addView(iv)
                    Glide.with(mContext!!).load(API.PIC_PREFIX + m.org)
                        .into(iv)
                    // Every thumbnail opens the same full list and serves as the shared element
                    // for the transition.
                    iv.setOnClickListener { view ->
                        val i = Intent(mContext, MulMediaActivity::class.java)
                            .putExtra("data", dt)
                        startActivity(
                            i,
                            ActivityOptions.makeSceneTransitionAnimation(
                                activity,
                                view,
                                "nineImg"
                            ).toBundle()
                        )
                    }
                }
            }
            if (it.stat == "审核中") {
                //审核中，不显示分析数据
                requireView().findViewById<LinearLayout>(R.id.opus_d_bottom).visibility = View.GONE
            } else {
                // Each listed score name drives one progress bar after a 1000 ms delay, and names
                // not listed are ignored.
                it.analysis.score.forEach { score ->
                    when (score.name) {
                        "合规性" -> {
                            requireView().findViewById<LineProgressView>(R.id.opus_line_hegui)
                                .postDelayed({
                                    // The view is looked up again through the nullable view
                                    // property, so the update is skipped if the fragment's view
                                    // was destroyed during the delay.
                                    view?.findViewById<LineProgressView>(R.id.opus_line_hegui)
                                        ?.setProgress(score.`val`)
                                }, 1000)
                        }
                        "经济性" -> {
                            requireView().findViewById<LineProgressView>(R.id.opus_line_hegui)
                                .postDelayed({
                                    view?.findViewById<LineProgressView>(R.id.opus_line_jingji)
                                        ?.setProgress(score.`val`)
                                }, 1000)
                        }
                        "养眼度" -> {
                            requireView().findViewById<LineProgressView>(R.id.opus_line_hegui)
                                .postDelayed({
                                    view?.findViewById<LineProgressView>(R.id.opus_line_yangyan)
                                        ?.setProgress(score.`val`)
                                }, 1000)
                        }
                    }
                }
            }
        }
    }
}
