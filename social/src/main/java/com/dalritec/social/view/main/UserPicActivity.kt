/*
 * Shows a user's album as a two-column grid that slides up over a fading backdrop and slides back
 * down before the activity closes. When the album belongs to the stored logged-in user, the upload
 * button is shown, and a long press opens a popup to set an item as cover or delete it. Picking
 * goes through a permission check and PictureSelector, and the results are uploaded with
 * SetInfoModel. Each successful server call stores the returned user and posts RefreshInfoEvent,
 * and refreshInfo rebuilds the grid from that stored user. finish is intercepted so the exit
 * animation always runs before super.finish.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter
import com.dalritec.social.widget.SildingFinishLayout
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView

import kotlinx.android.synthetic.main.activity_normal_transla.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//自己相簿或者他人相簿页面
class UserPicActivity:BaseActivity() {
    lateinit var adapter:MediaAdapter
    var data:ArrayList<MediaEntry>?=null
    /**
     * Request code that onActivityResult matches to recognise picker results.
     */
    private val REQUEST_SEL_PIC =131//添加更多相册
    /**
     * True only while the enter animation runs; finish ignores calls while it or stopAniming is
     * set.
     */
    var startAniming = false//动画正在运行
    var stopAniming = false//动画正在运行
    /**
     * Set only when the exit animation ends, so the second finish call really closes the activity.
     */
    var canFinish = false
    var uid = 0
    lateinit var popupWindow:BasePopupWindow
    override fun initView() {
        // Defaults to 0 when no uid extra is given, and that value is compared against the stored
        // user's uid below.
        uid = intent.getIntExtra("uid",0)
        data = intent.getSerializableExtra("data") as ArrayList<MediaEntry>?
        translate_silding.setTouchView(translate_top)//下拉退出事件
        // Own album only when the passed uid equals the stored user's uid; otherwise the upload
        // button keeps its layout visibility.
        if (uid == mApplication.getUserEntry()?.uid){
            translate_tv.text = "我的相册"
            translate_upload.visibility = View.VISIBLE
        }else{
            translate_tv.text = "TA的相册"
        }
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_pic_empty,null,false)
        popupWindow = BasePopupWindow(mContext)
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_set_pic_top,null,false)
        popupWindow.contentView = contentView
        popupWindow.showAnimMode = 1
        // The popup buttons do not act directly; they post whichever runnable the last long press
        // stored, so they always target the pressed item.
        contentView.findViewById<QzTextView>(R.id.layout_set_pic_top).setOnClickListener {
            translate_tv.post(setTopRunnable)
            popupWindow.dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.layout_set_pic_del).setOnClickListener {
            translate_tv.post(delRunnable)
            popupWindow.dismiss()
        }
        adapter = MediaAdapter(data)
        adapter.emptyView = emptyView
        translate_ry.setHasFixedSize(true)
        translate_ry.addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dip2px(this,15f),false))
        translate_ry.layoutManager = GridLayoutManager(mContext,2)
        (translate_ry.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false//取消默认动画
        translate_ry.adapter = adapter
        // Runs after the layout is set up, because startAnim needs measured heights.
        startAnim(translate_shadow,translate_silding)//进场动画
    }

    override fun initEvent() {
        mypic_head_upload.setOnClickListener {
            selPic()
        }
        adapter.setOnItemClickListener { _, view, position ->
            startActivity(Intent(mContext,MulMediaActivity::class.java).putExtra("data",data).putExtra("position",position),ActivityOptions.makeSceneTransitionAnimation(activity,view,"nineImg").toBundle())
        }
        adapter.setOnItemLongClickListener { _, view, position ->
            if (uid == mApplication.getUserEntry()!!.uid){//是当前用户
                val mediaEntry = adapter.data[position] as MediaEntry
                // Rebinds both runnables to this item's id, replacing the previous press's
                // targets.
                delRunnable = Runnable { delMedia(mediaEntry.id) }
                setTopRunnable = Runnable { setPicTop(mediaEntry.id) }
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // Places the popup 35 dp right and 65 dp down from the pressed view's top-left
                // corner on screen.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0] + ScreenUtil.dip2px(mContext, 35),location[1] + ScreenUtil.dip2px(mContext, 65))
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        translate_bg.setOnClickListener { finish() }
        translate_silding.setOnSildingFinishListener { finish() }
    }
    //刷新数据
    private fun setpicData() {
        // A fresh list copied from the stored user's pic; if the user or pic is null the adapter
        // gets an empty list.
        data = ArrayList()
        mApplication.getUserEntry()?.pic?.forEach {
            data!!.add(it)
        }
        adapter.setNewData(data)
    }
    override fun getLayoutId(): Int = R.layout.activity_normal_transla
    override fun initData() {

    }
    //选择相册图片
    private fun selPic(){
        // Cleared once the permission result arrives, which stops the delayed dialog from
        // appearing.
        var needShow = true
        val activity = this.activity as BaseActivity
        val rxPermissions = RxPermissionsUtils.request(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA, {
            //未授权超过200毫秒，显示对话框
            translate_bg.postDelayed({
                // The dialog shows only if no permission result came within 200 ms, so a quick
                // grant never flashes it.
                if (needShow)activity.permissionDialog.show()},200)
        })
        rxPermissions.subscribe {
            needShow = false
            if (it){
                PictureSelectorUtils.open(this,0,0,0,false,false,PictureSelectorUtils.pictureSelectorBiliBiliStyle,REQUEST_SEL_PIC)
            }else{
                TipsUtil.showToast(mContext,"未获取到相关权限")
            }
            // Dismissed in both branches, covering the case where the delayed dialog did appear.
            activity.permissionDialog.dismiss()
        }
    }
    //select pic 的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEL_PIC -> {
                    val localMediaList = PictureSelector.obtainMultipleResult(data)
                    if (localMediaList != null && localMediaList.size > 0){
                        val uploadD = ArrayList<String>()//上传doc得数据
                        // Overwritten per item, so the last recognised mime type wins; it stays ""
                        // if none is image or video.
                        var type = ""
                        localMediaList.forEach {
                            var url = it.androidQToPath
                            // Falls back to path when androidQToPath is null or empty.
                            if (url.isNullOrEmpty()){
                                url = it.path
                            }
                            uploadD.add(url)
                            if (it.mimeType.contains("video/")){
                                Log.i("selectFile"," file is video")
                                type = "video"
                            }else if (it.mimeType.contains("image/")){
                                Log.i("selectFile"," file is image")
                                type = "img"
                            }else{
                                Log.i("selectFile"," file is other  ${it.mimeType}")
                            }
                        }
                        // Example: one video picked gives uploadD = [videoPath] and type "video",
                        // and addUserPic then appends a thumbnail path.
                        addUserPic(uploadD,type)
                    }
                }
            }
        }
    }
    /**
     * Both start as no-ops, so the popup buttons do nothing until a long press assigns them.
     */
    var delRunnable = Runnable {  }
    var setTopRunnable = Runnable {  }
    private fun setPicTop(id:String){
        SetInfoModel.setPicCover(this,id,object :JsonCallback<BaseEntry<UserEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    // The server message is toasted whenever the response is successful, even when
                    // no user is returned.
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                    val userEntry = response.body().userinfor
                    if (userEntry != null) {
                        // Updates both the login entry's user and the application user so later
                        // reads agree; the event then refreshes this grid.
                        mApplication.getLoginEntry()?.userinfor = userEntry//保存用户
                        mApplication.setUserEntry(userEntry)
                        EventBus.getDefault().post(RefreshInfoEvent())
                    }
                }
            }
        })
    }
    private fun addUserPic(uploadD:ArrayList<String>,type:String){
        if (type == "video"){
            // Appends a frame grabbed from the first path, so a single video uploads as [video,
            // jpg].
            uploadD.add(getVideoFirstframe(mContext,uploadD[0]))
        }
        if (uploadD.isNotEmpty()){
            SetInfoModel.addImg(this,uploadD,object :JsonCallback<BaseEntry<UserEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful){
                        val userEntry = response.body().userinfor
                        if (userEntry != null) {
                            mApplication.getLoginEntry()?.userinfor = userEntry//保存用户
                            mApplication.setUserEntry(userEntry)
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }
            })
        }
    }
    private fun delMedia(id:String){
        SetInfoModel.delImg(activity,id,object :JsonCallback<BaseEntry<UserEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful){
                    TipsUtil.showToast(mContext,response.body().msg!!)
                    // The stored user is replaced only when stat is "ok"; otherwise only the
                    // message is shown.
                    if (response.body().stat == "ok"){
                        mApplication.getLoginEntry()?.userinfor = response.body().userinfor//保存用户
                        mApplication.setUserEntry(response.body().userinfor)
                        EventBus.getDefault().post(RefreshInfoEvent())
                    }
                }
            }
        })
    }
    /**
     * 获取视频第一帧,并缓存sd卡
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        // Unique name from the current time in milliseconds, placed under the app's store path.
        val outP =  FileUtils.getStoreFilePath(context)+System.currentTimeMillis()+".jpg"
        val media = MediaMetadataRetriever()
        media.setDataSource(inputP)
        // The retriever is released right after the frame is taken, before the bitmap is written.
        val bitmap = media.getFrameAtTime()
        media.release()
        BitmapUtils.saveSmallBitmap2SDCard(bitmap,outP)
        return outP
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent){
        setpicData()
    }
    override fun finish() {
        // Calls made while either animation runs are dropped, so repeated taps or slides cannot
        // start a second exit.
        if (stopAniming || startAniming){
            return
        }
        if (!canFinish){
            // First call: play the exit animation, whose end sets canFinish and calls finish
            // again.
            stopAnim(translate_shadow,translate_silding)
        }else{
            super.finish()
        }
    }
    //显示动画
    private fun startAnim(bg: View, tView: View){
        // Posted so tView has been measured; measuredHeight is the slide distance.
        tView.post {
            val animatorSet = AnimatorSet()
            val anim_ROTATION = ObjectAnimator.ofFloat(bg, "alpha", 0f, 1f)
            // Starts one full view height below its place and moves up to 0, so the content rises
            // from the bottom while the backdrop fades in.
            val anim4 = ObjectAnimator.ofFloat(tView, "translationY", tView.measuredHeight.toFloat(), 0f)
            animatorSet.playTogether(anim_ROTATION, anim4)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    startAniming = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    startAniming = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    startAniming = false
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            animatorSet.duration = 400
            animatorSet.start()
        }
    }
    //隐藏动画
    private fun stopAnim(bg: View, tView: View){
        tView.post {
            val animatorSet = AnimatorSet()
            val anim5 = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f)
            // Mirror of the enter animation: content slides down by its own height while the
            // backdrop fades out.
            val anim6 = ObjectAnimator.ofFloat(tView, "translationY", 0f,tView.measuredHeight.toFloat())
            animatorSet.playTogether(anim5, anim6)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    stopAniming = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    stopAniming = false
                    // Set before calling finish so that call reaches super.finish instead of
                    // animating again.
                    canFinish = true
                    finish()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled exit leaves canFinish false, so the next finish call replays the
                    // exit animation.
                    stopAniming = false
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            animatorSet.duration = 400
            animatorSet.start()
        }
    }
}
