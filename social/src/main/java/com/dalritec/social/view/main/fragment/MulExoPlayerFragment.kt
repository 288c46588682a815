/*
 * Shows a vertically paged list of videos and plays the selected page through the shared
 * VideoPlayManager, holding back items that are not yet paid for. The media list comes from the
 * "data" argument, or from HomeMediaModel.getMediaWithId when a nonzero "id" argument is given;
 * that request also fills pay, fee and title. Each page selection calls setMediaPlay, which finds
 * the page view by its position tag, installs a VideoPlayTask and starts play. When a video
 * finishes, the pager moves to the next page or wraps back to the first. A successful PayActivity
 * result marks every item free and restarts playback.
 */
package com.dalritec.social.view.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ui.PlayerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.main.MulExoPlayerActivity
import com.dalritec.social.view.main.PayActivity
import com.dalritec.social.view.main.fragment.adapter.ExoPlayerAdapter
import kotlinx.android.synthetic.main.ft_mul_exoplayer.*

@Suppress("DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER")
class MulExoPlayerFragment : BaseFragment() {
    // Set by setMediaPlay to "free" or "want"; onResume resumes the player only when it is "free".
    var currentMediaPayStat: String = "free"
    // True between onResume and onPause; while false, setMediaPlay always treats the selected item
    // as "want".
    private var onFragmentResume = false
    // Pay state for the whole set, taken from the server; "free" here overrides each item's own
    // pay, and a successful payment sets it back to "free".
    var pay: String? = "free"
    // Read from the "id" argument; null or 0 means the list comes from the "data" argument instead
    // of the network.
    var mediaId: Long? = 0L
    var title: String? = ""
    var fee: String? = "0.0"
    // Set when setMediaPlay had to defer; the next call that finds the view at once clears it and
    // returns without playing, leaving playback to the deferred run.
    var lastPlayDealy = false
    // Last position given to setMediaPlay; the pay screen opens by itself only when this is above
    // 1, so from the third page on.
    var currentP = 0

    // Request code that onActivityResult matches to recognise the PayActivity result.
    var REQUEST_PAY_MEDIA = 123

    lateinit var adapter: ExoPlayerAdapter
    var media: List<MediaEntry>? = null

    var user: UserEntry? = null

