/*
 * Shows pictures and videos in a horizontally swiped pager and drives one shared video player for
 * the visible page. The media comes either from fragment arguments or from the server for an id.
 * initData fills the adapter, wrapping each item with type 114 for pictures and 110 otherwise, and
 * jumps to the start page. The page callback from initEvent records currentP, tells the host
 * activity the item type, and starts or stops playback through VideoPlayManager. The
 * onFragmentResume flag, set in onResume and cleared in onPause, decides whether a freshly bound
 * video starts at once.
 */
package com.dalritec.social.view.main.fragment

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
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.FileModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.fragment.adapter.MulMediaAdapter
import com.dalritec.social.view.mine.AllMediaActivity
import kotlinx.android.synthetic.main.ft_mul_exoplayer.*

class MulMediaFragment : BaseFragment() {
    companion object {

        /**
         * initData reads "id", "position" and "data" from the bundle, so a null bundle leaves the
         * pager empty.
         */
        fun newInstance(bundle: Bundle?): MulMediaFragment {
            val fm = MulMediaFragment()
            fm.arguments = bundle
            return fm
        }
    }

    // Created in initView; initEvent and initData both use it, so initView must run first.
    lateinit var adapter: MulMediaAdapter
    var user:UserEntry? = null
    var media: List<MediaEntry>? = null
    // Read from the "id" argument; a non-zero value makes initData fetch media with getMedia
    // instead of reading "data".
    var mediaId: Long? = 0
    // Index of the selected page, seeded from the "position" argument and updated on each page
    // change; setPlayerState and onResume index adapter.data with it.
    var currentP = 0
    // True only between onResume and onPause; a bound video starts playing only while this is set.
    private var onFragmentResume = false
    var showScrollHint = false
    // Set when a video start had to be deferred because the page view could not be found yet.
    var lastPlayDealy = false
    var title: String=""

    override fun getLayoutId(): Int {
        return R.layout.ft_mul_exoplayer
    }


    override fun initView() {
        adapter = MulMediaAdapter(null)
        ft_mul_exoplayer_vp.adapter = adapter
        ft_mul_exoplayer_vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }


