/*
 * Shows one image from a media list and opens the multi-media viewer when the image is tapped.
 * initView reads the serializable "media" list and the "position" from the arguments. initData
 * loads the image at that position with Glide. A tap passes the same list and position to
 * MulMediaActivity with a scene transition named "nineImg".
 */
package com.dalritec.social.view.topic

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.view.main.MulMediaActivity
import java.util.ArrayList

class TopicPageFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.ft_topic_page
    }

    var data: ArrayList<MediaEntry>? = null
    var position: Int = 0;
    override fun initView() {
        // If "media" is absent, data stays null and setData loads nothing. If "position" is
        // absent, it defaults to 0.
        data = requireArguments().getSerializable("media") as ArrayList<MediaEntry>?
        position = requireArguments().getInt("position", 0)
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.ft_pic_img).setOnClickListener {

            var intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data", data).putExtra("position", position)
            // The fragment's root view is the shared element, and the transition is matched by the
            // name "nineImg".
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())

        }
    }

    override fun initData() {
        setData()
    }

    private fun setData() {
        data?.get(position)?.let { media ->
            var mdia = if (!media.org.contains("http")) API.PIC_PREFIX + media.org else media.org
            Glide.with(this).load(mdia).into(requireView().findViewById<ImageView>(R.id.ft_pic_img))
        }
    }

    companion object {
        /**
         * The bundle should carry the "media" list and the "position" int, because initView reads
         * both keys from it.
         */
        fun newInstance(bundle: Bundle): TopicPageFragment {
            val topicPageFragment = TopicPageFragment()
            topicPageFragment.arguments = bundle
            return topicPageFragment
        }
    }
}
