/*
 * Shows a share panel whose four buttons send a fixed text and thumbnail image through the Umeng
 * share SDK to QQ, WeChat, WeChat Moments or Sina Weibo, while tapping the background or the
 * cancel button closes it. Each button passes a key to shareImg, which maps it to a SHARE_MEDIA
 * platform and starts the share, and onActivityResult hands results back to the SDK.
 */
package com.dalritec.social.view.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.widget.qz.QzTextView

class ShareActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun getMyRootView(): View {
        return findViewById<FrameLayout>(R.id.share_rootview)
    }

    override fun initView() {

    }

    override fun initData() {

    }

    /**
     * The panel keeps no state of its own, so all wiring happens here; the keys passed below must
     * match the cases in shareImg.
     */
    override fun initEvent() {
        findViewById<FrameLayout>(R.id.share_bg).setOnClickListener { finish() }

        findViewById<QzTextView>(R.id.share_qq).setOnClickListener { shareImg("qq") }

        findViewById<QzTextView>(R.id.share_wechat).setOnClickListener { shareImg("wechat") }

        findViewById<QzTextView>(R.id.share_pyq).setOnClickListener { shareImg("pyq") }

        findViewById<QzTextView>(R.id.share_sina).setOnClickListener { shareImg("sina") }

        findViewById<QzTextView>(R.id.share_cancel).setOnClickListener { finish() }

    }

    /**
     * 分享图片
     * @param type qq  wechat  pyq  sina
     */
    private fun shareImg(type: String) {
        val thumb = UMImage(activity, R.mipmap.ic_shareimg)
        val image = UMImage(activity, R.mipmap.ic_launcher)
        val shareAction = ShareAction(activity)
                .withText("喋喋不休")
                .withMedia(thumb)
        // A key with no case, for example "weibo", leaves the action built but never calls share,
        // so nothing happens.
        when (type) {
            "qq" -> {
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                shareAction.share()
            }
            "wechat" -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                shareAction.share()
            }
            "pyq" -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                shareAction.share()
            }
            "sina" -> {
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                shareAction.share()
            }
        }
    }

    /**
     * Forwards every result to UMShareAPI after the base handling, so the SDK receives what the
     * platform screen it opened returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
