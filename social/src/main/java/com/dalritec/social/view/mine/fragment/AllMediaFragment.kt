/*
 * Shows one user's media as a horizontal pager of picture and video pages, with a page indicator,
 * the owner's name and avatar, and an optional play count. initData reads the media list and other
 * values from the arguments, wraps each item as a typed entry for the adapter and jumps to the
 * starting page. initEvent keeps currentP in step with the pager and wires the clicks.
 * setPlayerState, which nothing in this class calls, starts or stops video for a page. onResume
 * and onDestroyView resume or stop that playback. initData fills the adapter that initView
 * creates, so initView has to run first.
 */
package com.dalritec.social.view.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.main.HomeEditActivity
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.view.main.fragment.adapter.MulMediaAdapter
import com.dalritec.social.view.mine.AllMediaActivity
import kotlinx.android.synthetic.main.ft_mul_exoplayer.*

class AllMediaFragment : BaseFragment() {
    // Created in initView; setPlayerState checks isInitialized because it can be reached before
    // that.
    lateinit var adapter: MulMediaAdapter
    var mediaId: Long? = 0L
    // Index of the selected page, seeded from the "position" argument and updated on every page
    // change; setPlayerState and onResume read it.
    var currentP: Int = 0
    var title: String = ""
    var media: List<MediaEntry>? = null
    var user: UserEntry? = null
    var prePlayStart = false
    var lastPlayDealy = false
    // Becomes true on the first onResume and is never set back in this class; setPlayerState uses
    // it to pick the flag passed to startPlay.
    private var onFragmentResume = false
    var showScrollHint = false
    // This fragment's index in the host, passed to AllMediaActivity.isCurrentFt; -1 when the
    // argument is absent.
    var ftPosition: Int = -1

