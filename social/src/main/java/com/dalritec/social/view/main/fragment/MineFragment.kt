/*
 * Builds the user's own profile page. The header shows the nickname and avatar of the
 * application's current user, and the album grid is rebuilt from a server fetch of the user's
 * posts. Every rebuild goes through setUserData: it clears the grid, puts an upload tile first,
 * and starts an asynchronous fetch whose tiles are appended later. albumRequestId lets only the
 * newest fetch draw. Upload taps ask for storage and camera permission and open a media picker;
 * onActivityResult turns the choice into a path list and publishes it, and a successful reply
 * triggers another rebuild.
 */
package com.dalritec.social.view.main.fragment

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.dector.DecorateActivity
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.MediaPreviewActivity
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.view.mine.BrowsActivity
import com.dalritec.social.view.mine.CreatorActivity
import com.dalritec.social.view.setting.JindouActivity
import com.dalritec.social.view.setting.PersionalDataActivity
import com.dalritec.social.view.setting.SettingActivity
import com.dalritec.social.widget.WrapLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Expects a BaseActivity host for the permission dialog, and a MainActivity host for the top bar's
 * return action; any other host fails with a ClassCastException on those paths.
 */
class MineFragment : BaseFragment() {

    /**
     * Request code handed to the picker in takePhoto and matched in onActivityResult; only results
     * carrying it together with RESULT_OK are processed.
     */
    val REQUEST_SELECT_HEAD = 101

    /**
     * Copy of the last successfully fetched post list, used by the album button; it stays null
     * until the first fetch succeeds, so that button does nothing before then.
     */
    var contentList: ArrayList<HomeMediaEntry>? = null

    /**
     * Id of the latest album request; responses from earlier requests are ignored.
     */
    private var albumRequestId = 0


    override fun initView() {}

