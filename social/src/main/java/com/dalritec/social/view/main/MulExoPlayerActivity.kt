/*
 * Plays a media item full screen: it hosts a MulExoPlayerFragment for playback and overlays the
 * uploader's name, avatar, a play count and a five-star rating panel. The launching Intent
 * supplies the media id, the media list, the user, the video size and thumbnail geometry. When a
 * video size is given, the content grows out of the tapped thumbnail's on-screen rectangle on
 * entry and shrinks back into it on exit. The rating panel is armed by a server lookup in
 * getLevel, slides in at most once (on the first back press or via showPingji), and hides after a
 * choice or a four-second countdown.
 */
package com.dalritec.social.view.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.HestoryModel
import com.dalritec.social.model.PingjiModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.fragment.MulExoPlayerFragment
import com.dalritec.social.widget.ninegridImage.ImageInfo
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.activity_mul_exoplayer.*
import java.util.Random

/**
 * The activity registers itself as a pre-draw listener so the entry animation can read measured
 * view sizes before the first frame is drawn.
 */
class MulExoPlayerActivity : BaseActivity(), ViewTreeObserver.OnPreDrawListener {

    /**
     * Thumbnail geometry from the launcher; only element 0 is read, by both the entry and the exit
     * animation.
     */
    private var imageInfo: List<ImageInfo>? = null
    private val ANIMATE_DURATION = 300
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Video size from the Intent; if either value is 0, both animations are skipped and back
     * navigation is the plain system one.
     */
    private var videoHeight = 0
    private var videoWidth = 0
    private var startAnim = false
    /**
     * The video size scaled to fit the screen, written by computeImageWidthAndHeight and used as
     * the divisor for the thumbnail scale factors.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var userEntry: UserEntry? = null
    private var mediaId = 0L
    private var media: ArrayList<MediaEntry>? = null
    /**
     * Set by getLevel when the server reports level -1; together with hasshowPingji it lets the
     * rating panel appear at most once per activity.
     */
    private var needPingji = false
    private var hasshowPingji = false

    companion object {
        const val IMAGE_INFO = "IMAGE_INFO"
    }

    override fun getLayoutId(): Int = R.layout.activity_mul_exoplayer

    override fun initData() {
    }


    override fun initView() {
        // Measuring with UNSPECIFIED gives preview_img its own preferred size, and the centring
        // offsets in both animations subtract half of that measured size.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        preview_img.measure(widthMeasureSpec, heightMeasureSpec)

        screenHeight = ScreenUtils.getScreenHeight(mContext)
        screenWidth = ScreenUtils.getScreenWidth(mContext)
        imageInfo = intent.getSerializableExtra(IMAGE_INFO) as List<ImageInfo>?
        videoWidth = intent.getIntExtra("width", 0)
        videoHeight = intent.getIntExtra("height", 0)

        userEntry = intent.getSerializableExtra("user") as UserEntry?

        var playcount = intent.getIntExtra("playcount", 0)
        // A missing count is replaced by a random value in 0..499; a random 0 leaves the label
        // hidden.
        if (playcount == 0) {
            playcount = Random().nextInt(500)
        }

        if (playcount != 0) {
            mul_exoplayer_playsize.text = playcount.toString()
            mul_exoplayer_playsize.visibility = View.VISIBLE
        }

        media = intent.getSerializableExtra("data") as ArrayList<MediaEntry>?

        if (userEntry != null) {
            // The uploader's name, chat button and avatar appear 500 ms after setup, and the safe
            // calls tolerate the views being gone by then.
            mul_exoplayer_user.postDelayed({
                mul_exoplayer_user?.visibility = View.VISIBLE
                mul_exoplayer_user?.text = userEntry?.nick.toString()

                mul_exoplayer_chat.visibility = View.VISIBLE

                mul_exoplayer_user_head.visibility = View.VISIBLE

                Glide.with(mContext)
                    .load(API.PIC_PREFIX + userEntry!!.face)
                    .into(mul_exoplayer_user_head)

            }, 500)
        }
        // The fragment gets the id and, if present, the media list through its arguments bundle.
        mediaId = intent.getLongExtra("id", 0)
        val bundle = Bundle()
        bundle.putLong("id", mediaId)
        if (media != null) {
            bundle.putSerializable("data", media!!)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.mul_exoplayer_ft, MulExoPlayerFragment.newInstance(bundle)).commit()

        // An id of 0 means no id was passed, so neither the visit report nor the rating lookup is
        // sent.
        if (mediaId != 0L) {
            visitMedia(mediaId)
            getLevel(mediaId)
        }

        // Only animate in when the caller supplied the video size
        if (videoWidth != 0 && videoHeight != 0) {

            // Removed again in onPreDraw, so the entry animation runs once.
            viewGp.viewTreeObserver.addOnPreDrawListener(this)
        }
    }

