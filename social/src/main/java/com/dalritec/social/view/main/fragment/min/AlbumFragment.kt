/*
 * Shows a user's photos in a two-column grid and lets the logged-in user upload, delete or pin
 * them. Both initData and the RefreshInfoEvent subscriber pick a UserEntry and pass it to
 * loadData. loadData shows the logged-in user's pictures straight away and fetches any other user
 * from the server first. A long press stores id-bound actions in delRunnable and setTopRunnable,
 * which the popup buttons then post. Each successful server change replaces the cached user in
 * mApplication and posts RefreshInfoEvent, which reloads the grid. Uploads go selPic, then
 * PictureSelector, then onActivityResult, then resolveUploadPath for each item, then addUserPic.
 */
package com.dalritec.social.view.main.fragment.min

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.GlideEngine
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView
import java.io.File
import kotlinx.android.synthetic.main.ft_album.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumFragment : BaseFragment() {
    lateinit var adapter: MediaAdapter
    /**
     * Set by loadData by comparing uids, and decides whether the upload button is shown.
     */
    private var isCurrentUser = false
    /**
     * Built in initView; the long-click handler and the popup buttons both need it to exist first.
     */
    lateinit var popupWindow: BasePopupWindow
    private var scrollPosition = 0
    /**
     * Request code that onActivityResult checks to recognise the gallery result started in selPic.
     */
    private val REQUEST_SEL_PIC = 0x83

    fun scrollToTop() {
        // Queued on the view with a 100 ms delay rather than run at once, so the scroll happens
        // after work already posted to the view.
        album_recycler_view.postDelayed({
            album_recycler_view.scrollToPosition(0)
        }, 100)
    }

    override fun initView() {
        adapter = MediaAdapter(null)
        album_recycler_view.setHasFixedSize(true)
        // Two columns with 15 dp gaps; the false argument leaves no spacing on the outer edges.
        album_recycler_view.addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dip2px(mContext, 15f), false)) //设置照片墙间距
        // This later call is the one in effect, so the earlier setHasFixedSize(true) has no
        // lasting result.
        album_recycler_view.setHasFixedSize(false)
        // Vertical scrolling is switched off, so the grid never scrolls on its own.
        album_recycler_view.layoutManager = object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        album_recycler_view.adapter = adapter
        // The adapter shows this view whenever its data list is empty, for example a user with no
        // pictures.
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_full_height, null, false)
        adapter.emptyView = emptyView

        popupWindow = BasePopupWindow(mContext)
        val picTopView = LayoutInflater.from(mContext).inflate(R.layout.layout_set_pic_top, null, false)
        popupWindow.contentView = picTopView
        popupWindow.showAnimMode = 1
        // Each popup button posts whatever runnable the most recent long press stored, so it acts
        // on that item's id.
        picTopView.findViewById<QzTextView>(R.id.layout_set_pic_top).setOnClickListener {
            album_recycler_view.post(setTopRunnable)
            popupWindow.dismiss()
        }
        picTopView.findViewById<FrameLayout>(R.id.layout_set_pic_del).setOnClickListener {
            album_recycler_view.post(delRunnable)
            popupWindow.dismiss()
        }
        // Opens the viewer with the whole current list and the tapped index, using "nineImg" as
        // the shared-element transition name.
        adapter.onMypicItemClickListener = { v, item, position ->
            val intent = Intent(mContext, MulMediaActivity::class.java)
                .putExtra("data", adapter.data as ArrayList<MediaEntry>)
                .putExtra("position", position)
            val options = ActivityOptions.makeSceneTransitionAnimation(
                activity, v, "nineImg"
            )
            startActivity(intent, options.toBundle())
        }
        // Captures the pressed item's id in fresh runnables before showing the menu; returning
        // true consumes the long press.
        adapter.setOnItemLongClickListener { _, view, position ->
            val entry = adapter.data[position]
            delRunnable = Runnable {
                delMedia(entry.id)
            }
            setTopRunnable = Runnable {
                setPicTop(entry.id)
            }
            val locations = IntArray(2)
            view.getLocationOnScreen(locations)
            // Places the popup 35 dp right of and 65 dp below the pressed cell's top-left screen
            // corner.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (locations[0] + ScreenUtil.dip2px(mContext, 35)),
                (locations[1] + ScreenUtil.dip2px(mContext, 65)))
            true
        }
        mypic_head_upload.setOnClickListener { selPic() }
    }

    /**
     * Does nothing until the first long press replaces it.
     */
    var delRunnable: Runnable = Runnable {

    }

    var setTopRunnable: Runnable = Runnable {

    }
    /**
     * Pins a photo as cover. On success it shows the server message and stores the returned user
     * only when one is present. The event then reloads this grid.
     */
    private fun setPicTop(id: String) {
        SetInfoModel.setPicCover(this, id, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                    val info = response.body().userinfor
                    if (info != null) {
                        mApplication.loginEntry?.userinfor = info
                        mApplication.userEntry = info
                        EventBus.getDefault().post(RefreshInfoEvent())
                    }
                }
            }
        })
    }

    /**
     * Unlike setPicTop, the cached user is replaced only when the body's stat is "ok"; the server
     * message is shown in every successful response.
     */
    private fun delMedia(id: String) {
        SetInfoModel.delImg(mContext!!, id, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(mContext, response.body().msg!!)
                    response.body().run {
                        if (stat == "ok") {
                            mApplication.loginEntry?.userinfor = userinfor
                            mApplication.userEntry = userinfor
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }
            }
        })
    }

    /**
     * Posted to the view so loadData runs once the view exists. The "userEntry" argument is used
     * if present, otherwise the logged-in user.
     */
    override fun initData() {
        view?.post {
            val user = arguments?.getSerializable("userEntry") as? UserEntry ?: mApplication.userEntry
            user?.let { loadData(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        // Another user's page ("userEntry" argument) keeps that user; otherwise the logged-in
        // user's entry is reloaded.
        val shown = arguments?.getSerializable("userEntry") as? UserEntry
        // For example, an argument user with the same uid as the logged-in user falls through to
        // mApplication.userEntry, which the change handlers have just replaced.
        val user = if (shown != null && shown.uid != mApplication.userEntry?.uid) shown else mApplication.userEntry
        user?.let { loadData(it) }
    }

    /**
     * Returns early when the view is gone, since the synthetic view accesses below need it. The
     * logged-in user is displayed from the given entry; any other user is fetched again by uid and
     * shown from the response.
     */
    fun loadData(entry: UserEntry) {
        if (view == null) {
            println("AlbumFragment view is null, cannot load data")
            return
        }
        isCurrentUser = mApplication.userEntry?.uid == entry.uid
        mypic_head_upload.visibility = if (!isCurrentUser) View.GONE else View.VISIBLE
        if (isCurrentUser) {
            // 使用当前用户的数据直接显示
            displayAlbumData(entry)
        } else {
            // 使用网络请求获取用户数据
            SetInfoModel.getUser(this, entry.uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                    // A null or failed response leaves the grid showing what it had.
                    if (response == null || !response.isSuccessful) return
                    response.body().userinfor?.let { displayAlbumData(it) }
                }
            })
        }
    }

    /**
     * A null pic list gives an empty list, which brings up the empty view.
     */
    private fun displayAlbumData(entry: UserEntry) {
        val picList = ArrayList<MediaEntry>()
        entry.pic?.forEach {
            picList.add(it)
        }
        adapter.setNewData(picList)
    }

    /**
     * Asks for storage and camera permissions. If they are granted, it opens the gallery limited
     * to images, with a camera entry, compression and at most nine picks. The result comes back in
     * onActivityResult.
     */
    private fun selPic() {
        // show is set false by any permission result, so the delayed callback skips the dialog
        // once a result has arrived. The explanation dialog is dismissed once any result arrives.
        var show = true
        RxPermissionsUtils.request(this, arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)) {
            // 延迟弹出权限说明弹框
            album_recycler_view.postDelayed({
                if (show) (activity as? BaseActivity)?.permissionDialog?.show()
            }, 200)
        }.subscribe {
            show = false
            if (it) {
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult under REQUEST_SEL_PIC.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                    .isCamera(true)
                    .compress(true)
                    .maxSelectNum(9)
                    .maxVideoSelectNum(9)
                    .forResult(REQUEST_SEL_PIC)
            }else{
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            (activity as? BaseActivity)?.permissionDialog?.dismiss()
        }
    }


    /**
     * Builds the upload list from the picked items. Items whose path cannot be resolved are
     * dropped. The shared set stops the same non-image path from being added twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            val media = PictureSelector.obtainMultipleResult(data)
            if (media != null && media.size > 0) {
                val list = arrayListOf<String>()
                val usedUploadPaths = hashSetOf<String>()
                // Ends as the kind of the last item whose mime type is recognised. For example,
                // [image, video] gives "video". An unrecognised mime keeps the previous value, and
                // "" remains if none is recognised.
                var type = ""
                for ((index, item) in media.withIndex()) {
                    val uploadPath = resolveUploadPath(item, index, usedUploadPaths)
                    if (!uploadPath.isNullOrEmpty()) {
                        list.add(uploadPath)
                    }
                    type = if (item.mimeType.contains("video/")) {
                        Log.i("selectFile", " file is video")
                        "video"
                    } else if (item.mimeType.contains("image/")) {
                        Log.i("selectFile", " file is image")
                        "img"
                    } else {
                        Log.i("selectFile", " file is other  " + item.mimeType)
                        type
                    }
                }
                // Every item failed to resolve, so nothing is sent.
                if (list.isEmpty()) {
                    TipsUtil.showToast(mContext, "未获取到可上传的图片")
                    return
                }
                addUserPic(list, type)
            }
        }
    }

    /**
     * Images are always copied to a new cache file, so each has its own upload path. Other media
     * use androidQToPath, or path when that is empty. Content URIs are copied to cache and plain
     * file paths are used as they are. Null means the item is skipped.
     */
    private fun resolveUploadPath(item: LocalMedia, index: Int, usedUploadPaths: MutableSet<String>): String? {
        if (item.mimeType.contains("image/")) {
            val cachePath = copyMediaToUniqueCache(item, index) ?: return null
            usedUploadPaths.add(cachePath)
            return cachePath
        }

        val rawPath = if (item.androidQToPath.isNullOrEmpty()) item.path else item.androidQToPath
        if (rawPath.isNullOrEmpty()) return null
        val normalized = if (rawPath.startsWith("content://")) {
            copyContentUriToCache(rawPath, item.mimeType, index)
        } else {
            rawPath
        } ?: return null
        // Set.add returns false for a path already taken by an earlier item, so the duplicate is
        // dropped.
        if (!usedUploadPaths.add(normalized)) return null
        return normalized
    }

    /**
     * Tries originalPath, path, androidQToPath, compressPath and cutPath in that order. The first
     * candidate that copies successfully is used, and null is returned if all of them fail or are
     * empty.
     */
    private fun copyMediaToUniqueCache(item: LocalMedia, index: Int): String? {
        val sourceCandidates = arrayListOf<String>()
        if (item.originalPath.isNullOrEmpty().not()) sourceCandidates.add(item.originalPath)
        if (item.path.isNullOrEmpty().not()) sourceCandidates.add(item.path)
        if (item.androidQToPath.isNullOrEmpty().not()) sourceCandidates.add(item.androidQToPath)
        if (item.compressPath.isNullOrEmpty().not()) sourceCandidates.add(item.compressPath)
        if (item.cutPath.isNullOrEmpty().not()) sourceCandidates.add(item.cutPath)

        sourceCandidates.forEach { candidate ->
            val copiedPath = if (candidate.startsWith("content://")) {
                copyContentUriToCache(candidate, item.mimeType, index)
            } else {
                copyFileToCache(candidate, item.mimeType, index)
            }
            if (!copiedPath.isNullOrEmpty()) {
                return copiedPath
            }
        }
        return null
    }

    /**
     * Returns null for a missing file or any I/O exception, which is logged. The file name joins
     * the current time with the index, so picks copied within the same millisecond still differ.
     * For example, a PNG at index 2 becomes upload_<millis>_2.png.
     */
    private fun copyFileToCache(filePath: String, mimeType: String?, index: Int): String? {
        return try {
            val source = File(filePath)
            if (!source.exists()) return null
            // The extension is chosen from the mime type ignoring case; anything other than png,
            // webp or gif gets ".jpg".
            val ext = when {
                mimeType?.contains("png", true) == true -> ".png"
                mimeType?.contains("webp", true) == true -> ".webp"
                mimeType?.contains("gif", true) == true -> ".gif"
                else -> ".jpg"
            }
            val target = File(mContext!!.cacheDir, "upload_${System.currentTimeMillis()}_${index}${ext}")
            source.inputStream().use { inputStream ->
                target.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            target.absolutePath
        } catch (e: Exception) {
            Log.e("AlbumFragment", "copyFileToCache error: ${e.message}")
            null
        }
    }

    /**
     * Same naming and extension rules as copyFileToCache, but it reads through the
     * ContentResolver.
     */
    private fun copyContentUriToCache(uriString: String, mimeType: String?, index: Int): String? {
        return try {
            val uri = Uri.parse(uriString)
            val ext = when {
                mimeType?.contains("png", true) == true -> ".png"
                mimeType?.contains("webp", true) == true -> ".webp"
                mimeType?.contains("gif", true) == true -> ".gif"
                else -> ".jpg"
            }
            val target = File(mContext!!.cacheDir, "upload_${System.currentTimeMillis()}_${index}${ext}")
            // A null stream returns null from the whole function before the target file is
            // written.
            mContext!!.contentResolver.openInputStream(uri)?.use { inputStream ->
                target.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: return null
            target.absolutePath
        } catch (e: Exception) {
            Log.e("AlbumFragment", "copyContentUriToCache error: ${e.message}")
            null
        }
    }

    /**
     * For video, a JPEG of the first path's frame is appended, so [clip.mp4] becomes [clip.mp4,
     * <store>/<millis>.jpg]. The upload then runs behind a progress dialog. On success it updates
     * the cached user and posts RefreshInfoEvent; on error it shows a failure toast.
     */
    private fun addUserPic(uploadD: ArrayList<String>, type: String?) {
        if (type == "video") {
            uploadD.add(getVideoFirstframe(mContext!!, uploadD.get(0)))
        }
        if (uploadD.isNotEmpty()) {
            SetInfoModel.addImg(mContext!!, uploadD, object : DialogCallback<BaseEntry<UserEntry>>(activity, "上传中...") {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful) {
                        TipsUtil.showToast(mContext, response.body().msg!!)
                        response.body().userinfor?.let {
                            mApplication.loginEntry?.userinfor = it
                            mApplication.userEntry = it
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }

                override fun onError(response: Response<BaseEntry<UserEntry>>?) {
                    super.onError(response)
                    TipsUtil.showToast(mContext, "上传失败，请稍后重试")
                }
            })

        }

    }


    /**
     * Writes a frame of the video into the app's store directory under a timestamp name and
     * returns that path. The retriever is released in finally, but exceptions from setDataSource
     * or saving still reach the caller.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val path = FileUtils.getStoreFilePath(context) + "${System.currentTimeMillis()}.jpg"
        val bitmap: Bitmap?
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(inputP)
            bitmap = media.getFrameAtTime()
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, path)
        } finally {
            media.release()
        }
        return path


    }

    override fun getLayoutId(): Int {
        return R.layout.ft_album
    }

    override fun initEvent() {

    }

    companion object {
        /**
         * The bundle may carry a Serializable "userEntry", which initData and refreshInfo read. A
         * null bundle makes the fragment show the logged-in user.
         */
        fun newInstance(bundle: Bundle?): AlbumFragment {
            val fragment = AlbumFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