    companion object {
        fun newInstance(bundle: Bundle?): MulExoPlayerFragment {
            return MulExoPlayerFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_mul_exoplayer
    }

    override fun initView() {
        // The adapter starts empty; initData or getMedia supplies the items later.
        indicator.visibility = View.GONE
        adapter = ExoPlayerAdapter(null)
        ft_mul_exoplayer_vp.adapter = adapter
        ft_mul_exoplayer_vp.orientation = ViewPager2.ORIENTATION_VERTICAL
    }

    override fun initEvent() {

        // Only a click on the pay label of an item opens the pay screen.
        adapter.setOnItemChildClickListener { _, view, _ ->
            if (view!!.id == R.id.exoplayer_item_tv_pay) {
                startPay()
            }
        }

        ft_mul_exoplayer_vp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Log.i("MulExoFt", "---------onPageSelected--position" + position)
                super.onPageSelected(position)
                setMediaPlay(position)
            }
        })

        // With 3 items, finishing position 1 moves to page 2, while finishing position 2 fails 3 <
        // 3 and wraps to page 0. The page change is posted, so it runs after this callback
        // returns.
        VideoPlayManager.getInstance(mContext).setVideoPlayFinishEvent {
            Log.i("currentPosition", "-----finish----" + it.position)

            if (it.position + 1 < adapter.data.size) {
                ft_mul_exoplayer_vp.post {
                    ft_mul_exoplayer_vp.setCurrentItem(it.position + 1, true)
                }
            } else {
                val currentItem = ft_mul_exoplayer_vp.currentItem
                ft_mul_exoplayer_vp.post {
                    // Setting the current page to the page already shown does not raise
                    // onPageSelected, so page 0 is restarted by calling setMediaPlay directly.
                    if (currentItem != 0) {
                        ft_mul_exoplayer_vp.currentItem = 0
                    } else {
                        setMediaPlay(0)
                    }
                }
            }
        }

        VideoPlayManager.getInstance(mContext).setVideoStartEvent {
            // Only the start of the first video is reported, and the host is assumed to be
            // MulExoPlayerActivity.
            if (it.position == 0)
                (activity as MulExoPlayerActivity).onFirstVideoPlayStart()
        }
    }

    private fun setMediaPlay(position: Int) {
        currentP = position
        // Pages are found by a view tag equal to their adapter position.
        val itemView = ft_mul_exoplayer_vp.findViewWithTag<View?>(position)
        Log.i("MulExoFt", "---------onPageSelected--itemView==null" + (itemView == null))
        // The page view may not be laid out yet, for example right after setNewData, so one retry
        // is scheduled after 1000 ms. If the view is still missing then, nothing plays.
        if (itemView == null) {
            lastPlayDealy = true
            ft_mul_exoplayer_vp.postDelayed({
                val itemView2 = ft_mul_exoplayer_vp?.findViewWithTag<View?>(position) ?: return@postDelayed
                val playerView: PlayerView? = itemView2.findViewById(R.id.ap_exoplayer_player)
                val playBtn: ImageView? = itemView2.findViewById(R.id.ap_exoplayer_init_play)
                val blackView: FrameLayout? = itemView2.findViewById(R.id.exo_player_bg)
                val data: MediaEntry? = adapter.getDataByPos(position)

                var url = data?.org.toString()
                if (!url.contains("https:") && !url.contains("http:")) {
                    url = API.PIC_PREFIX + data?.org
                }
                VideoPlayManager.getInstance(mContext)
                    .setCurVideoPlayTask(VideoPlayTask(playerView, url, position))
                // An item plays as free only when the fragment is resumed and either the item or
                // the whole set is "free". Otherwise startPlay gets true and the state becomes
                // "want".
                if (onFragmentResume) {
                    if (data!!.pay == "free" || pay == "free") {
                        currentMediaPayStat = "free"
                        VideoPlayManager.getInstance(mContext)
                            .startPlay(playBtn, blackView, false)
                    } else {
                        currentMediaPayStat = "want"
                        VideoPlayManager.getInstance(mContext)
                            .startPlay(playBtn, blackView, true)
                    }
                } else {
                    currentMediaPayStat = "want"
                    VideoPlayManager.getInstance(mContext)
                        .startPlay(playBtn, blackView, true)
                }
                // From the third page on, an unpaid set opens the pay screen by itself.
                if (currentP > 1 && pay == "want")
                    startPay()
            }, 1000)
        } else {
            // A deferred run is pending, so this call leaves playback to it and only clears the
            // flag.
            if (lastPlayDealy) {
                lastPlayDealy = false
                return
            }
            lastPlayDealy = false
            val playerView: PlayerView? = itemView.findViewById(R.id.ap_exoplayer_player)
            val playBtn: ImageView? = itemView.findViewById(R.id.ap_exoplayer_init_play)
            val blackView: FrameLayout? = itemView.findViewById(R.id.exo_player_bg)
            val data: MediaEntry? = adapter.getDataByPos(position)

            var urlSt = data?.org.toString()
            if (!urlSt.contains("https:") && !urlSt.contains("http:")) {
                urlSt = API.PIC_PREFIX + data?.org
            }
            VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(
                VideoPlayTask(playerView, urlSt, position)
            )
            if (onFragmentResume) {
                // In this branch an item pay of "wait" also counts as free, as well as "free" on
                // the item or the set.
                if (data!!.pay == "free" || pay == "free" || data.pay == "wait") {
                    currentMediaPayStat = "free"
                    VideoPlayManager.getInstance(mContext)
                        .startPlay(playBtn, blackView, false)
                } else {
                    currentMediaPayStat = "want"
                    VideoPlayManager.getInstance(mContext)
                        .startPlay(playBtn, blackView, true)
                }
            } else {
                currentMediaPayStat = "want"
                VideoPlayManager.getInstance(mContext)
                    .startPlay(playBtn, blackView, true)
            }
            if (currentP > 1 && pay == "want")
                startPay()
        }
    }

    private fun startPay() {
        // PayActivity gets the set id, the item count, the title and the fee; its answer arrives
        // in onActivityResult under REQUEST_PAY_MEDIA.
        startActivityForResult(
            Intent(mContext, PayActivity::class.java)
                .putExtra("id", mediaId.toString())
                .putExtra("size", adapter.data.size)
                .putExtra("title", title)
                .putExtra("fee", fee)
                .putExtra("from", "video")
            , REQUEST_PAY_MEDIA
        )
    }

    override fun initData() {
        mediaId = arguments?.getLong("id", 0L)
        // The "id" argument is read with a default of 0, so a missing id falls back to the
        // serialized "data" list.
        if (mediaId == null || mediaId == 0L) {
            media = arguments?.getSerializable("data") as ArrayList<MediaEntry>?
            if (media != null && media!!.isNotEmpty()) {
                // An empty or missing list leaves the pager with no pages.
                adapter.setNewData(media)
                ft_mul_exoplayer_vp.currentItem = 0
            }
        } else {
            getMedia(mediaId!!)
        }

        Log.i("MulExoPlayer", "--------" + id + "--------}")
    }

    private fun getMedia(mediaId: Long) {
        // The request is tied to this fragment. Results are used only when the HTTP call succeeded
        // and the body stat is "ok".
        HomeMediaModel.getMediaWithId(this, mediaId, object :
            JsonCallback<BaseEntry<HomeMediaEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                if (response!!.isSuccessful) {
                    Log.i("MulExoPlayer", "--------" + mediaId + "--------}")
                    if (response.body().stat == "ok") {
                        Log.i(
                            "MulExoPlayer",
                            "--------" + mediaId + "--------" + pay + "-----------" + media?.size
                        )

                        // pay, media, fee and title are replaced by the server values, which may
                        // be null. The pager is refilled only when media has at least one item.
                        pay = response.body().infor?.pay
                        media = response.body().infor?.media
                        fee = response.body().infor?.fee
                        title = response.body().infor?.text
                        if (media != null && media!!.isNotEmpty()) {
                            adapter.setNewData(media)
                            ft_mul_exoplayer_vp.currentItem = 0
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PAY_MEDIA) {
            // Only RESULT_OK together with a "result" extra of "ok" unlocks the set. Cancelling
            // leaves pay unchanged.
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra("result") == "ok") {
                pay = "free"
                notifyDataSetChanged()
            }
        }
    }

    private fun notifyDataSetChanged() {
        Log.i("MulExoFt", "----------notifyDataSetChanged")
        // Every loaded item is marked "free" before the rebind, so the next setMediaPlay plays
        // without holding back. startPlayWhenPre then resumes the current task.
        adapter.data.forEach {
            it.pay = "free"
        }
        adapter.notifyDataSetChanged()
        VideoPlayManager.getInstance(mContext).startPlayWhenPre()
    }

    override fun onResume() {
        super.onResume()
        onFragmentResume = true
        // A held-back "want" item stays paused when the fragment returns.
        if (currentMediaPayStat == "free")
            VideoPlayManager.getInstance(mContext).resumePlay()
    }

    override fun onPause() {
        super.onPause()
        onFragmentResume = false
        VideoPlayManager.getInstance(mContext).pausePlay()
        // The position is read only for logging. Pausing itself does not depend on it.
        val currentPosition: Long = VideoPlayManager.getInstance(mContext).getCurVideoPlayTask()
            ?.getSimpleExoPlayerView()?.player?.currentPosition ?: 0
        Log.i(
            "currentPosition",
            "----------P:" + ft_mul_exoplayer_vp.currentItem
                    + "----" + VideoPlayManager.getInstance(
                mContext
            ).getCurVideoPlayTask()?.getSimpleExoPlayerView()?.player?.currentPosition
                    + "---" + VideoPlayManager.getInstance(
                mContext
            ).getCurVideoPlayTask()?.getSimpleExoPlayerView()?.player?.duration

        )
    }

    override fun onDestroyView() {
        // The shared player is stopped before the views are torn down, because the
        // VideoPlayManager instance outlives this view.
        VideoPlayManager.getInstance(mContext).stopPlay()
        super.onDestroyView()
    }
}
