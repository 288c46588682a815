package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.NineImageView
import com.dalritec.social.widget.image.NineImageView2
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import java.util.ArrayList
import java.util.Random

// This excerpt shows one section of HomeAdapter: the helpers that bind the mine, video,
// media and guide rows to their item views and run the entry animations.
// Members used here that other parts declare:
//   fun setAniming(animing: Boolean)
class HomeAdapter :
    BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder> {

    constructor(data: MutableList<HomeMultEntry<HomeEntry>>?)
            : super(data) {


    }

    private var setnewData: Boolean = false

    /**
     * Arms the one-time grow-in animation that setHomeMediaData plays on the first data row.
     */
    override fun setNewData(data: MutableList<HomeMultEntry<HomeEntry>>?) {
        setnewData = true
        super.setNewData(data)
    }

    private val TAG = HomeAdapter::class.java.simpleName

    /**
     * Created on the thread that builds the adapter, so posted image loads run on that thread's
     * looper.
     */
    private val handler = Handler()

    /**
     * Receives the image view and its adapter position each time a media cover or single picture
     * finishes loading.
     */
    var imgLoadEndListener: ((View, Int) -> Unit)? = null


    private var mediaAddEndListener: ((Int) -> Unit)? = null

    private var onNewItemAnimFinish: (() -> Unit)? = null

    fun setonNewItemAnimFinish(listener: () -> Unit) {
        this.onNewItemAnimFinish = listener
    }

    fun setMediaAddEndListener(listener: (Int) -> Unit) {
        this.mediaAddEndListener = listener
    }

    private val random = Random()

    // Fills the mine row's images; video rows report back to mediaAddEndListener after 5 s
    private fun setHomeMineMediaData(helper: BaseViewHolder
                                     , data: java.util.ArrayList<String>
                                     , width: Int
                                     , type: String, adapter: HomeAdapter) {

        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).setImages(data, width)
        if (type == "video") {
            // adapterPosition is read when the delayed call fires after 5 s. If the holder is no
            // longer bound by then, RecyclerView reports NO_POSITION (-1).
            helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).postDelayed({
                adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
            }, 5000)
        }

        // Runs on every call, for both picture and video types.
        adapter.onNewItemAnimFinish?.invoke()

    }

    // Grows the right-aligned mine row to the animated height
    private fun updateHomeMineMediaHeight(width: Int, layout: RoundLayout, animator: ValueAnimator) {
        // animatedValue is cast to Int, so the animator passed in must be built with ofInt.
        val lp = FrameLayout.LayoutParams(width, animator.animatedValue as Int)
        lp.gravity = Gravity.RIGHT
        layout.layoutParams = lp
    }

    private fun setVideoGuide(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {

        helper.addOnClickListener(R.id.ap_home_guide_shadow)

        // The guide row shows a still image from the resource id in guide_video_extra, with the
        // player and its controls hidden.
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_guide_player).visibility = View.GONE

        helper.itemView.findViewById<ImageView>(R.id.ap_home_guide_img).setImageResource(item.bean.guide_video_extra)
        helper.itemView.findViewById<ImageView>(R.id.ap_home_guide_img).visibility = View.VISIBLE

    }

    // Binds a media row: a video cover, a single picture or a nine-picture grid. The first row
    // after new data grows in with an animation before its images are loaded.
    private fun setHomeMediaData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {

        helper.addOnClickListener(R.id.ap_home_media_player_shadow)
        helper.addOnClickListener(R.id.ap_home_media_pause)
        helper.addOnClickListener(R.id.ap_home_media_playsize)

        val medias = item.bean.medias

        // Holders are recycled, so every container and hint is hidden first. Each branch below
        // then shows only what it needs.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_media_imggp).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_imggp2).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp).visibility = View.GONE

        helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_hint).visibility = View.GONE

        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE

        // The author line is shown only for a non-null user with a non-zero uid and a non-empty
        // nick. The current user's own posts get a fixed label instead of the nick.
        if (item.bean.user != null
                && item.bean.user!!.uid != 0
                && item.bean.user!!.nick.isNotEmpty()) {

            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).visibility = View.VISIBLE
            if (item.bean.user!!.uid == QzApplication.get().getUserEntry()?.uid) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).text = "我发布的"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).text = item.bean.user!!.nick
            }


        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).visibility = View.GONE
        }

        // A null or zero play count is replaced with a random 500..4499 and written back into the
        // bean, so later rebinds of the same item show the same number.
        val playsize = item.bean.playcount ?: 0
        if (playsize == 0) {
            val readSize = random.nextInt(4000) + 500
            item.bean.playcount = readSize
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_playsize).text = readSize.toString()
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_playsize).text = playsize.toString()
        }

        var type = "pic"
        // A single video entry makes the whole row a video row, whatever the other entries are.
        for (media in medias) {
            if (media.type == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_media_pause).visibility = View.VISIBLE
                type = "video"
            }
        }

        if (type == "video") {
            // Clears any pending or finished load on this recycled view, so the previous item's
            // cover cannot appear here.
            Glide.with(mContext)
                    .clear(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video).visibility = View.VISIBLE

            val home_media_player = helper.itemView.findViewById<PlayerView>(R.id.ap_home_media_player)

            val ap_home_media_videogp = helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp)
            var hei = ScreenUtil.dip2px(mContext, 560)

            var vwid = ScreenUtil.dip2px(mContext, 249)

            val margin = ScreenUtil.dip2px(mContext, 15)

            // medias must hold at least one entry, because index 0 is read with no size check.
            val videoW = medias[0].width
            val videoH = medias[0].height


            var url = medias[0].extra

            // Paths without "https:" get API.PIC_PREFIX. A mediaId of -1 always uses the raw
            // value, overriding the prefix.
            if (!url.contains("https:")) {
                url = API.PIC_PREFIX + medias[0].extra
            }

            if (item.bean.mediaId == -1L) {
                url = medias[0].extra
            }

            val runnable = Runnable {


                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            // Returning false lets Glide still set the bitmap on the target. The
                            // listener only reports the view and its current adapter position.
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                imgLoadEndListener?.invoke(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            }
            // Scales the height to the video's aspect ratio at the fixed 249 dp width, capped at
            // 560 dp. For example, a 1080x1920 video gives 249 * 1920 / 1080, about 442 dp, which
            // is used. Any ratio above 2.25 keeps the cap. A zero width or height skips scaling
            // and keeps 560 dp.
            if (videoH != 0 && videoW != 0) {

                val xxx = (vwid * (videoH * 1f / videoW)).toInt()

                if (xxx < hei) {
                    hei = xxx

                }
            }

            // Only the first data row (header views are not counted) animates, and only on the
            // first bind after setNewData. The flag is cleared right after start, so a rebind
            // during the animation takes the direct-size path below.
            if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
                Log.i("homemediatype", "------------start")

                val vas = ValueAnimator.ofInt(0, hei)
                vas.duration = 1000
                vas.addUpdateListener {
                    val hei2 = it.animatedValue as Int

                    val lp = LinearLayout.LayoutParams(vwid, hei2)
                    lp.setMargins(0, 0, 0, 0)
                    ap_home_media_videogp.layoutParams = lp
                }

                vas.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    // The cover is loaded only after the container reaches full height. The load
                    // is posted, so it runs after this listener returns.
                    override fun onAnimationEnd(p0: Animator?) {

                        handler.post {

                            runnable.run()

                        }
                        setAniming(false)
                    }


                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    // Marks the adapter as animating for the second-long grow, and onAnimationEnd
                    // clears it.
                    override fun onAnimationStart(p0: Animator?) {
                        setAniming(true)
                    }
                })
                vas.start()
                setnewData = false
            } else {
                Log.i("homemediatype", "------------finish")
                val lp = LinearLayout.LayoutParams(vwid, hei)
                lp.setMargins(0, 0, 0, 0)
                ap_home_media_videogp.layoutParams = lp


                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                imgLoadEndListener?.invoke(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {

                                return false
                            }

                        }
                        )
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            }
        } else {
            var ap_home_media_imggp: ViewGroup = helper.itemView.findViewById<FrameLayout>(R.id.ap_home_media_imggp)

            var hei = ScreenUtil.dip2px(mContext, 249)

            var vwid = ScreenUtil.dip2px(mContext, 249)

            val margin = ScreenUtil.dip2px(mContext, 3)


            val videoW = medias[0].width
            val videoH = medias[0].height

            if (medias.size > 1) {

                val ap_home_media_imggp2 = helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_imggp2)
                ap_home_media_imggp = ap_home_media_imggp2
                ap_home_media_imggp2.visibility = View.VISIBLE
                val imgwid = ap_home_media_imggp2.width

                val imgwid2 = ScreenUtil.dip2px(mContext, 249)
                Log.i("ninetest", "---------------" + imgwid2)
                vwid = imgwid2

                // Grid heights: 7 pictures use 270 dp, 9 use 333 dp, and any other count gets a
                // 249 dp square.
                when (medias.size) {
                    7 -> hei = ScreenUtil.dip2px(mContext, 270)
                    9 -> hei = ScreenUtil.dip2px(mContext, 333)
                    else -> hei = imgwid2
                }


            }

            var url = medias[0].org


            if (!url.contains("https:")) {
                url = API.PIC_PREFIX + medias[0].org
            }

            if (item.bean.mediaId == -1L) {
                url = medias[0].org
            }
            var runnable = Runnable {
                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                imgLoadEndListener?.invoke(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_media_img), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        }
                        )
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_media_img))
            }

            if (medias.size > 1) {

                val urls = ArrayList<String>()
                for (media in medias) {

                    var url = media.org
                    if (!url.contains("https:")) {
                        url = API.PIC_PREFIX + media.org
                    }

                    if (item.bean.mediaId == -1L) {
                        url = media.org
                    }
                    urls.add(url)

                }

                // With more than one picture, the single-image load is replaced by filling the
                // nine-picture grid with every URL, prefixed under the same rules as above.
                runnable = Runnable {


                    helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_nineimg).setImages(urls, vwid)
                    helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_nineimg).setOnImageClickListener { _, _ -> }
                }
            }


            ap_home_media_imggp.visibility = View.VISIBLE
            if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {

                val vas = ValueAnimator.ofInt(0, hei)


                vas.duration = 1000
                vas.addUpdateListener {
                    val hei2 = it.animatedValue as Int

                    val lp = LinearLayout.LayoutParams(vwid, hei2)
                    lp.setMargins(0, 0, 0, 0)
                    ap_home_media_imggp.layoutParams = lp
                }

                vas.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {

                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        // Same ordering as the video branch: the image or grid is filled only once
                        // the grow-in ends.
                        handler.post(runnable)
                        setAniming(false)

                    }

                    override fun onAnimationCancel(p0: Animator?) {

                    }

                    override fun onAnimationStart(p0: Animator?) {
                        setAniming(true)

                    }
                })
                vas.start()
                setnewData = false
            } else {

                val lp = LinearLayout.LayoutParams(vwid, hei)
                lp.setMargins(0, 0, 0, 0)
                ap_home_media_imggp.layoutParams = lp

                // Posted rather than run inline, so the load starts after the new layout params
                // are applied.
                handler.post(runnable)
            }

        }

    }
}