    override fun initEvent() {
        val topbar: Topbar = requireView().findViewById(R.id.ft_mine_bar)
        topbar.setTbListener(object : TopBarListener {
            override fun onTxtClick() {
                // Opens the user's own space, passing the application's current user entry under
                // "user", then replaces the default transition with the custom enter and exit
                // animations.
                startActivity(Intent(mContext, OtherSpaceActivity::class.java).putExtra("user",mApplication.userEntry))
                activity?.overridePendingTransition(
                    R.anim.start_anim_enter,
                    R.anim.start_anim_exit
                )
            }

            // Hands the return action to the host, which must be a MainActivity.
            override fun onReturn() {
                (activity as MainActivity).hintMineFt()
            }

        })
        requireView().findViewById<CircleImageView>(R.id.ft_mine_head).setOnClickListener {
            startActivity(Intent(mContext, PersionalDataActivity::class.java))
        }
        requireView().findViewById<QzTextView>(R.id.ft_mine_skin).setOnClickListener {
            startActivity(Intent(mContext, DecorateActivity::class.java))
        }
        requireView().findViewById<QzTextView>(R.id.ft_mine_brows).setOnClickListener {
            startActivity(Intent(mContext, BrowsActivity::class.java))
        }
        requireView().findViewById<QzTextView>(R.id.ft_mine_creator).setOnClickListener {
            startActivity(Intent(mContext, CreatorActivity::class.java))
        }
        // Opens the viewer at flattened position 0, the first media item of the first post, over
        // every fetched post, including posts beyond the drawn tiles.
        requireView().findViewById<QzTextView>(R.id.ft_mine_abum).setOnClickListener {
            contentList?.apply {
                setImageClick(it,this,0)
            }

        }
        requireView().findViewById<QzTextView>(R.id.ft_mine_setting).setOnClickListener {
            startActivity(Intent(mContext, SettingActivity::class.java))
        }
        requireView().findViewById<QzTextView>(R.id.ft_mine_jindou).setOnClickListener {
            startActivity(Intent(mContext, JindouActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ft_mine_upload).setOnClickListener {
            takePhoto()
        }
        // These three fixed previews pass the fixed indexes 0, 1 and 2 to MediaPreviewActivity;
        // setUserData hides all three on every rebuild.
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic1).setOnClickListener {
            startActivity(Intent(mContext, MediaPreviewActivity::class.java).putExtra("index",0))
        }
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic2).setOnClickListener {
            startActivity(Intent(mContext, MediaPreviewActivity::class.java).putExtra("index",1))
        }
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic3).setOnClickListener {
            startActivity(Intent(mContext, MediaPreviewActivity::class.java).putExtra("index",2))
        }


    }

    override fun initData() {
        setUserData()
    }

    private fun setUserData() {
        // Tile side is 84dp and the gap 3dp, the same sizes setMineContent uses, so the upload
        // tile lines up with the post tiles in the wrapping layout.
        val w = ScreenUtil.dip2px(mContext, 84)
        val margin = ScreenUtil.dip2px(mContext, 3)
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic1).visibility = View.GONE
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic2).visibility = View.GONE
        requireView().findViewById<RoundRectImageView>(R.id.ft_mine_pic3).visibility = View.GONE
        // Clearing first matters because the post tiles are appended asynchronously; without it,
        // each rebuild would add another full set of tiles.
        requireView().findViewById<WrapLayout>(R.id.ft_mine_album).removeAllViews()
        val uploadPic = ImageView(mContext)
        val layoutParas = ViewGroup.MarginLayoutParams(w, w)
        layoutParas.setMargins(0, 0, margin, margin)
        uploadPic.layoutParams = layoutParas
        uploadPic.setImageResource(R.mipmap.ic_mine_upload)
        uploadPic.setOnClickListener {
            takePhoto()
        }
        // Added synchronously, so the upload tile always sits first, ahead of any post tiles the
        // fetch appends later.
        requireView().findViewById<WrapLayout>(R.id.ft_mine_album).addView(uploadPic)
        setMineContent()
        // Nickname and avatar are filled right away from the cached user, before the album fetch
        // returns; if no user is cached they keep whatever they showed before.
        mApplication.userEntry?.apply {
            requireView().findViewById<QzTextView>(R.id.ft_mine_nick).text = nick
            Glide.with(mContext!!).load(API.PIC_PREFIX + face)
                .into(requireView().findViewById<CircleImageView>(R.id.ft_mine_head))
        }

    }

    private fun setMineContent() {
        val picResize = ScreenUtil.dip2px(mContext, 84)
        val margin = ScreenUtil.dip2px(mContext, 3)
        val padding = ScreenUtil.dip2px(mContext, 4)
        var position = 0
        // Tiles are drawn for indices 0 through clickIndex, so at most 11. With 11 posts all 11
        // tiles show with no overlay; with 15 posts the 11th tile gets the more overlay, and posts
        // 12 to 15 are reachable only in the viewer.
        val clickIndex = 10  //看更多的显示
        // Bumping the counter here and comparing it in the callback makes an older, slower
        // response return without drawing. Two quick rebuilds therefore leave one set of tiles,
        // not two.
        val requestId = ++albumRequestId
        HomeMediaModel.getMyMedia(this, 0, object : JsonCallback<BaseEntry<HomeMediaEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                if (requestId != albumRequestId) return
                response!!.apply {
                    if (isSuccessful) {
                        val homeList = body().list
                        // Keeps the whole fetched list, not just the drawn part, so both the album
                        // button and the tile taps see every post.
                        contentList = ArrayList(homeList)
                        homeList?.apply {
                            if (isNotEmpty()) {
                                for (i in this.indices) {
                                    val homeContent = this[i]
                                    val nineImgIndex = i
                                    if (nineImgIndex < clickIndex +1) {
                                        val frameLayout = FrameLayout(mContext!!)
                                        val layoutParas =
                                            ViewGroup.MarginLayoutParams(picResize, picResize)
                                        layoutParas.setMargins(0, 0, margin, margin)
                                        frameLayout.layoutParams = layoutParas
                                        val headLy = RoundRectImageView(mContext)
                                        headLy.layoutParams = FrameLayout.LayoutParams(picResize, picResize)
                                        headLy.scaleType = ImageView.ScaleType.CENTER_CROP
                                        frameLayout.addView(headLy)

                                        // A post holding more than one media item gets a count
                                        // badge pinned to the tile's bottom-right corner, inset by
                                        // the 4dp padding.
                                        if (this[nineImgIndex].media.size > 1) {
                                            val hintTxv = QzTextView(mContext!!) .apply {
                                                text = "${homeContent.media.size}张"
                                                setTextColor(
                                                    ContextCompat.getColor(
                                                        mContext!!,
                                                        R.color.white
                                                    )
                                                )
                                                textSize = 10F
                                                gravity = Gravity.CENTER_VERTICAL
                                                setPadding(padding, margin, padding, margin)
                                                setCompoundDrawablesWithIntrinsicBounds(
                                                    R.mipmap.ic_pic_size_hint,
                                                    0,
                                                    0,
                                                    0
                                                )
                                                background =
                                                    ContextCompat.getDrawable(mContext!!,R.drawable.range_10r_4c00)
                                            }
                                            val layoutParam1 = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            layoutParam1.gravity = Gravity.RIGHT or Gravity.BOTTOM
                                            layoutParam1.setMargins(0, 0, padding, padding)
                                            hintTxv.layoutParams = layoutParam1
                                            frameLayout.addView(hintTxv)
                                        }
                                        // imgPos is the number of media items in all earlier drawn
                                        // posts, which is this post's first item's offset in the
                                        // flattened list setImageClick builds. With posts holding
                                        // 3, 1 and 2 items, the tiles get 0, 3 and 4.
                                        val imgPos = position
                                        //看更多

                                        if (nineImgIndex == clickIndex && size > clickIndex+1) {
                                            // The more overlay fills the whole tile and opens the
                                            // viewer at the same offset as the tile underneath it.
                                            val moreTxv = QzTextView(mContext!!).apply {
                                                text = "更多"
                                                setTextColor(
                                                    ContextCompat.getColor(
                                                        mContext!!,
                                                        R.color.white
                                                    )
                                                )
                                                textSize = 14F
                                                gravity = Gravity.CENTER
                                            }
                                            val layoutParam = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                            )
                                            layoutParam.gravity = Gravity.CENTER
                                            moreTxv.layoutParams = layoutParam
                                            frameLayout.addView(moreTxv)
                                            //点击事件
                                            moreTxv.setOnClickListener {
                                                setImageClick(it, this@apply, imgPos)
                                            }
                                        }
                                        //点击事件
                                        headLy.setOnClickListener {
                                            setImageClick(it, this@apply, imgPos)
                                        }
                                        //添加到父控件
                                        requireView().findViewById<WrapLayout>(R.id.ft_mine_album)?.addView(frameLayout)


                                        // The thumbnail URL is API.PIC_PREFIX followed by the
                                        // extra field of the post's first media item.
                                        Glide.with(mContext!!).load(API.PIC_PREFIX + homeContent.media[0].extra)
                                            .into(headLy)
                                        // Advanced by every media item the post holds, not by one,
                                        // so offsets stay aligned with the flattened list.
                                        position += homeContent.media.size

                                    }
                                }


                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Flattens every post's media, in list order, into one list. It opens MulMediaActivity with
     * that list under "data" and the start offset under "position", using the tapped view as the
     * shared element of a transition named "nineImg". An empty list returns without opening
     * anything.
     */
    private fun setImageClick(
        view: View,
        contentlist: List<HomeMediaEntry>,
        position: Int
    ) {
        if (contentlist.isEmpty()) return
        val mediaList = ArrayList<MediaEntry>().apply {
            for (content in contentlist) {
                addAll(content.media)
            }
        }
        val intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data",mediaList)
            .putExtra("position",position)
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,view,"nineImg").toBundle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_HEAD && resultCode == Activity.RESULT_OK) {
            // Each selected item contributes one path, preferring androidQToPath and falling back
            // to path when that is null or empty.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val paths = ArrayList<String>().apply {
                    var type=""
                    for (localMedia in selectList) {
                        var path = localMedia.androidQToPath
                        if (path.isNullOrEmpty()) {
                            path = localMedia.path
                        }
                        add(path)
                        // type ends up as the kind of the last image or video in the selection. An
                        // item of any other MIME type leaves type unchanged, though its path was
                        // already added above.
                        if(localMedia.mimeType.contains("video/")){
                            Log.i("selectFile", " file is video")
                            type = "video"
                        }else if (localMedia.mimeType.contains("image/")){
                            Log.i("selectFile", " file is image")
                            type = "img"
                        }else {
                            Log.i("selectFile", " file is other  ${localMedia.mimeType}")
                            continue
                        }
                    }
                    // Runs inside apply, so this is the path list. If the selection held no image
                    // or video, type stays empty and mediaUpLoad builds no entries.
                    mediaUpLoad(this,type)
                }
            }
        }


    }

    /**
     * For "video" the first path is treated as the video: a frame is saved to a jpg whose path is
     * appended, so the list becomes video then frame, and a MediaEntry records both paths plus the
     * dimensions. For "img" every path gets a "pic" entry with the path as both org and extra. The
     * path list is what pubMedia sends.
     */
    private fun mediaUpLoad(media:ArrayList<String>,tag :String) {
        val mediaEntry = ArrayList<MediaEntry>()
        if(tag=="video"){
            val firstframe = getVideoFirstframe(mContext!!,media[0])
            media.add(firstframe)
            val size = getVideoSize(media[0])
            val m = MediaEntry()
            m.extra = firstframe
            m.type = "video"
            m.org = media[0]
            size?.apply {
                m.width = first
                m.height = second
            }
            mediaEntry.add(m)
        }else if(tag=="img" ){
            for (m in media){
                val e=MediaEntry()
                e.type="pic"
                e.org=m
                e.extra=m
                mediaEntry.add(e)
            }
        }
        // Shows a progress dialog with the given message while uploading; only a reply whose stat
        // is "ok" and which carries a record rebuilds the page.
        val callback = object : DialogCallback<BaseEntry<HomeMediaEntry>>(activity,"文件上传中...") {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>) {
                if (response.body().stat == "ok") {
                    response.body().record?.apply {
                       setUserData()
                    }
                }
            }
        }
        HomeMediaModel.pubMedia(this,media,callback)

    }

    /**
     * Writes a frame of the video to a new jpg named by the current time in milliseconds under the
     * app's store path, then returns that path. The retriever is released in finally whether or
     * not decoding throws, and a throw propagates to the caller.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val storePath =
            FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputP)
            val frameAtTime = retriever.getFrameAtTime()
            BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, storePath)
        } finally {
            retriever.release()
        }
        return storePath
    }

    /**
     * Reads width and height from the video's metadata, treating a missing value as 0, and returns
     * them as a pair.
     */
    fun getVideoSize(inputP: String): Pair<Int, Int>? {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(inputP)
            val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toInt() ?: 0
            val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?.toInt() ?: 0
            val frameAtTime = mmr.frameAtTime
            // If either dimension is 0, falls back to the decoded frame's size. For example,
            // metadata giving 1280 by 0 with a 1280x720 frame returns (1280, 720). If no frame
            // decodes, the zero pair is returned as is.
            if ((width == 0 || height == 0) && frameAtTime != null) {
                return Pair(frameAtTime.width, frameAtTime.height)
            }
            return Pair(width, height)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            mmr.release()

        }
        return null
    }


    /**
     * Sends the paths through SetInfoModel.addImg. A successful reply carrying userinfor replaces
     * the application's cached user and posts RefreshInfoEvent, which refreshInfo turns into a
     * rebuild. An empty list sends nothing.
     */
    private fun addUserPic(uploadD: ArrayList<String>) {
        if(uploadD.isNotEmpty()){
            SetInfoModel.addImg(this,uploadD,object :JsonCallback<BaseEntry<UserEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if(response.isSuccessful){
                        response.body().userinfor?.apply {
                            mApplication.userEntry=this
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }
            })
        }
    }

    /**
     * Delivered on the main thread, since setUserData touches views; each event clears and
     * rebuilds both the header and the album.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
         setUserData()
    }
    private fun takePhoto() {
        // Stays true until a result arrives. Any result within the 200 ms delay stops the permission
        // dialog from appearing.
        var permissionOpen =true
        // The block given to request posts the delayed dialog check through the nickname view,
        // which serves only as a handle for the delay.
        val observable = RxPermissionsUtils.request(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ){
            requireView().findViewById<QzTextView>(R.id.ft_mine_nick).postDelayed({
                if(permissionOpen)(activity as BaseActivity).permissionDialog.show()
            },200)
        }
        // On a result the flag is cleared first. A grant opens the picker with REQUEST_SELECT_HEAD
        // so onActivityResult receives the choice, a denial shows a toast, and the dialog is
        // dismissed in both cases.
        observable?.subscribe(Consumer { granted ->
            permissionOpen=false
            if (granted) {
                PictureSelectorUtils.open(
                    this, 0, 0, 0,
                    false, false,
                    PictureSelectorUtils.pictureSelectorBiliBiliStyle,
                    REQUEST_SELECT_HEAD
                )

            } else {
                TipsUtil.showToast(mContext,"未获取到相关权限")
            }
            (activity as BaseActivity).permissionDialog.dismiss()
        })
    }

    /**
     * Layout inflated by the base fragment; every view id looked up in this class must exist in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.ft_mine2
    }


    /**
     * Holds one shared instance: newInstance creates it on the first call and afterwards returns
     * the same object, each time replacing its arguments with the given bundle, which may be null.
     */
    companion object {

        private var fragment: MineFragment? = null

        private fun getFragment(): MineFragment {
            if (fragment == null) {
                fragment = MineFragment()
            }
            return fragment!!
        }

        fun newInstance(bundle: Bundle?): MineFragment {
            getFragment()
            fragment!!.setArguments(bundle)
            return getFragment()
        }
    }


}
