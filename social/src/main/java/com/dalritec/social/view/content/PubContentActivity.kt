/*
 * Shows a publish panel that scales in from a corner chosen by the "from" extra, lets the user
 * pick media after asking for storage and camera permissions, and uploads the picked files with
 * the typed text. Picks arrive in onActivityResult and fill medias; for a video, a first-frame
 * cover jpg is appended after the video path. mediaUpLoad sums the file sizes so upload byte
 * counts can drive a 0–100 seekbar. On an "ok" reply it prepends the returned record to the app
 * user's moment list, sets RESULT_OK and finishes. finish is overridden so the panel first plays a
 * shrink animation and only closes on a second pass, which doFinish marks.
 */
package com.dalritec.social.view.content

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.ContentEntry
import com.dalritec.social.model.ContentModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import kotlinx.android.synthetic.main.activity_pubcontent.*
import java.io.File

class PubContentActivity : BaseActivity() {

    /**
     * Built in initView after the pivots are set; finish reads finishAnim, so calling finish
     * before initView would throw for an uninitialized lateinit property.
     */
    lateinit var startAnim: Animation
    lateinit var finishAnim: Animation

    /**
     * False on the first finish call, which only starts the shrink; onAnimationEnd sets it true
     * and calls finish again, which then reaches super.finish.
     */
    var doFinish = false
    /**
     * Pivots are fractions of the panel's own size (0.5 is its centre); ScaleAnimation copies them
     * when built, so they must be set before setStartAnim and setFinishAnim run.
     */
    var pivotXValue = 0.5f
    var pivotYValue = 0.5f

    /**
     * File paths to upload: N image paths, or for a video [videoPath, coverPath]; cleared on every
     * accepted pick.
     */
    var medias = arrayListOf<String>()

    val REQUEST_SEL_MEDIA = 21

    override fun getLayoutId() = R.layout.activity_pubcontent

    override fun initView() {
        // Disabled so the user cannot drag it; only uploadProgress moves it, and max 100 matches
        // the percentage computed there.
        pub_content_seekbar.setEnabled(false)
        pub_content_seekbar.max = 100

        // A missing extra gives null, which matches neither branch, so the panel keeps its layout
        // defaults and grows from its centre.
        var from = intent.getStringExtra("from")
        // Anchors the panel bottom-right, 15dp from the right and 67dp from the bottom, with
        // pivots 0.9/0.9 so it grows out of that corner.
        if (from == "home"){
            pub_content_autoHeightBoard.delBottomMargin = ScreenUtil.dip2px(mContext,60)
            var layoutParams = pub_content_gp.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            layoutParams.setMargins(0,0,ScreenUtil.dip2px(mContext,15),ScreenUtil.dip2px(mContext,67))
            pub_content_gp.layoutParams = layoutParams

            pivotXValue = 0.9f
            pivotYValue = 0.9f
        }else if(from == "mycontent"){
            pub_content_autoHeightBoard.delBottomMargin = ScreenUtil.dip2px(mContext,60)
            var layoutParams = pub_content_gp.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.setMargins(0,ScreenUtil.dip2px(mContext,67),ScreenUtil.dip2px(mContext,15),0)
            pub_content_gp.layoutParams = layoutParams
            pub_content_gp.background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_666)

            pivotXValue = 0.9f
            pivotYValue = 0.1f
        }