    override fun initEvent() {
        mul_exoplayer_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {

                // With a known video size, the toolbar return goes straight to finishActivityAnim,
                // so the rating check in onBackPressed does not run on this path.
                if (videoWidth == 0 || videoHeight == 0) {
                    onBackPressed()
                } else {
                    finishActivityAnim()
                }
            }
        })

        mul_exoplayer_chat.setOnClickListener {
            if (userEntry == null) {
                return@setOnClickListener
            }
            startActivity(
                Intent(mContext, HomeEditActivity::class.java).putExtra(
                    "user",
                    userEntry
                ).putExtra("media", media)
            )
            // Passing 0 and 0 turns off the window transition for the opened screen.
            activity.overridePendingTransition(0, 0)
        }

        mul_exoplayer_user.setOnClickListener {
            if (userEntry == null) {
                return@setOnClickListener
            }
            //查看其他人记录
            startActivity(
                Intent(mContext, OtherSpaceActivity::class.java)
                    .putExtra("user", userEntry)
            )
            activity.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
        mul_exoplayer_user_head.setOnClickListener {
            // Tapping the avatar behaves exactly like tapping the name.
            mul_exoplayer_user.callOnClick()
        }
        pingji_sel1.setOnClickListener {
            setPingji(1)
        }
        pingji_sel2.setOnClickListener {
            setPingji(2)
        }
        pingji_sel3.setOnClickListener {
            setPingji(3)
        }
        pingji_sel4.setOnClickListener {
            setPingji(4)
        }
        pingji_sel5.setOnClickListener {
            setPingji(5)
        }
    }

    private fun getLevel(mediaId: Long) {
        // The id is narrowed to Int for the request; only a successful response whose level is
        // exactly -1 changes state.
        PingjiModel.getLevel(this, mediaId.toInt(), object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    val level = response.body().level

                    if (level != null && level == -1) {
                        needPingji = true
                    }
                }
            }
        })
    }

    private var hidePingji = true
    /**
     * Slides pingji_gp in from 400 dp to the right over 600 ms, then starts a four-second
     * countdown that ends in hidePingji.
     */
    fun showPingji() {
        if (!needPingji) {
            return
        }
        if (hasshowPingji) {
            return
        }
        val screenWidth = ScreenUtils.dip2px(mContext, 400f).toFloat()
        val animator = ObjectAnimator.ofFloat(pingji_gp, "translationX", screenWidth, 0f)
        animator.duration = 600
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator?) {
                pingji_gp.visibility = View.VISIBLE
                // Clearing hidePingji here is what allows a later hidePingji call to run;
                // hasshowPingji stops a second slide-in.
                hidePingji = false
                hasshowPingji = true
            }

            override fun onAnimationEnd(anim: Animator?) {

                // The bar is filled first and then run down to 0 over 4000 ms, matching the
                // CountDownTimer length.
                pingji_progress?.setProgress(100)
                pingji_progress?.setProgress(0, 4000)
                // CountDownTimer ticks once right away and then about once a second, so the label
                // goes 4, 3, 2, 1 from this starting value of 5.
                var time = 5
                object : CountDownTimer(4000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        time--
                        pingji_txt?.text = time.toString()
                    }

                    override fun onFinish() {
                        hidePingji()
                    }
                }.start()
            }

            override fun onAnimationCancel(anim: Animator?) {}

            override fun onAnimationRepeat(anim: Animator?) {}
        })
        animator.start()

    }

    /**
     * Returns early while the panel is gone or already hiding; the flag is set when the slide-out
     * starts, so the countdown's onFinish and the delayed call from setPingji do not both animate
     * it.
     */
    internal fun hidePingji() {
        if (pingji_gp.visibility == View.GONE) {
            return
        }

        if (hidePingji) {
            return
        }

        // Mirrors the slide-in: the panel moves 400 dp to the right over 600 ms and is set to GONE
        // when the animation ends.
        val s = ScreenUtils.dip2px(mContext, 400f).toFloat()
        val animator = ObjectAnimator.ofFloat(pingji_gp, "translationX", 0f, s)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator?) {
                hidePingji = true
            }

            override fun onAnimationEnd(anim: Animator?) {
                pingji_gp.visibility = View.GONE
            }

            override fun onAnimationCancel(anim: Animator?) {}

            override fun onAnimationRepeat(anim: Animator?) {}
        })
        animator.duration = 600
        animator.start()


    }

    private fun visitMedia(mediaId: Long) {
        // Reports the view of this media; the response is not used.
        HestoryModel.visitMeida(this, mediaId.toString(), "", object :
            JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {

            }
        })
    }

    /**
     * Lights stars 1 through level, so a choice of 3 selects sel1, sel2 and sel3, then sends the
     * level and hides the panel after 600 ms whatever the server answers.
     */
    private fun setPingji(level: Int) {
        for (i in 1..level) {
            when (i) {
                1 -> pingji_sel1.setImageResource(R.mipmap.ic_xx_sel)
                2 -> pingji_sel2.setImageResource(R.mipmap.ic_xx_sel)
                3 -> pingji_sel3.setImageResource(R.mipmap.ic_xx_sel)
                4 -> pingji_sel4.setImageResource(R.mipmap.ic_xx_sel)
                5 -> pingji_sel5.setImageResource(R.mipmap.ic_xx_sel)
            }
        }
        PingjiModel.setLevel(this, mediaId.toInt(), level, object :
            JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                response!!.isSuccessful
            }
        })
        pingji_sel1.postDelayed({
            hidePingji()
        }, 600)

    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun onBackPressed() {
        // The first back press while a rating is pending opens the panel instead of leaving; the
        // next one takes the normal exit path.
        if (needPingji && !hasshowPingji) return showPingji()
        if (videoWidth == 0 || videoHeight == 0) {
            super.onBackPressed()
        } else {
            finishActivityAnim()
        }
    }

    override fun onPreDraw(): Boolean {

        // Unregistered at once because pre-draw fires before every frame, and the animation must
        // start only once.
        rootView.viewTreeObserver.removeOnPreDrawListener(this)

        computeImageWidthAndHeight(preview_img)

        val info = imageInfo!![0]

        // The ratio of thumbnail size to fitted video size: a 300 px wide thumbnail and a 1080 px
        // fitted width give xScale of about 0.278, so the view starts at thumbnail size and grows
        // to 1.
        val xScale = 1.0f * info.imageViewWidth / imageWidth
        val yScale = 1.0f * info.imageViewHeight / imageHeight

        Log.i("MulExoPlayerActy", "------onpreDraw :" + info.imageViewWidth + "   " + imageWidth + "------ " + xScale)

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)

        valueAnimator.addUpdateListener { animation ->
            var fraction = 1f
            // Progress is taken from play time rather than the animated value, so the motion is
            // linear, and it is clamped because the last frame can report a time past the
            // duration.
            fraction = if (animation.duration > 0) {
                animation.currentPlayTime * 1f / animation.duration
            } else 1f
            if (fraction > 1) {
                fraction = 1f
            }

            // The start offset moves the view's centre onto the thumbnail's centre: a thumbnail at
            // x 100 with width 300 and a 500 px measured preview gives 100 + 150 - 250 = 0.
            viewGp.translationX = evaluateInt(
                    fraction, info.imageViewX + info.imageViewWidth / 2 - preview_img.measuredWidth / 2, 0
            ).toFloat()
            viewGp.translationY = evaluateInt(
                    fraction, info.imageViewY + info.imageViewHeight / 2 - preview_img.measuredHeight / 2, 0
            ).toFloat()

            viewGp.scaleX = evaluateFloat(fraction, xScale, 1)
            viewGp.scaleY = evaluateFloat(fraction, yScale, 1)

            viewGp.alpha = fraction
            // The background fades from fully transparent to opaque black as the content arrives.
            rootView.setBackgroundColor(evaluateArgb(fraction, 0x00000000, -0x1000000))

        }

        addIntoListener(valueAnimator)
        valueAnimator.duration = ANIMATE_DURATION.toLong()
        valueAnimator.start()
        // Returning true lets this frame draw with the animation's starting values.
        return true
    }

    /**
     * The entry animation run in reverse, from identity back to the thumbnail's position and scale
     * while fading to transparent; addOutListener closes the activity when it ends.
     */
    fun finishActivityAnim() {
        computeImageWidthAndHeight(preview_img)
        val info = imageInfo!![0]
        val xScale = 1.0f * info.imageViewWidth / imageWidth
        val yScale = 1.0f * info.imageViewHeight / imageHeight

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)

        valueAnimator.addUpdateListener { animation ->
            var fraction = 1f
            fraction = if (animation.duration > 0) {
                animation.currentPlayTime * 1f / animation.duration
            } else 1f
            if (fraction > 1) {
                fraction = 1f
            }

            viewGp.translationX = evaluateInt(
                fraction, 0, info.imageViewX + info.imageViewWidth / 2 - preview_img.measuredWidth / 2
            ).toFloat()
            viewGp.translationY = evaluateInt(
                fraction, 0, info.imageViewY + info.imageViewHeight / 2 - preview_img.measuredHeight / 2
            ).toFloat()

            viewGp.scaleX = evaluateFloat(fraction, 1, xScale)
            viewGp.scaleY = evaluateFloat(fraction, 1, yScale)

            viewGp.alpha = 1 - fraction
            rootView.setBackgroundColor(evaluateArgb(fraction, -0x1000000, 0x00000000))

        }
        addOutListener(valueAnimator)
        valueAnimator.duration = ANIMATE_DURATION.toLong()
        valueAnimator.start()
    }

    /**
     * Fits the video inside the screen, keeping its aspect ratio, by applying the smaller of the
     * two scale factors: a 1920x1080 video on a 1080x1920 screen gives factors 0.5625 and about
     * 1.78, so the result is 1080x607.
     */
    private fun computeImageWidthAndHeight(imageView: ImageView) {
        var imageWidth = videoWidth
        var imageHeight = videoHeight
        // The drawable's intrinsic size is used only when the Intent gave no video size.
        if (imageWidth == 0 || imageHeight == 0) {
            val drawable = imageView.drawable
            if (drawable != null) {
                imageWidth = drawable.intrinsicWidth
                imageHeight = drawable.intrinsicHeight
            }
        }
        val widthScale = screenWidth * 1.0f / imageWidth
        val heightScale = screenHeight * 1.0f / imageHeight
        val realScale = if (widthScale < heightScale) widthScale else heightScale
        this.imageHeight = (imageHeight * realScale).toInt()
        this.imageWidth = (imageWidth * realScale).toInt()
    }


    private fun addIntoListener(valueAnimator: ValueAnimator) {
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Cleared at the start so that no earlier background shows through before the
                // first update frame sets the fading colour.
                rootView.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    private fun addOutListener(valueAnimator: ValueAnimator) {
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                rootView.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The custom shrink already served as the exit, so the system close transition is
                // turned off.
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationRepeat(animation: Animator) {}


        })
    }

    /**
     * Linear interpolation truncated to Int: fraction 0.5 from 250 to 0 gives 125.
     */
    fun evaluateInt(fraction: Float, startValue: Int, endValue: Int): Int {
        return (startValue + fraction * (endValue - startValue)).toInt()
    }

    fun evaluateFloat(fraction: Float, startValue: Number, endValue: Number): Float {
        val startFloat = startValue.toFloat()
        return startFloat + fraction * (endValue.toFloat() - startFloat)
    }

    /**
     * bgColor渐变
     */
    fun evaluateArgb(fraction: Float, startValue: Int, endValue: Int): Int {
        val startA = startValue shr 24 and 0xff
        val startR = startValue shr 16 and 0xff
        val startG = startValue shr 8 and 0xff
        val startB = startValue and 0xff

        val endA = endValue shr 24 and 0xff
        val endR = endValue shr 16 and 0xff
        val endG = endValue shr 8 and 0xff
        val endB = endValue and 0xff

        // The infix shl and or bind more loosely than +, so each channel is added up first and
        // then shifted into place.
        return (startA + (fraction * (endA - startA)).toInt() shl 24) or
                (startR + (fraction * (endR - startR)).toInt() shl 16) or
                (startG + (fraction * (endG - startG)).toInt() shl 8) or
                startB + (fraction * (endB - startB)).toInt()
    }

    /**
     * Sets startAnim, which nothing else in this class reads.
     */
    fun onFirstVideoPlayStart() {
        startAnim = true
    }

}
