/*
 * Displays the profile passed as the "user" intent extra (signature, nick, sex, object, city,
 * labels and a cover image or video) and lets the viewer edit these fields or upload new cover
 * media. initView reads the extras, turns off the player controls and builds the dialogs. initData
 * schedules the first render and fetches fresh user data, and initEvent wires the click handlers.
 * Edits go to the server through SetInfoModel; a successful reply is stored in mApplication and a
 * RefreshInfoEvent is posted, which refreshInfo handles by copying mApplication.userEntry into
 * user and calling setUserInfo again to redraw text, labels and media.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.label.LabelDetailTranActivity
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.view.setting.ModifyNickActivity
import com.dalritec.social.view.setting.ModifySignActivity
import com.dalritec.social.view.setting.PersionalDataActivity
import com.dalritec.social.view.setting.dialog.ObjDialog
import com.dalritec.social.view.setting.dialog.SelSexDialog
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySpaceActivity : BaseActivity() {
    /**
     * Request code for the picture selector result that onActivityResult hands to addUserPic; it
     * must differ from REQUEST_PUB_CONTENT so the two results are told apart.
     */
    private val REQUEST_SEL_PIC = 131
    private val REQUEST_PUB_CONTENT = 132
    override fun getLayoutId(): Int = R.layout.activity_myspace
    /**
     * Profile being shown. It starts as the intent extra and is later replaced by
     * mApplication.userEntry or a server reply; setUserInfo, setMediaData and setImageClick all
     * read it.
     */
    var user:UserEntry?=null
    var data:List<HomeMediaEntry>?=null
    var from:String ?=null

    override fun initPreSetting() {
        isUseBaseUi = true
    }

    override fun getMyRootView(): View? {
        return findViewById(R.id.mysp_bg)
    }
    override fun initView() {
        // initData dereferences user with !!, so this screen needs a non-null "user" extra.
        user = intent.getSerializableExtra("user") as UserEntry?
        from = intent.getStringExtra("from")?:""
        // A timeout of 0, no controller and a hidden custom bottom bar keep the cover video free
        // of playback controls.
        findViewById<PlayerView>(R.id.mysp_player).setControllerShowTimeoutMs(0)
        findViewById<PlayerView>(R.id.mysp_player).setUseController(false)
        findViewById<PlayerView>(R.id.mysp_player).hideController()
        findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        initPopView()
    }

    lateinit var dialog: SelSexDialog
    lateinit var objDialog: ObjDialog           // 交友目的dialog
    lateinit var checkPicEmptyDialog: DelSureDialog         //    未上传照片时的提示dialog
    private fun initPopView() {
        // The two ids are the buttons whose clicks reach the item listener set further down.
        checkPicEmptyDialog = DelSureDialog(mContext, intArrayOf(R.id.dlg_normal_del_cancel, R.id.dlg_normal_del_sure))
        dialog = SelSexDialog(mContext, intArrayOf(R.id.dlg_selsex_sure))
        //  性别选择弹出框
        dialog.setOnBaseDialogItemClickListener { enity, v ->
            when (v.id) {
                R.id.dlg_selsex_sure -> {
                    // The dialog's choice is copied into currentSex and shown at once, before the
                    // server confirms it; a failed request leaves the new text on screen.
                    currentSex = dialog.currentSex
                    findViewById<QzTextView>(R.id.mysp_sex).text = currentSex

                    // On a successful reply the returned user becomes mApplication.userEntry, and
                    // the posted RefreshInfoEvent makes refreshInfo redraw this screen from it.
                    // The toast shows the reply's msg, which must be non-null because of !!.
                    SetInfoModel.setInfo(activity, "sex", currentSex, object : JsonCallback<BaseEntry<UserEntry>>() {
                        override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                            if (response.isSuccessful) {
                                val info = response.body().userinfor
                                TipsUtil.showToast(mContext, response.body().msg!!)
                                if (info != null) {
                                    mApplication.userEntry = info
                                    EventBus.getDefault().post(RefreshInfoEvent())
                                }

                            }
                        }
                    })

                    dialog.dismiss()
                }
            }

        }
        // 交友目的弹出框

        objDialog = ObjDialog(mContext, intArrayOf(R.id.dlg_selobj_sure))
        objDialog.setOnBaseDialogItemClickListener { enity, v ->
            when (v.id) {
                R.id.dlg_selobj_sure -> {
                    // Same flow as the sex dialog, but for the "object" field. The label is not
                    // changed here; it changes only when RefreshInfoEvent triggers setUserInfo.
                    currentObj = objDialog.currentObj
                    SetInfoModel.setInfo(activity, "object", currentObj, object : JsonCallback<BaseEntry<UserEntry>>() {
                        override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                            if (response.isSuccessful) {
                                val info = response.body().userinfor
                                TipsUtil.showToast(mContext, response.body().msg!!)
                                if (info != null) {
                                    mApplication.userEntry = info
                                    EventBus.getDefault().post(RefreshInfoEvent())
                                }

                            }
                        }
                    }
                    )
                    objDialog.dismiss()
                }
            }

        }
        // 未上传照片    确定跳转发布页    dialog
        checkPicEmptyDialog.setOnBaseDialogItemClickListener { enity, v ->
            checkPicEmptyDialog.dismiss()
            when (v.id) {
                R.id.dlg_normal_del_sure -> {
                    startActivityForResult(Intent(mContext, PubCommentActivity::class.java), REQUEST_PUB_CONTENT)
                }
                else -> {
                }
            }

        }

    }

    /**
     * Defaults used to preset the dialogs before they are shown; a confirmed choice overwrites
     * them. They are not loaded from user.
     */
    var currentSex = "男"
    var currentObj = "聊天"

    override fun initData() {
        // setUserInfo runs 10 ms later through the image view's message queue, not directly inside
        // initData.
        findViewById<ImageView>(R.id.mysp_pic).postDelayed({  setUserInfo() },10)
        // Fetches the user by the uid of the passed-in user. On success it updates mApplication
        // and the login entry, but this screen is not redrawn from the reply.
        SetInfoModel.getUser(this, user!!.uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val info = response.body().userinfor
                    if (info != null) {
                        mApplication.setUserEntry(info)
                        mApplication.loginEntry?.let {
                            it.userinfor = info
                        }
                    }
                }
            }
        })
    }

    /**
     * Serialises addUserLabel runs: a later call waits until the earlier one has added all its
     * views, so two rebuilds never mix their labels in the flexbox.
     */
    val mutex = Mutex()
    /**
     * Does nothing when user is null. Otherwise it fills every profile field, starts the
     * asynchronous label rebuild and then shows media, so the label area may still be empty when
     * setMediaData runs.
     */
    private fun setUserInfo() {
        user?.apply {
            // A null or empty introduction shows the fixed placeholder text instead.
            if(introduction!=null&&introduction.length>0){
                findViewById<QzTextView>(R.id.mysp_sign2).text =introduction
            }else{
                findViewById<QzTextView>(R.id.mysp_sign2).text ="个性签名"
            }

            findViewById<QzTextView>(R.id.mysp_nick).text = nick
            findViewById<QzTextView>(R.id.mysp_sex).text = sex
            val obj = `object`
            // 清空标签区域
            findViewById<FlexboxLayout>(R.id.mysp_labelgp).removeAllViews()
            val labels = labelview
            // 设置个人信息
            var infostring = nick+"  |  "+sex+"  |  "+`object`
            if(city!=null&&city.length>0){
                infostring += "  |  现居"+city
            }
            findViewById<QzTextView>(R.id.mysp_info).text = infostring
            // Type 0 means addUserLabel adds no section heading, only the label groups.
            addUserLabel(labels,0)
            (obj?:"")?.let {
                // Two stored variants map to each display text. A value not listed here, including
                // null, leaves the mysp_obj text as it was.
                when(obj){
                    "约会"->{
                        findViewById<QzTextView>(R.id.mysp_obj).text = "约会"
                    }
                    "想约会"->{
                        findViewById<QzTextView>(R.id.mysp_obj).text = "约会"
                    }
                    "聊天"->{
                        findViewById<QzTextView>(R.id.mysp_obj).text = "仅聊天"
                    }
                    "想聊天"->{
                        findViewById<QzTextView>(R.id.mysp_obj).text = "仅聊天"
                    }
                    "寻找一段长期关系"->{
                        findViewById<QzTextView>(R.id.mysp_obj).text = "寻找一段长期关系"
                    }
                }
            }
            (city?:"")?.let {
                findViewById<QzTextView>(R.id.mysp_city).text = it
            }

            // Media is refreshed on every redraw, so each RefreshInfoEvent restarts the cover
            // video setup.
            setMediaData()
        }
    }
    /**
     * Builds the heading and label views off the main thread, then, back on Main and still holding
     * mutex, clears the flexbox and adds them in order. Types 1 and 2 add a heading first, with a
     * 30 dp top margin and a 5 dp bottom margin from the integer division of the 15 dp pixel value
     * by 3.
     */
    private fun addUserLabel(labels:MutableList<LabelViewEntry>, type:Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            mutex.withLock {
                val viewsToAdd = withContext(Dispatchers.Default){
                    val labelmargin = ScreenUtil.dip2px(mContext, 2)
                    val vs = mutableListOf<View>()
                    if(type==1||type==2){
                        var middlemargin = ScreenUtil.dip2px(mContext, 15)
                        val mode = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        mode.setMargins(0, middlemargin*2, 0, middlemargin/3)
                        val titletv = QzTextView(mContext)
                        titletv.text = if(type==1) "羞羞观" else "恋爱观"
                        titletv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                        titletv.textSize = 18f
                        titletv.layoutParams = mode
                        vs.add(titletv)
                    }
                    // 设置最新标签
                    val newTvHeight =  ScreenUtil.dip2px(mContext, 5)
                    // With more than 50 labels a "latest" block comes first. With 60 labels that
                    // is 1 heading plus 7 labels, then the count heading and all 60 labels: 69
                    // views. With 30 labels it is only the count heading plus 30 labels: 31 views.
                    if(labels.size>50){
                        // 设置最新标签title
                        val mode = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        mode.setMargins(0, newTvHeight*6, 0, newTvHeight)
                        val titletv = QzTextView(mContext)
                        titletv.text = "最新生成的标签"
                        titletv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_666))
                        titletv.textSize = 16f
                        titletv.layoutParams = mode
                        vs.add(titletv)
                        // asReversed reads the list from its end, so this takes the last 7
                        // entries, last one first. Fewer than 7 labels simply yields all of them.
                        labels.asReversed().take(7).forEach {
                            val mode = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Each label gets 10 dp of top and right spacing (five times the 2 dp
                            // value), which separates items as the flexbox wraps them.
                            mode.setMargins(0, labelmargin*5, labelmargin*5, 0)
                            // 未开放的标签用普通文本显示
                            if(!it.open){
                                val tv = createTextView(it.label, mode)
                                vs.add(tv)
                            }else{

                                val tv = createCustomLabelView(it, mode)
                                vs.add(tv)
                            }

                        }
                    }
                    val mode = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    mode.setMargins(0, newTvHeight*6, 0, newTvHeight)
                    val longTv = QzTextView(mContext)
                    // The heading reports the full label count, not the number of labels in the
                    // latest block.
                    longTv.text = "经过这段时间的互动，你拥有了${labels.size}个标签"
                    longTv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_666))
                    longTv.textSize = 16f
                    longTv.layoutParams = mode
                    vs.add(longTv)
                    labels.forEach {
                        val mode = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        mode.setMargins(0, labelmargin*5, labelmargin*5, 0)
                        // 未开放的标签用普通文本显示
                        if(!it.open){
                            val tv = createTextView(it.label, mode)
                            vs.add(tv)
                        }else{
                            val tv = createCustomLabelView(it, mode)
                            vs.add(tv)
                        }
                    }
                    vs
                }
                // Clearing again right before adding drops anything added since setUserInfo
                // cleared the area, so only this batch is left.
                findViewById<FlexboxLayout>(R.id.mysp_labelgp).removeAllViews()
                for (i in viewsToAdd){
                    findViewById<FlexboxLayout>(R.id.mysp_labelgp).addView(i)
                }
            }
        }
    }
    /**
     * Uses the thin font at 16 sp with 15 dp side padding and 2 dp vertical padding on a rounded
     * white background. mode is applied as given, so callers set the margins.
     */
    private fun createTextView(label: String, mode: ViewGroup.LayoutParams): View{
        val smallm  = ScreenUtil.dip2px(mContext, 2)
        var labelm = ScreenUtil.dip2px(mContext, 15)
        val tv = QzTextView(mContext)
        tv.setFontFormat("thin35")
        tv.textSize = 16f
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
        tv.background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_white)
        tv.setPadding(labelm, smallm, labelm, smallm)
        tv.text = label
        tv.layoutParams = mode
        return tv
    }
    /**
     * The view shows the label text and its msgsum count.
     */
    private fun createCustomLabelView(label: LabelViewEntry, mode: ViewGroup.LayoutParams): View{
        val tv = CustomLabelView(mContext)
        tv.layoutParams = mode
        tv.setData(label.label, label.msgsum)
        // Tapping opens the label detail screen with no transition. The badge is then set to 0
        // only on this view, without changing label.msgsum, so the next rebuild shows the original
        // count again.
        tv.setOnClickListener {
            startActivity(Intent(mContext, LabelDetailTranActivity::class.java).putExtra("label", label.label))
            overridePendingTransition(0,0)
            // 减去未读的数量重新更新数据
            tv.setData(label.label, 0)
        }
        return tv
    }

    /**
     * Unlike the dialog handlers, a success here assigns the reply straight to user and calls
     * setUserInfo directly, without posting RefreshInfoEvent.
     */
    private fun changeObj(currentObj: String) {
        SetInfoModel.setInfo(activity, "object", currentObj, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val info = response.body().userinfor
                    TipsUtil.showToast(mContext, response.body().msg!!)
                    if (info != null) {
                        mApplication.setUserEntry(info)
                        user = info
                        setUserInfo()
                    }

                }
            }
        })
    }
    /**
     * Only the first pic entry is used. With no pics the image view is made visible and the method
     * returns without changing the player's visibility.
     */
    private fun setMediaData() {
        if (user?.pic == null || user!!.pic.isEmpty()) {
            findViewById<ImageView>(R.id.mysp_pic).visibility = View.VISIBLE
            return
        }
        val item = user!!.pic[0]
        // For a video, the extra field is loaded as a thumbnail into the image view even though
        // that view is hidden. The org URL is played through VideoPlayManager with the mysp_player
        // view.
        if (item.type == "video") {
            findViewById<ImageView>(R.id.mysp_pic).visibility = View.GONE
            findViewById<PlayerView>(R.id.mysp_player).visibility = View.VISIBLE
            val org =item.org
            val extral = item.extra
            Glide.with(mContext).load(API.PIC_PREFIX + extral).into(findViewById(R.id.mysp_pic))
            // An org value that does not contain "https:" is treated as relative and gets
            // API.PIC_PREFIX in front; an org that contains it is used unchanged.
            val url = if (!org.contains("https:")) API.PIC_PREFIX +item.org else org
            val task = VideoPlayTask(findViewById(R.id.mysp_player), url, 0)
            VideoPlayManager.getInstance(mContext).setCurVideoPlayTask(task)
            findViewById<PlayerView>(R.id.mysp_player).setControllerShowTimeoutMs(0)
            VideoPlayManager.getInstance(mContext, 1).startPlay(null, null, false, false)
        } else {
            val org =item.org
            val url = if (!org.contains("https:")) API.PIC_PREFIX +item.org else org
            findViewById<PlayerView>(R.id.mysp_player).visibility = View.GONE
            findViewById<ImageView>(R.id.mysp_pic).visibility = View.VISIBLE
            Glide.with(mContext).load(url).into(findViewById(R.id.mysp_pic))
        }
    }
    /**
     * The first check is on the displayed user's pics, but the empty-pics dialog depends on
     * mApplication.userEntry, the signed-in account. If that account has no pics, the dialog is
     * shown with model 2 instead of the viewer.
     */
    private fun setImageClick(v: View, position: Int) {
        if(user?.pic==null||user!!.pic.isEmpty()){
            return
        }

        val myPic = mApplication.userEntry?.pic
        if (myPic == null || myPic.size == 0) {
            checkPicEmptyDialog.model = 2
            checkPicEmptyDialog.show()
        } else {
            // The list is copied into an ArrayList so it can be put in the intent. v is the shared
            // element for the "nineImg" scene transition, and position says which item opens
            // first.
            val data = ArrayList<MediaEntry>(user!!.pic)
            startActivity(Intent(mContext, MulMediaActivity::class.java).putExtra("data", data).putExtra("position", position), ActivityOptions.makeSceneTransitionAnimation(activity, v, "nineImg").toBundle())
        }
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.mysp_bar).setTbListener(object : TopBarListener {
            override fun onReturn() {
                // Playback stops and the visibility returns to the image view before finish, which
                // then plays the exit animation from the finish override.
                VideoPlayManager.getInstance(mContext).stopPlay()
                findViewById<PlayerView>(R.id.mysp_player).visibility = View.GONE
                findViewById<ImageView>(R.id.mysp_pic).visibility = View.VISIBLE
                finish()
            }

            override fun onTxtClick() {
                startActivity(Intent(mContext,OtherSpaceActivity::class.java).putExtra("user",user))
                overridePendingTransition(R.anim.start_anim_enter,R.anim.start_anim_exit)
            }
        }
        )
        findViewById<QzTextView>(R.id.mysp_sex).setOnClickListener {
            // The dialog is preset with the last confirmed value each time it opens.
            dialog.currentSex = currentSex
            dialog.show()
        }
        findViewById<QzTextView>(R.id.mysp_sign2).setOnClickListener {

            startActivity(Intent(mContext,ModifySignActivity::class.java))
        }
        findViewById<QzTextView>(R.id.mysp_info).setOnClickListener {
            startActivity(Intent(mContext,PersionalDataActivity::class.java))
        }
        findViewById<QzTextView>(R.id.mysp_nick).setOnClickListener {
            startActivity(Intent(mContext,ModifyNickActivity::class.java))
        }
        findViewById<QzTextView>(R.id.mysp_obj).setOnClickListener {
            objDialog.currentObj = currentObj
            objDialog.show()

        }
        findViewById<ImageView>(R.id.mysp_update_pic).setOnClickListener {
            selPic()
        }
        findViewById<ImageView>(R.id.mysp_pic).setOnClickListener {
            // Tapping the cover does anything only when the shown uid matches the signed-in user's
            // uid: it opens the viewer if there are pics, or the picker if there are none.
            if(mApplication.userEntry?.uid == user?.uid){
                val pics = user?.pic
                if(pics!=null&&pics.size>0){
                    setImageClick(it, 0)
                }else{
                    selPic()
                }
            }

        }
        findViewById<FrameLayout>(R.id.mysp_player_shadown).setOnClickListener {
            setImageClick(it, 0)
        }
    }
    /**
     * Asks for storage and camera permissions. The lambda passed to request, when called, shows
     * permissionDialog 200 ms later, but only if the subscription has not yet cleared
     * isPermission, so a quick answer never flashes the dialog.
     */
    private fun selPic() {
        var isPermission  = true
        RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, {
            findViewById<FrameLayout>(R.id.mysp_player_shadown).postDelayed({
                if (isPermission) permissionDialog.show()
            }, 200)
        }).subscribe {
            isPermission = false
            // The selector opens only when permission is granted. Otherwise a toast is shown. In
            // both cases permissionDialog is dismissed.
            if (it) {
                PictureSelectorUtils.open(this, style = PictureSelectorUtils.getPictureSelectorBiliBiliStyle(),
                        requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }
    /**
     * Only RESULT_OK results are handled; a cancelled picker or publish screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_SEL_PIC) {
                val selects = PictureSelector.obtainMultipleResult(data)
                if (selects != null && selects.size > 0) {
                    val uploadD = ArrayList<String>()
                    var selectFile = ""
                    for (s in selects) {
                        // androidQToPath is preferred when it is non-null and non-empty; otherwise
                        // the entry's path is uploaded.
                        val path = s.androidQToPath
                        uploadD.add(if (path != null && !path.isEmpty()) path else s.path)
                        // selectFile is overwritten for each item, so the value passed on reflects
                        // the last selected file. A mime type that is neither video nor image
                        // leaves the previous value.
                        if (s.mimeType.contains("video/")) {
                            selectFile = "video"
                            Log.i("selectFile", " file is video")
                        } else if (s.mimeType.contains("image/")) {
                            selectFile = "img"
                            Log.i("selectFile", " file is image")
                        } else {
                            Log.i("selectFile", " file is other  " + s.mimeType)
                        }
                    }
                    addUserPic(uploadD, selectFile)
                }
            } else if (requestCode==REQUEST_PUB_CONTENT){
                // After a publish, the screen reloads from mApplication.userEntry and posts
                // RefreshInfoEvent so every subscriber redraws.
                user = mApplication.userEntry
                EventBus.getDefault().post(RefreshInfoEvent())
            }
        }
    }

    private fun addUserPic(uploadD: ArrayList<String>, type: String) {
        // For a video, a first-frame JPEG made from uploadD[0] is added after the selected paths,
        // so one video a.mp4 gives [a.mp4, <store path><millis>.jpg]. A failed frame grab throws
        // before any upload starts.
        if(type == "video"){
            uploadD.add(getVideoFirstframe(mContext, uploadD[0]))
        }
        if(uploadD.size>0)
        {
            // DialogCallback shows an upload progress dialog. On success the reply updates the
            // login entry, the app user and user, and a RefreshInfoEvent redraws the cover.
            SetInfoModel.addImg(this@MySpaceActivity, uploadD, object : DialogCallback<BaseEntry<UserEntry>>(activity, "正在上传...") {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful) {
                        val info = response.body().userinfor
                        if (info != null) {
                            mApplication.loginEntry?.userinfor = info
                            mApplication.setUserEntry(info)
                            user = info
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }
            })
        }

    }
    /**
     * Runs on the main thread because setUserInfo touches views. It always redraws from
     * mApplication.userEntry, whichever user the screen was opened with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent){
        user = mApplication.userEntry
        setUserInfo()

    }
    /**
     * The output name is the store directory plus the current time in milliseconds with ".jpg",
     * which keeps it unique per call. The retriever is released in finally even when setDataSource
     * or the save throws, and the exception then reaches the caller.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val outputP = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputP)
            val bitmap = retriever.frameAtTime
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, outputP)
        } finally {
            retriever.release()
        }
        return outputP
    }




    override fun onDestroy() {
        // Stops shared playback before the activity is torn down, since VideoPlayManager is
        // obtained per context through getInstance.
        VideoPlayManager.getInstance(mContext).stopPlay()
        super.onDestroy()
    }
    override fun finish() {
        super.finish()
        // Set after super.finish so the finish animations replace the default exit transition.
        overridePendingTransition(R.anim.finish_anim_enter,R.anim.finish_anim_exit)

    }

}