        // Runs after the branches above so both animations use the chosen pivots.
        startAnim = setStartAnim()
        finishAnim = setFinishAnim()
        pub_content_gp.startAnimation(startAnim)
    }

    override fun initEvent() {

        pub_content_bg.setOnClickListener {
            finish()
            // Turning off clicks stops repeated taps during the 500 ms shrink from restarting the
            // finish animation.
            pub_content_bg.setClickable(false)
        }

        pub_content_upload.setOnClickListener { selMdeia() }


        pub_content_pub.setOnClickListener { mediaUpLoad() }

    }

    private fun selMdeia() {
        var pass = true
        // The permission dialog is shown after a short delay unless a permission result has already arrived
        RxPermissionsUtils.request(this,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) {
            pub_content_upload.postDelayed({
                if(pass){
                    (activity as BaseActivity).permissionDialog.show()
                }
            },200)
        }.subscribe {
                    // The delayed check above reads this, so any result that arrives within 200 ms
                    // keeps the dialog from showing.
                    pass = false
                    if(it){
                        PictureSelectorUtils.open(this,0,0,0,false,false, PictureSelectorUtils.getPictureSelectorBiliBiliStyle(),REQUEST_SEL_MEDIA)
                    }else{
                        TipsUtil.showToast(mContext,"未获取到相关权限")
                    }
                    (activity as BaseActivity).permissionDialog.dismiss()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from this screen's own picker request is handled; a cancelled
        // pick leaves the earlier medias untouched.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEL_MEDIA){
            medias.clear()
            var tmp = ""
            var selectList = PictureSelector.obtainMultipleResult(data)
            if (null != selectList && selectList.size>0) {
                for (media in selectList) {
                    // Prefers androidQToPath and falls back to path when it is null or empty.
                    var cutPath = media.androidQToPath
                    if (cutPath == null || cutPath!!.isEmpty()) {
                        cutPath = media.path
                    }
                    medias.add(cutPath)
                    // tmp keeps the type of the last item seen, so for an image followed by a
                    // video it ends as "video".
                    if(media.mimeType.contains("video/")){
                        tmp = "video"
                        Log.i("selectFile", " file is video")
                    }else if(media.mimeType.contains("image/")){
                        tmp = "img"
                        Log.i("selectFile", " file is image")
                    }else{
                        Log.i("selectFile", " file is other  " + media.mimeType)
                    }
                }
                if(tmp == "video"){
                    // The cover comes from the first path and is appended, so one picked video
                    // uploads as [video, cover].
                    var videoCoverPath = getVideoFirstframe(mContext,medias.get(0))
                    medias.add(videoCoverPath)
                    pub_content_play.visibility = View.VISIBLE
                    pub_content_size.visibility = View.GONE
                    Glide.with(mContext).load(videoCoverPath).into(pub_content_img)
                }else{
                    // Shows the image count, e.g. "3张" for three images, with the first image as
                    // preview.
                    pub_content_size.setText(medias.size.toString()+"张")
                    pub_content_size.visibility = View.VISIBLE
                    pub_content_play.visibility = View.GONE
                    Glide.with(mContext).load(medias.get(0)).into(pub_content_img)
                }
            }
        }
    }

    /**
     * Saves the retriever's default frame as a jpg named by the current millis in the store
     * directory, releasing the retriever before writing, and returns the path built up front.
     */
    fun getVideoFirstframe(context:Context,inputP:String):String{
        var saveResult = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"//保存的地址
        var mmr = MediaMetadataRetriever()
        mmr.setDataSource(inputP)
        var firstFrameBitmap = mmr.frameAtTime
        mmr.release()
        BitmapUtils.saveSmallBitmap2SDCard(firstFrameBitmap, saveResult)
        return saveResult
    }

    private fun mediaUpLoad() {
        var content = pub_content_edit.text.toString().trim()
        // Only media is required; empty text is still published.
        if (medias.isEmpty()) {
            TipsUtil.showToast(mContext, "请至少添加一张图片")
            return
        }
        var totalSize = 0L
        // File.length gives 0 for a missing file, so such a path adds nothing to the total.
        for (s in medias) {
            var file = File(s)
            totalSize += file.length()
        }
        var currentSize = 0L
        pub_content_seekbar.visibility = View.VISIBLE
        pub_content_pub.text = "正在发布"
        // Blocks a second tap from starting another upload; showPubAgain re-enables it.
        pub_content_pub.setClickable(false)

        ContentModel.pubContent(this,medias,content,object: JsonCallback<BaseEntry<ContentEntry>>() {
            override fun uploadProgress(progress: Progress) {
                super.uploadProgress(progress)
                currentSize = progress.currentSize
                // Example: 2,500,000 bytes sent of a 10,000,000 total gives 25.
                pub_content_seekbar.progress = (currentSize.toFloat() / totalSize.toFloat() *100f).toInt()
            }

            override fun onSuccess(response: Response<BaseEntry<ContentEntry>>?) {
                if(response!!.isSuccessful){
                    // The server's msg is shown before the stat check, so the user sees it on both
                    // refusal and success.
                    TipsUtil.showToast(mContext,response.body().msg.toString())
                    if (response.body().stat != "ok") {
                        showPubAgain()
                        return
                    }
                    // The new record goes first in the cached moment list; a null or empty list is
                    // replaced by a one-item list.
                    var userEntry = mApplication.userEntry
                    if (userEntry != null){
                        if(userEntry!!.moment != null && !userEntry!!.moment.isEmpty()){
                            (userEntry!!.moment).add(0,response.body().record)
                        }else{
                            userEntry!!.moment = arrayListOf(response.body().record)
                        }
                    }
                    pub_content_pub.text = "发布成功"
                    pub_content_seekbar.visibility = View.GONE
                    // Tells the caller a post was made; finish then plays the shrink before
                    // closing.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onError(response: Response<BaseEntry<ContentEntry>>?) {
                // A transport or parse failure restores the button the same way a refused publish
                // does.
                super.onError(response)
                showPubAgain()
            }

        })
    }

    /** After a failed or refused publish: the button can be tapped again and the progress bar hides. */
    private fun showPubAgain() {
        pub_content_pub.text = "发布"
        pub_content_pub.setClickable(true)
        pub_content_seekbar.visibility = View.GONE
    }


    private fun setStartAnim(): Animation {
        // Grows from 0 to full size around the pivot over 500 ms; setFinishAnim is the same scale
        // reversed.
        var scaleAnimation: ScaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue)
        scaleAnimation.setDuration(500)
        return scaleAnimation
    }

    private fun setFinishAnim(): Animation {
        var scaleAnimation: ScaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue)
        scaleAnimation.setDuration(500)
        return scaleAnimation
    }

    override fun finish() {
        if (doFinish) {
            super.finish()
        }else{
            finishAnim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationStart(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    pub_content_gp.visibility = View.GONE
                    doFinish = true
                    // The keyboard is hidden before the real close so it does not linger over the
                    // previous screen.
                    ScreenUtil.hideSoftKeyboard(activity,pub_content_upload)
                    finish()
                }
            })
            pub_content_gp.startAnimation(finishAnim)
        }
    }

    override fun initData() {}
}