    override fun initEvent() {

        ft_mul_exoplayer_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // currentP must be updated first, because setPlayerState reads the entry at
                // currentP, not at position.
                currentP = position
                setPlayerState(position)
                indicator.animatePageSelected(position)

            }
        })
        //点击关闭当前页面
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == 2131296634 || view.id == 2131296635) {
                // Back navigation is delegated to whichever of the two host activity types is
                // present; any other host ignores the click.
                if(activity is MulMediaActivity){
                    (activity as MulMediaActivity).onBackPressed()
                }else if(activity is AllMediaActivity){
                    (activity as AllMediaActivity).onBackPressed()
                }
            }
        }
        // The adapter passes an image path and a callback that receives the text to show for it.
        adapter.onAnalyzePicClickListener = { pic, callback ->
            analyzePic(pic, callback)
        }
    }


    // Answers the callback with a single string: the response note if non-empty, otherwise the
    // message, and a fixed failure text on a request error. A response that is not successful
    // produces no callback.
    private fun analyzePic(pic: String, callback: ((String) -> Unit)) {
        Log.i("MulMediaTest", "----------- pic:"+ pic)
        FileModel.analyzePic(this, pic, object :
            JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    val note = response.body().note
                    Log.i("MulMediaTest", "-----------"+ response.body().msg +" note:" + note + "  pic:" + pic)
                    if (!note.isNullOrEmpty()) {
                        callback(note)
                    }else{
                        callback(response.body().msg.toString())
                    }

                }
            }
            override fun onError(response: Response<BaseEntry<*>>?) {
                super.onError(response)
                Log.i("MulMediaTest", "-----------onError:" + pic)
                callback("网络请求失败")
            }
        })
    }


    // Reports the entry's type to the host activity. For a video (type 110) it binds the page's
    // PlayerView and URL as the current play task, and starts playback if the fragment is resumed.
    // Any other type stops playback. The page view is found by a tag equal to the position.
    private fun setPlayerState(position: Int) {
        val entry = adapter.data[currentP]
        if(activity is MulMediaActivity){
            (activity as MulMediaActivity).setMediaType(entry.itemType)
        }else if(activity is AllMediaActivity){
            (activity as AllMediaActivity).setMediaType(entry.itemType)
        }
        if (entry.itemType == 110) {
            val itemView = ft_mul_exoplayer_vp.findViewWithTag<View>(position)
            if (itemView == null) {//取不到itemView时延时重试初始化播放器
                lastPlayDealy = true
                Log.i("MulMediaFt", "-------------itemView == null")
                //1秒后重试
                val runnable: Runnable = Runnable {
                    run {
                        // Uses a safe call because the pager view may be gone by the time the
                        // second has passed.
                        val itemView1 = ft_mul_exoplayer_vp?.findViewWithTag<View>(position)
                        if (itemView1 != null && position == currentP) {
                            val simpleExoPlayerView = itemView1.findViewById<PlayerView>(R.id.ap_exoplayer_player)
                            val imgThumb = itemView1.findViewById<ImageView>(R.id.ap_exoplayer_init_play)
                            val playerBg = itemView1.findViewById<FrameLayout>(R.id.exo_player_bg)
                            val data = adapter.getDataByPos(position)
                            val temp = data?.org.toString()
                            // A path already containing "http:" or "https:" is used as is.
                            // Otherwise API.PIC_PREFIX is prepended, so a relative path becomes
                            // the prefix followed by that path.
                            val url = if (temp.contains("https:") || temp.contains("http:")
                            ) temp else {
                                API.PIC_PREFIX + data?.org
                            }
                            VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(simpleExoPlayerView, url, position))
                            // Checked when the runnable runs, so pausing within the second keeps
                            // the deferred video from starting.
                            if (onFragmentResume) {
                                VideoPlayManager.getInstance(mContext, 1).startPlay(imgThumb, playerBg, false)
                            }
                        }
                    }
                }
                ft_mul_exoplayer_vp.postDelayed(runnable, 1000)
            } else {
                val simpleExoPlayerView = itemView.findViewById<PlayerView>(R.id.ap_exoplayer_player)
                val imgThumb = itemView.findViewById<ImageView>(R.id.ap_exoplayer_init_play)
                val playerBg = itemView.findViewById<FrameLayout>(R.id.exo_player_bg)
                val data = adapter.getDataByPos(position)
                val temp = data?.org.toString()
                if (temp.contains("https:") || temp.contains("http:")
                ) {
                    VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(simpleExoPlayerView, temp, position))
                    if (onFragmentResume) {
                        Log.i("MulMediaFt", "-------------Start--url:" + temp)
                        VideoPlayManager.getInstance(mContext, 1).startPlay(imgThumb, playerBg, false)
                    }
                } else {
                    val url = API.PIC_PREFIX + data?.org
                    VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(VideoPlayTask(simpleExoPlayerView, url, position))
                    if (onFragmentResume) {
                        Log.i("MulMediaFt", "-------------Start--url:" + url)
                        VideoPlayManager.getInstance(mContext, 1).startPlay(imgThumb, playerBg, false)
                    }
                }
            }
        } else {
            // Leaving a video for a picture stops whatever the manager was playing.
            VideoPlayManager.getInstance(mContext).stopPlay()
        }

    }

    override fun initData() {
        // getLong defaults to 0, so a missing id also takes the local-data branch.
        mediaId = arguments?.getLong("id", 0)
        arguments?.let {
            currentP = it.getInt("position", 0)
        }
        if (mediaId != null && mediaId != 0L) {
            getMedia(mediaId!!)
        } else {
            // The "data" argument is expected to hold an ArrayList of MediaEntry; null or empty
            // leaves the pager empty.
            media = arguments?.getSerializable("data") as ArrayList<MediaEntry>?
            if (media != null && media!!.isNotEmpty()) {
                adapter.setNewData(getFilterData(media!!))
                // The indicator keeps the real count but draws at most nine dots. For example, 12
                // items give setRealIndicatorSize(12) and createIndicators(9, currentP). A single
                // item hides the indicator.
                var realSize = media!!.size
                indicator.apply {
                    setRealIndicatorSize(realSize)
                    if (realSize > 9) {//最多只显示9个indicator
                        realSize = 9
                    }
                    createIndicators(realSize, currentP)
                    if (realSize == 1) {
                        indicator.visibility = View.GONE
                    }
                }
                ft_mul_exoplayer_vp.setCurrentItem(currentP, false)
            }
        }
    }

    // Keeps the input order. Type "pic" becomes 114, and every other type becomes 110, the value
    // setPlayerState and onResume treat as video.
    private fun getFilterData(media: List<MediaEntry>): ArrayList<BaseMultEntry<MediaEntry>> {
        val data = ArrayList<BaseMultEntry<MediaEntry>>()
        media.forEach {
            if (it.type == "pic") {
                data.add(BaseMultEntry(114, it))
            } else
                data.add(BaseMultEntry(110, it))
        }
        return data
    }


    // The id is compared with the logged-in user's uid. A match loads the user's own media;
    // otherwise it loads that user's content. Both requests pass 0 and share one callback.
    private fun getMedia(userId: Long) {
        val modelCallback = object :
            JsonCallback<BaseEntry<HomeMediaEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    val mutList = ArrayList<MediaEntry>()
                    // A null list returns early and leaves the pager and indicator unchanged.
                    if (list == null) return
                    // Flattens every returned item's media into one list, preserving order, so the
                    // pager shows all media across items.
                    list.forEach {
                        mutList.addAll(it.media)
                    }
                    media = mutList
                    adapter.setNewData(getFilterData(media!!))
                    var realSize = mutList.size
                    // Hides the indicator for a single item before building the dots, unlike
                    // initData, which hides it after.
                    if(realSize == 1){
                        indicator.visibility = View.GONE
                    }
                    indicator.apply {
                        setRealIndicatorSize(realSize)
                        if (realSize > 9) {//最多只显示9个indicator
                            realSize = 9
                        }
                        createIndicators(realSize, currentP)
                    }
                    // Jumps without animation to the start page taken from the arguments.
                    ft_mul_exoplayer_vp.setCurrentItem(currentP, false)
                }

            }
        }
        val user = mApplication.userEntry
        if (user != null && user.uid == userId.toInt()) {
            HomeMediaModel.getMyMedia(this, 0, modelCallback)
        } else {
            HomeMediaModel.getUserContent(
                this, userId.toInt(), 0,
                modelCallback
            )
        }
    }


    // Reads the stored flag under "showScrollHint1", defaulting to true. When shown, the hint
    // hides after 5 seconds and the flag is stored as false, so later calls show nothing. Views
    // are accessed with safe calls because the fragment view may be gone when the delay ends.
    private fun showScrollHint() {
        showScrollHint = StorageUtil.getParam(mContext, "showScrollHint1",true) as Boolean
        Log.i("MulMediaFt", "----------"+showScrollHint)
        if(showScrollHint){
            ft_mul_scroll_hint?.visibility = View.VISIBLE
            ft_mul_exoplayer_vp?.postDelayed(Runnable {
                ft_mul_scroll_hint?.visibility = View.GONE
                StorageUtil.setParam(mContext,"showScrollHint1",false)
                showScrollHint = false
            },5000L)
        }
    }

    // Hides the hint at once and, if it was showing, stores the same cleared flag so it does not
    // appear again.
    private fun dismissScrollHint(){
        ft_mul_scroll_hint?.visibility = View.GONE
        if(showScrollHint){
            StorageUtil.setParam(mContext,"showScrollHint1",false)
            showScrollHint = false
        }
    }

    override fun onResume() {
        super.onResume()
        onFragmentResume = true
        // Skips resuming when data has not arrived yet; with an empty adapter and currentP 0, 0 >
        // -1 returns early.
        if(currentP > adapter.data.size - 1) return
        val entry = adapter.data[currentP]
        // Only a selected video page resumes playback; picture pages leave the player alone.
        if (entry.itemType == 110) {
            VideoPlayManager.getInstance(mContext, 1).resumePlay()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared before pausing, so any pending delayed retry from setPlayerState will not start
        // playback while paused.
        onFragmentResume = false
        VideoPlayManager.getInstance(mContext).pausePlay()
        val curVideoPlayTask = VideoPlayManager.getInstance(mContext).curVideoPlayTask
        val player = curVideoPlayTask?.simpleExoPlayerView?.player
        val currentPosition = player?.currentPosition
        Log.i("currentPosition", "----------P:${ft_mul_exoplayer_vp.currentItem}----${player?.currentPosition}---${player?.duration}")
    }

    override fun onDestroyView() {
        // Stops playback while the page views still exist, before the superclass tears down the
        // view.
        VideoPlayManager.getInstance(mContext).stopPlay()
        super.onDestroyView()

    }


}