    companion object {
        /**
         * The bundle is expected to carry "user", "id", "position", "playcount", "ftPosition" and
         * "data" (a serializable ArrayList of MediaEntry).
         */
        fun newInstance(bundle: Bundle?): AllMediaFragment {
            val fragment = AllMediaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initView() {
        // Starts empty; initData fills it with setNewData.
        adapter = MulMediaAdapter(null)
        adapter.enablePlay = true
        ft_mul_exoplayer_vp.adapter = adapter
        ft_mul_exoplayer_vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        allmedia_gp.visibility = View.VISIBLE
    }

    override fun initEvent() {
        // Page changes only move currentP and the indicator; they do not start playback on their
        // own.
        ft_mul_exoplayer_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentP = position
                indicator.animatePageSelected(position)
            }
        })
        // Tapping a page's image or its text closes the host, but only when the host is
        // AllMediaActivity; in any other host it does nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_mul_iv, R.id.txt_mul_iv -> {
                    if (activity is AllMediaActivity) (activity as AllMediaActivity).onBackPressed()
                }
            }
        }
        allmedia_chat.setOnClickListener {
            if (user == null) return@setOnClickListener
            // The media list goes into an ArrayList so it can travel as a serializable extra
            // together with the user.
            startActivity(Intent(mContext, HomeEditActivity::class.java).putExtra("user", user).putExtra("media", ArrayList(media)))
            requireActivity().overridePendingTransition(0, 0)
        }
        allmedia_user_head.setOnClickListener {
            startActivity(Intent(mContext, OtherSpaceActivity::class.java).putExtra("user", user))
            requireActivity().overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
        // Tapping the name does the same as tapping the avatar.
        allmedia_user.setOnClickListener { allmedia_user_head.callOnClick() }
    }


    fun setPlayerState(position: Int) {
        if (!this::adapter.isInitialized) {
            Log.i("AllMediaFt", "-------------adapter.isInitialized--$position")
        } else {
            // The entry is looked up by currentP, while the page view and its data are looked up
            // by the position argument.
            val entry = adapter.data[currentP]
            (activity as? AllMediaActivity)?.setMediaType(entry.itemType)
            // 110 = video item
            if (entry.itemType == 110) {
                // The page is found through the pager's view tag that equals its position.
                val itemView = ft_mul_exoplayer_vp.findViewWithTag<View>(position)
                if (itemView == null) {
                    lastPlayDealy = true
                    Log.i("AllMediaFt", "-------------itemView == null")
                    // page not laid out yet, retry once after a delay
                    ft_mul_exoplayer_vp.postDelayed({
                        // This runs a second later, so the pager may be gone with the view; the
                        // safe call and the early return cover that. If the page is still not
                        // found, or another page was selected meanwhile, there is no further retry.
                        if (position != currentP) return@postDelayed
                        val view = ft_mul_exoplayer_vp?.findViewWithTag<View>(position) ?: return@postDelayed
                        val player = view.findViewById<PlayerView>(R.id.ap_exoplayer_player)
                        val parent = view.findViewById<ImageView>(R.id.ap_exoplayer_init_play)
                        val seekbar = view.findViewById<FrameLayout>(R.id.exo_player_bg)
                        val item = adapter.getDataByPos(position)
                        // An org that already contains "http:" or "https:" is used as it is;
                        // anything else gets API.PIC_PREFIX in front, so "v/1.mp4" becomes
                        // PIC_PREFIX + "v/1.mp4".
                        val url = if (item?.org.toString().contains("https:") || item?.org.toString().contains("http:")) {
                            item?.org.toString()
                        } else API.PIC_PREFIX + item?.org
                        // The task is registered even when playback does not start yet; onResume
                        // can later resume it.
                        VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(player, url, position))
                        if (onFragmentResume) {
                            VideoPlayManager.getInstance(mContext, 1).startPlay(parent, seekbar, false)
                        }
                    }, 1000)
                } else {
                    val player = itemView.findViewById<PlayerView>(R.id.ap_exoplayer_player)
                    val parent = itemView.findViewById<ImageView>(R.id.ap_exoplayer_init_play)
                    val seekbar = itemView.findViewById<FrameLayout>(R.id.exo_player_bg)
                    val item = adapter.getDataByPos(position)
                    val url = if (item?.org.toString().contains("https:") || item?.org.toString().contains("http:")) {
                        item?.org.toString()
                    } else API.PIC_PREFIX + item?.org
                    VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(player, url, position))
                    Log.i("AllMediaFt", "-------onFragmentResume:$onFragmentResume------Start--url:$url")
                    // Before the first onResume, startPlay gets true and prePlayStart records that
                    // playback was started this way.
                    if (onFragmentResume) {
                        VideoPlayManager.getInstance(mContext, 1).startPlay(parent, seekbar, false)
                    } else {
                        VideoPlayManager.getInstance(mContext, 1).startPlay(parent, seekbar, true)
                        prePlayStart = true
                    }
                }
            } else {
                Log.i("AllMediaFt", "--------------other")
                // Moving to a picture page stops any video that is playing.
                VideoPlayManager.getInstance(mContext).stopPlay()
            }
        }
    }


    override fun initData() {
        user = arguments?.getSerializable("user") as UserEntry?
        mediaId = arguments?.getLong("id", 0L)
        val position = arguments?.getInt("position", 0)
        // Unlike the other reads, requireArguments throws if no bundle was set.
        val playcount = requireArguments().getInt("playcount", 0)
        arguments?.let { ftPosition = it.getInt("ftPosition", -1) }
        position?.let { currentP = it }
        media = arguments?.getSerializable("data") as ArrayList<MediaEntry>?
        media?.apply {
            if (isNotEmpty()) {//先判断 是视频还是图片
                // Wrapped entries keep the order of media, so pager indices match the argument
                // list.
                val data = getFilterData(media!!)
                adapter.setNewData(data)
                // The indicator is told the real count but draws at most 9 dots; with 15 items it
                // gets setRealIndicatorSize(15) and createIndicators(9, currentP). A single item
                // hides it.
                var size = media!!.size
                indicator.setRealIndicatorSize(size)
                if (size > 9) size = 9
                indicator.createIndicators(size, currentP)
                if (size == 1) indicator.visibility = View.GONE
                // Jumps to the starting page without animation.
                ft_mul_exoplayer_vp.setCurrentItem(currentP, false)
            }
        }
        setUserInfo()
        val data = adapter.data.getOrNull(0)
        val dataType = data?.itemType
        // The play count is shown only when the first entry is a video and the count is positive;
        // otherwise the group gets a 30dp bottom margin.
        if (playcount > 0 && dataType == 110) {
            allmedia_playsize.visibility = View.VISIBLE
            allmedia_playsize.text = playcount.toString()
        } else {
            var params = allmedia_gp.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = ScreenUtil.dip2px(mContext, 30)
            allmedia_gp.layoutParams = params
        }
    }


    // Does nothing when user is null; the avatar path is prefixed with API.PIC_PREFIX.
    fun setUserInfo() {
        if (user != null) {
            allmedia_user.text = user!!.nick.toString()
            allmedia_user.visibility = View.VISIBLE
            Glide.with(mContext!!).load(API.PIC_PREFIX + user!!.face).into(allmedia_user_head)
            allmedia_user_head.visibility = View.VISIBLE
        }
    }

    // 114 = picture item, 110 = video item
    private fun getFilterData(media: List<MediaEntry>): ArrayList<BaseMultEntry<MediaEntry>> {
        val data = ArrayList<BaseMultEntry<MediaEntry>>()
        media.forEach {
            // Only type "pic" becomes 114; every other type, null included, becomes 110.
            if (it.type == "pic") data.add(BaseMultEntry(114, it))
            else data.add(BaseMultEntry(110, it))
        }
        return data
    }

    override fun onResume() {
        super.onResume()
        onFragmentResume = true
        // Guards the lookup: with empty data the size minus one is -1, so currentP 0 returns
        // early.
        if (currentP > adapter.data.size - 1) return
        val data = adapter.data[currentP]
        val dataType = data.itemType

        // Playback resumes only for a video page and only when the host reports this fragment's
        // ftPosition as the current one.
        if (dataType == 110 && activity is AllMediaActivity) {
            val iscurrentFt = (activity as AllMediaActivity).isCurrentFt(ftPosition)
            if (iscurrentFt) {
                Log.i("AllMediaFt", "-------------onResume play--iscurrentFt:$iscurrentFt")
                VideoPlayManager.getInstance(mContext, 1).resumePlay()
            }
        }
    }

    override fun onDestroyView() {
        // Playback is stopped before super, while the player views still exist.
        VideoPlayManager.getInstance(mContext).stopPlay()
        super.onDestroyView()
    }


    override fun getLayoutId(): Int {
        return R.layout.ft_mul_exoplayer
    }
}
