/*
 * Shows a comment as a card filled from intent extras (avatar, nickname, post time, text and an
 * optional picture) and lets the user share that card as an image. initData fills the card's views
 * and initEvent wires the backdrop, cancel and platform buttons. A platform tap makes shareImg
 * draw the card into a bitmap and send it through an Umeng ShareAction. onActivityResult hands
 * returning results back to UMShareAPI.
 */
package com.dalritec.social.view.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class ShareCommentActivity : BaseActivity() {

    override fun getMyRootView(): View? = findViewById<FrameLayout>(R.id.share_rootview)

    /**
     * Copied from the launching intent in initData; every field is nullable.
     */
    var user_face: String? = null
    var user_nick: String? = null
    var created: Long? = null
    var des: String? = null
    var pic: String? = null

    override fun initData() {
        user_face = intent.getStringExtra("user_face")
        user_nick = intent.getStringExtra("user_nick")
        // getLongExtra gives 0 when "created" is missing, so this field is never null after this
        // line.
        created = intent.getLongExtra("created", 0)
        des = intent.getStringExtra("des")
        pic = intent.getStringExtra("pic")

        Glide.with(this).load(API.PIC_PREFIX + user_face).into(findViewById<CircleImageView>(R.id.ap_user_head))
        // The caption joins the nickname, a space, the relative time from DateUtils and a fixed
        // suffix.
        findViewById<QzTextView>(R.id.ap_user_nick_date).text = user_nick + " " + created?.let { DateUtils.formatTimeAgo(it) } + "发布"
        findViewById<QzTextView>(R.id.content).text = des
        // The picture appears only when pic differs from the empty string. GONE also removes it
        // from the card's layout, so a later capture has no picture area.
        if (!pic.equals("")) {
            Glide.with(this).load(API.PIC_PREFIX + pic).into(findViewById<ImageView>(R.id.ap_img))
            findViewById<ImageView>(R.id.ap_img).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ap_img).visibility = View.GONE
        }
    }

    override fun initView() {

    }

    override fun initEvent() {
        // The backdrop and cancel close the screen without sharing. Each platform button passes a
        // key that shareImg matches.
        findViewById<FrameLayout>(R.id.share_bg).setOnClickListener { finish() }
        findViewById<QzTextView>(R.id.share_qq).setOnClickListener { shareImg("qq") }
        findViewById<QzTextView>(R.id.share_wechat).setOnClickListener { shareImg("wechat") }
        findViewById<QzTextView>(R.id.share_pyq).setOnClickListener { shareImg("pyq") }
        findViewById<QzTextView>(R.id.share_sina).setOnClickListener { shareImg("sina") }
        findViewById<QzTextView>(R.id.share_cancel).setOnClickListener { finish() }
    }

    /**
     * Draws share_layout at its current measured size onto an ARGB_8888 bitmap. createBitmap
     * throws if the width or height is zero, so this depends on the layout having been measured
     * first.
     */
    private fun captureLayoutToBitmap(): Bitmap {
        val shareLayout = findViewById<RelativeLayout>(R.id.share_layout)
        val bitmap = Bitmap.createBitmap(
                shareLayout.width,
                shareLayout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        shareLayout.draw(canvas)
        return bitmap
    }

    private fun shareImg(type: String) {
        val shareLayoutBitmap = captureLayoutToBitmap()
        val image = if (shareLayoutBitmap != null) UMImage(activity, shareLayoutBitmap) else UMImage(activity, R.mipmap.ic_shareimg)
        val thumb = UMImage(activity, R.mipmap.ic_launcher)
        // Every platform gets the same text and card image, and each branch only picks the target.
        // A key with no branch builds the action but shares nothing.
        val shareAction = ShareAction(activity).withText("\u558b\u558b\u4e0d\u4f11").withMedia(image)
        when (type) {
            "wechat" -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                shareAction.share()
            }
            "pyq" -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                shareAction.share()
            }
            "qq" -> {
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                shareAction.share()
            }
            "sina" -> {
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                shareAction.share()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result back so Umeng can finish the share that the platform app handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = R.layout.activity_share_comment

}
