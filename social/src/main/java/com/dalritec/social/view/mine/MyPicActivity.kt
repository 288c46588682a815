/*
 * Shows the signed-in user's pictures and videos, taken from mApplication.userEntry, in a
 * two-column grid, and lets the user upload new media, delete selected or single items, and set an
 * item as cover. Requests that change server state go through SetInfoModel, and on success their
 * callbacks store the returned user info on mApplication and post RefreshInfoEvent, whose
 * subscriber reloads the grid from mApplication.userEntry. Deletion and popup actions are not run
 * in the click handlers: those handlers store a Runnable, and the confirm dialog or popup posts it
 * onto the grid's message queue. Management mode is tracked by openDel and mirrored on the
 * adapter, while delAll tracks the select-all toggle.
 */
package com.dalritec.social.view.mine

import android.Manifest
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
import androidx.recyclerview.widget.SimpleItemAnimator
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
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
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener
import kotlinx.android.synthetic.main.activity_mypic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPicActivity : BaseActivity() {

    /**
     * Its selPos holds indices into adapter.data for the items chosen for deletion, and its
     * openDel is kept equal to the field below.
     */
    lateinit var adapter: MediaAdapter
    var openDel = false
    /**
     * Whether the select-all toggle is on; changeDelModel resets it to false when management mode
     * is left.
     */
    var delAll = false
    override fun getMyRootView(): View = mypic_rootview

    lateinit var dialog: DelSureDialog

    override fun initView() {
        // Starts with no items; initData fills it through setpicData.
        adapter = MediaAdapter(null)
        mypic_ry.setHasFixedSize(true)
        mypic_ry.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                ScreenUtils.dip2px(this, 15f),
                false
            )
        )
        mypic_ry.layoutManager = GridLayoutManager(mContext, 2)
        (mypic_ry.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mypic_ry.adapter = adapter

        dialog = DelSureDialog(mContext, intArrayOf(R.id.dlg_normal_del_cancel, R.id.dlg_normal_del_sure))
        // Posting hands the current Runnable object to the queue, so replacing the field with a
        // no-op right afterwards still lets the stored delete run, and a later confirm without new
        // work does nothing.
        dialog.setOnBaseDialogItemClickListener { _, v ->
            dialog.dismiss()
            when (v.id) {
                R.id.dlg_normal_del_sure -> {
                    mypic_ry?.post(runnable)
                    runnable = Runnable { }
                }
            }
        }

        // Shown on long-press; its two options post setTopRunnable or delRunnable, which the
        // long-press handler has just built for the pressed item.
        popupWindow = BasePopupWindow(mContext)
        val popView = LayoutInflater.from(mContext).inflate(
            R.layout.layout_set_pic_top,
            null, false
        )
        popupWindow.contentView = popView
        popupWindow.showAnimMode = 1
        popView.findViewById<QzTextView>(R.id.layout_set_pic_top).setOnClickListener {
            mypic_ry.post(setTopRunnable)
            popupWindow.dismiss()
        }
        popView.findViewById<FrameLayout>(R.id.layout_set_pic_del).setOnClickListener {
            mypic_ry.post(delRunnable)
            popupWindow.dismiss()
        }
    }

    // Pending action run once the delete dialog is confirmed
    var runnable: Runnable = Runnable { }
    var delRunnable: Runnable = Runnable { }
    var setTopRunnable: Runnable = Runnable { }
    lateinit var popupWindow: BasePopupWindow

    override fun initData() {
        setpicData()
    }

    var data: ArrayList<MediaEntry> = ArrayList()
    /**
     * Replaces data with a new list, so the list passed to MulMediaActivity matches the last
     * refresh; if userEntry or its pic is null the grid becomes empty.
     */
    private fun setpicData() {
        data = ArrayList()
        mApplication.userEntry?.pic?.forEach {
            data.add(it)
        }
        adapter.setNewData(data)
    }

    override fun initEvent() {
        mypic_bar.setTbListener(object : TopBarListener {
            override fun onReturn() {
                finish()
            }

            override fun onTxtClick() {
                changeDelModel()
            }
        })

        mypic_head_upload.setOnClickListener {
            selPic()
        }

        // Select-all toggle: when it is on, tapping clears the selection; otherwise every index of
        // adapter.data is added to selPos, and delAll is flipped afterwards.
        mypic_sel.setOnClickListener {
            if (delAll) {
                mypic_sel.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_mul_unsel,
                    0
                )
                adapter.selPos.clear()

            } else {
                mypic_sel.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_mul_sel,
                    0
                )
                adapter.data.forEachIndexed { i, _ ->
                    adapter.selPos.add(i)
                }
            }
            adapter.notifyDataSetChanged()
            delAll = !delAll
        }

        mypic_del.setOnClickListener {
            // Joins the selected ids in selPos order with commas and no trailing comma, e.g.
            // selected items with ids "11" and "13" give "11,13".
            var delid = ""
            if (adapter.selPos.isEmpty()) {
                TipsUtil.showToast(mContext, "请选择删除的文件")
                return@setOnClickListener
            }
            adapter.selPos.forEachIndexed { i, it ->
                delid += if (i != adapter.selPos.size - 1) {
                    adapter.data[it].id.plus(",")
                } else {
                    adapter.data[it].id
                }
            }
            // The delete is deferred until the dialog is confirmed; selPos is cleared once the
            // request is sent, not when it succeeds.
            runnable = Runnable { delMedia(delid);adapter.selPos.clear() }
            dialog.model = 1
            dialog.show()
        }

        // The pressed item's id is captured in both popup actions, then the popup opens 35dp right
        // of and 65dp below the item's top-left screen corner; returning true consumes the
        // long-press.
        adapter.setOnItemLongClickListener { _, view, position ->
            val data = adapter.data[position]
            delRunnable = Runnable {
                delMedia(data.id)
            }
            setTopRunnable = Runnable {
                setPicTop(data.id)
            }
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            popupWindow.showAtLocation(
                view, Gravity.NO_GRAVITY,
                location[0] + ScreenUtil.dip2px(mContext, 35),
                location[1] + ScreenUtil.dip2px(mContext, 65)
            )
            true
        }

        // Both click paths open MulMediaActivity with the whole data list and the tapped position,
        // using a shared-element transition named "nineImg" from the tapped view.
        adapter.onMypicItemClickListener = { view: View?, _: MediaEntry?, position: Int ->
            val intent = Intent(mContext, MulMediaActivity::class.java)
                .putExtra("data", this@MyPicActivity.data)
                .putExtra("position", position)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg")
                    .toBundle()
            )
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, MulMediaActivity::class.java)
                .putExtra("data", this@MyPicActivity.data)
                .putExtra("position", position)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg")
                    .toBundle()
            )
        }
    }

    /**
     * Asks the server to make the media with this id the cover, shows the server's message, and
     * when the response carries user info stores it and posts RefreshInfoEvent so refreshInfo
     * reloads the grid.
     */
    private fun setPicTop(string: String) {
        SetInfoModel.setPicCover(this, string, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                    response.body().userinfor?.let {
                        mApplication.loginEntry?.userinfor = it
                        mApplication.userEntry = it
                        EventBus.getDefault().post(RefreshInfoEvent())
                    }
                }
            }
        })
    }

    /**
     * Leaving management mode clears the selection, resets the select-all icon and delAll, so the
     * next entry starts with nothing selected.
     */
    private fun changeDelModel() {
        if (openDel) {
            mypic_bar.setRightTxt("管理")
            mypic_selgp.visibility = View.GONE
            adapter.selPos.clear()
            mypic_sel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_mul_unsel,
                0
            )
            delAll = false
        } else {
            mypic_bar.setRightTxt("取消")
            mypic_selgp.visibility = View.VISIBLE
        }
        openDel = !openDel
        // The adapter reads its own copy of the mode, so it is updated before the full redraw.
        adapter.openDel = openDel
        adapter.notifyDataSetChanged()
    }

    /**
     * Matched in onActivityResult to recognise results coming back from the picker.
     */
    private val REQUEST_SEL_PIC: Int = 0x83

    /**
     * Requests storage and camera permission and, if granted, opens the picker with
     * REQUEST_SEL_PIC; a refusal shows a toast and the permission dialog is dismissed in both
     * cases.
     */
    private fun selPic() {
        // granted starts true and is read 200 ms after the request callback, so the permission
        // dialog is shown only if no result has reached subscribe by then.
        var granted = true
        RxPermissionsUtils.request(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ) { _ ->
            mypic_ry.postDelayed({
                if (granted) {
                    (activity as BaseActivity).permissionDialog.show()
                }
            }, 200)
        }.subscribe {
            // Clearing the flag here stops the delayed block from showing the permission dialog
            // when the result arrived within 200 ms.
            granted = false
            if (it) {
                PictureSelectorUtils.open(
                    this,
                    style = PictureSelectorUtils.pictureSelectorBiliBiliStyle,
                    requestCode = REQUEST_SEL_PIC
                )
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            (activity as BaseActivity).permissionDialog.dismiss();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, or carry another request code, are left to super.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEL_PIC -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList != null && selectList.size > 0) {
                        val uploadD: ArrayList<String> = ArrayList()
                        var type = ""
                        for (media in selectList) {
                            // Prefers androidQToPath and falls back to path when it is null or
                            // empty.
                            var path = media.androidQToPath
                            if (path == null || path.isEmpty()){
                                path = media.path
                            }
                            uploadD.add(path)
                            // type is overwritten on each item, so after the loop it reflects the
                            // last item with a video or image mime type, e.g. image then video
                            // gives "video"; items of other types are still added to uploadD.
                            if (media.mimeType.contains("video/")) {
                                Log.i(
                                    "selectFile",
                                    " file is video"
                                )
                                type = "video"
                            } else if (media.mimeType.contains("image/")) {
                                Log.i(
                                    "selectFile",
                                    " file is image"
                                )
                                type = "img"
                            } else {
                                Log.i(
                                    "selectFile",
                                    " file is other  " + media.mimeType
                                )
                            }
                        }

                        addUserPic(uploadD, type)
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread and reloads the grid from mApplication.userEntry, which the success
     * callbacks update before posting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(refreshInfoEvent: RefreshInfoEvent) {
        setpicData()
    }

    private fun addUserPic(
        uploadD: ArrayList<String>,
        type: String
    ) {
        // For "video" a frame is taken from the first path and the saved jpg path appended, e.g.
        // ["/a.mp4"] becomes ["/a.mp4", store path + millis + ".jpg"], so the request sends the
        // media paths followed by the thumbnail.
        if (type == "video") {
            uploadD.add(
                getVideoFirstframe(
                    mContext,
                    uploadD[0]
                )
            )
        }
        if (uploadD.isNotEmpty()) {
            SetInfoModel.addImg(
                this,
                uploadD,
                object : JsonCallback<BaseEntry<UserEntry>>() {
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                        if (response.isSuccessful) {
                            response.body().userinfor?.let {
                                mApplication.loginEntry?.userinfor = it
                                mApplication.userEntry = it
                                EventBus.getDefault().post(RefreshInfoEvent())
                            }


                        }
                    }
                })
        }
    }

    /**
     * Takes one id or a comma-separated list from the delete button; shows the server message, and
     * only when stat is "ok" stores the returned user info and posts RefreshInfoEvent.
     */
    private fun delMedia(string: String) {
        SetInfoModel.delImg(
            activity,
            string,
            object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful) {
                        TipsUtil.showToast(mContext, response.body().msg!!)
                        if (response.body().stat == "ok") {
                            mApplication.loginEntry?.userinfor = response.body().userinfor
                            mApplication.userEntry = response.body().userinfor
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }

                }

            })
    }

    /**
     * Builds the output path from the store directory plus the current time in milliseconds, saves
     * the frame from frameAtTime to it and returns that path.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val path =
            FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val retriever =
            MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputP)
            BitmapUtils.saveSmallBitmap2SDCard(
                retriever.frameAtTime,
                path
            )
        } finally {
            // The retriever is released even if setDataSource or saving throws; the exception
            // still propagates to the caller.
            retriever.release()
        }
        return path
    }


    override fun getLayoutId(): Int = R.layout.activity_mypic

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit animation replaces the default transition for this
        // close.
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }
}
