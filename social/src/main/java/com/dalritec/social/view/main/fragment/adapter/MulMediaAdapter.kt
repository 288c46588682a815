/*
 * Binds a mixed media list in which type-110 rows set up a video player view and type-114 rows
 * show an image with an "analyze" toggle. For an image row, convert resets any leftover analysis
 * state, then loads the picture with Glide and, once the bitmap arrives, shows it in either the
 * long-image view or the plain ImageView based on its dimensions. Pressing the analyze button
 * hands the image URL to onAnalyzePicClickListener, and the returned text is typed out a character
 * at a time by showTextOneByOne. The reveals and imageTargets maps hold in-flight work per view so
 * a recycled row can cancel it before being rebound.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.qz.QzTextView
import java.util.Random

@SuppressLint("WrongConstant")
class MulMediaAdapter (data:List<BaseMultEntry<MediaEntry>>?):
    BaseMultiItemQuickAdapter<BaseMultEntry<MediaEntry>, BaseViewHolder>(data) {

    var enablePlay = false

    init {
        // Every item type other than 110 falls into the image branch of convert, so rows of any
        // other type are bound as pictures.
        addItemType(110,R.layout.ap_exoplayer)
        addItemType(114,R.layout.ap_pic)
    }

    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<MediaEntry>) {
        // The adapter position is stored as the row's tag, for code that reads tag to find a row.
        helper.itemView.tag = helper.layoutPosition
        if (item.itemType==110) {
            // exo
            helper.itemView.tag = helper.layoutPosition
            helper.addOnClickListener(R.id.ap_exoplayer_init_play)
            val player = helper.itemView.findViewById<PlayerView>(R.id.ap_exoplayer_player)
            // A timeout of 0 keeps the player controller visible instead of auto-hiding it.
            player.setControllerShowTimeoutMs(0)
            // 付费提示
            val payTip = helper.itemView.findViewById<FrameLayout>(R.id.ap_exoplayer_pay)
            payTip.visibility=View.GONE
        }
        else{
            // 长图点击事件
            helper.addOnClickListener(R.id.ap_pic_longImg)
            // 普通图点击事件
            helper.addOnClickListener(R.id.ap_pic_img)
            //分析动画
            val anaScan = helper.itemView.findViewById<LottieAnimationView>(R.id.ap_pic_scan)
            //分析结果
            val picAnaRes = helper.itemView.findViewById<QzTextView>(R.id.ap_pic_tv)
            //分析按钮
            val anaBtn = helper.itemView.findViewById<QzTextView>(R.id.ap_pic_analyze)
            anaBtn.text = "图片分析"
            // 重置
            stopReveal(picAnaRes)
            anaScan.visibility= View.GONE
            picAnaRes.text = ""
            picAnaRes.visibility= View.GONE
            // 长图
            val picture = helper.itemView.findViewById<SubsamplingScaleImageView>(R.id.ap_pic_longImg)
            //普通大图
            val normalPic = helper.itemView.findViewById<ImageView>(R.id.ap_pic_img)

            val org = item.bean.org
            var url = API.PIC_PREFIX + org
            // An org that already contains "http" is used as is; otherwise it is treated as a path
            // appended to API.PIC_PREFIX.
            if (org.contains("http"))url = org

            // Acts as a toggle: a visible result means cancel and reset, otherwise start a new
            // analysis.
            anaBtn.setOnClickListener {
                if (picAnaRes.visibility==View.VISIBLE){
                    stopReveal(picAnaRes)
                    picAnaRes.visibility= View.GONE
                    anaScan.visibility= View.GONE
                    picAnaRes.text = ""
                    anaBtn.text = "图片分析"
                }else{
                    picAnaRes.text = ""
                    // The button stays unclickable until the listener reports a result, blocking
                    // duplicate requests.
                    anaBtn.isClickable = false
                    anaScan.visibility=View.VISIBLE
                    anaScan.playAnimation()
                    picAnaRes.visibility= View.VISIBLE
                    // The listener receives the URL and a callback; that callback stops the scan
                    // animation and starts the typed reveal of the returned text.
                    onAnalyzePicClickListener?.invoke(url) {
                        anaScan.visibility=View.GONE
                        anaScan.cancelAnimation()
                        anaBtn.isClickable = true
                        showTextOneByOne(picAnaRes,it+"（AI生成）"){
                            anaBtn.text = "取消分析"
                            anaBtn.visibility = View.VISIBLE
                        }
                    }
                }

            }

            // Clearing both the view and its previous bitmap target stops an older load from
            // finishing into this recycled view with the wrong image.
            Glide.with(mContext).clear(normalPic)
            imageTargets.remove(normalPic)?.let { Glide.with(mContext).clear(it) }
            //网址包含.gif时按gif加载
            if (url.contains(".gif")){
                picture?.visibility = View.GONE
                normalPic.visibility = View.VISIBLE
                Glide.with(mContext).asGif().load(url).into(normalPic)
            }else
                //加载图片
            imageTargets[normalPic] = Glide.with(mContext).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {   // 下载的图片
                    // Long images go to SubsamplingScaleImageView with zoom and pan enabled;
                    // others are set directly on the ImageView.
                    val isLongImg =
                        MediaUtils.isLongImg(resource.width, resource.height)
                    picture?.visibility = if (isLongImg) View.VISIBLE else View.GONE
                    normalPic.visibility = if (isLongImg) View.GONE else View.VISIBLE
                    if (isLongImg) {
                        picture?.setQuickScaleEnabled(true)
                        picture?.setZoomEnabled(true)
                        picture?.setPanEnabled(true)
                        picture?.setDoubleTapZoomDuration(100)
                        picture?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        picture?.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                        picture?.setImage(
                            ImageSource.bitmap(resource),
                            ImageViewState(0f, PointF(0f, 0f),
                                SubsamplingScaleImageView.ORIENTATION_0)
                        )
                    } else {
                        normalPic.setImageBitmap(resource)
                    }
                }
            })
        }

    }

    fun getDataByPos (position:Int):MediaEntry?{
        // Returns null when position is not below data.size rather than indexing past the end.
        return if (data.size > position){
            data[position].bean!!
        }else{
            null
        }
    }

    /**
     * First argument is the image URL, second is the callback to call with the analysis text.
     */
    var onAnalyzePicClickListener:((String, (String)->Unit)->Unit)? = null


    /**
     * Bound to the main looper so posted reveal steps update TextViews on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    /**
     * At most one pending reveal per TextView; stopReveal and a new reveal both replace the entry.
     */
    private val reveals = HashMap<TextView, Runnable>()
    private val imageTargets = HashMap<ImageView, SimpleTarget<Bitmap>>()

    private fun stopReveal(textView: TextView) {
        reveals.remove(textView)?.let { handler.removeCallbacks(it) }
    }

    private fun showTextOneByOne(textView: TextView, text: String, delay:Long = 50, callback: () -> Unit) {
        var index = 0
        var countForPause = 0
        val builder = StringBuilder()
        var pIndex = -1
        // pIndex is the start of the last "..."; for "ab...c" it is 2, so after 'b' is appended
        // index becomes 2 and the long pause comes just before the dots.
        if (text.contains("..."))pIndex = text.lastIndexOf("...")

        val runnable = object : Runnable {
            override fun run() {
                if (index < text.length) {
                    val char = text[index]
                    builder.append(char)
                    textView.visibility = View.VISIBLE
                    textView.text = builder.toString()
                    index++
                    countForPause++

                    // 随机停顿一段时间
                    var pauseTime = random.nextInt(10) // 随机停顿时间（10毫秒以内）

                    // 每输出一段文字后，添加更长的停顿时间
                    if (countForPause >= 15 + random.nextInt(5)) {
                        // 设置随机停顿时间（200到700毫秒）
                        pauseTime = 200 + random.nextInt(500)
                        countForPause = 0 // 重置计数
                    }

                    // 到达最后一个省略号时停顿更久
                    if (pIndex == index){
                        // Pause of 1100–2099 ms before the final ellipsis is typed.
                        pauseTime = random.nextInt(1000) + 1100
                    }

                    handler.postDelayed(this, delay + pauseTime.toLong()) // 基于随机停顿时间的延迟
                } else {
                    // The entry is removed before the callback so a finished reveal leaves nothing
                    // for stopReveal to cancel.
                    reveals.remove(textView)
                    callback.invoke()
                }
            }
        }
        // Cancels any reveal already writing to this view so two runnables never interleave text.
        stopReveal(textView)
        reveals[textView] = runnable
        handler.post(runnable)
    }

}
