/*
 * Shows a date-grouped list of uploaded media, lets the user select rows for deletion, and lets
 * them add new images or a video. initData calls getMyUpMediaData, which always starts the list
 * with a header row and an add row and then appends the server's records; the adapter holds that
 * list plus a set of selected positions, selPos. Tapping the add row asks for permissions and
 * opens the picker, and onActivityResult passes the chosen paths to mediaUpLoad. Deletion runs
 * through the runnable field: the delete button stores a pending action, and the confirm dialog
 * posts it only when sure is tapped.
 */
package com.dalritec.social.view.mine

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.MyUpMediaEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.mine.adapter.MyUpMediaAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar


class MyUpMediaActivity : BaseActivity() {
    /**
     * Assigned in initView; every later handler reads its data and selPos.
     */
    lateinit var adapter : MyUpMediaAdapter
    /**
     * Tracks whether delete mode is on, and changeDelModel copies it into adapter.openDel so rows
     * can draw their selection state.
     */
    var openDel = false
    /**
     * Tracks whether the select-all button last selected everything; changeDelModel resets it to
     * false when delete mode is left.
     */
    var delAll = false
    /**
     * Given to the picker in takePhoto and matched in onActivityResult, so only picker results
     * reach mediaUpLoad.
     */
    val REQUEST_UPLOAD_MEDIA = 101
    lateinit var dialog : DelSureDialog

    override fun getMyRootView(): View? {
        return findViewById<LinearLayout>(R.id.myup_rootView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_upmedia
    }

    override fun initView() {
        findViewById<Topbar>(R.id.myup__bar).setTitle("防渣故事")
        // Starts with no data; getMyUpMediaData fills it later through setNewData.
        adapter = MyUpMediaAdapter(null)
        val tv = TextView(mContext)
        tv.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.transparent
            )
        )
        tv.visibility = View.INVISIBLE
        tv.textSize = 18f
        // The footer is an invisible TextView, so it adds only blank space below the last row.
        adapter.setFooterView(tv)
        findViewById<RecyclerView>(R.id.myup_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.myup_ry).adapter = adapter
        // The dialog reports clicks on these two ids, and only the sure id runs the pending
        // action.
        dialog = DelSureDialog(mContext,intArrayOf(R.id.dlg_normal_del_cancel,R.id.dlg_normal_del_sure))
        dialog.onBaseDialogItemClickListener=object : BaseDialog.OnBaseDialogItemClickListener{
            override fun onBaseDialogItemClick(baseDialog: BaseDialog?, view: View) {
                dialog.dismiss()
                if (view.id==R.id.dlg_normal_del_sure){
                    // post queues the action on the RecyclerView's message queue, so it runs after
                    // this handler returns, not inline.
                    findViewById<RecyclerView>(R.id.myup_ry)?.post(runnable)
                    // Resetting to a no-op means a later confirmation does nothing unless the
                    // delete button stores a new action first.
                    runnable = Runnable {  }
                }
            }
        }
    }

    override fun initData() {
       getMyUpMediaData()
    }
    // Item types: 110 date header, 114 add entry, 115 media row
    private fun getMyUpMediaData() {
        // The list is rebuilt on each call and handed whole to setNewData, so a reload replaces
        // the rows instead of appending to them.
        val data = arrayListOf<BaseMultEntry<HomeMediaEntry>>()
        val hme = HomeMediaEntry()
        hme.text="今天"
        data.add(BaseMultEntry(110,hme))
        val media = HomeMediaEntry()
        // Because these two fixed rows always occupy indexes 0 and 1, mediaUpLoad inserts new
        // records at index 2.
        data.add(BaseMultEntry(114,media))
        HomeMediaModel.getMuUpMedia(this,0,object : JsonCallback<BaseEntry<MyUpMediaEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<MyUpMediaEntry>>?) {
                if (response!!.isSuccessful){
                    response.body().list?.apply {
                        forEach{
                            val list = it.contentlist
                            val date = it.date
                            // A group dated today gets no second header, because index 0 already
                            // holds today's header; its rows fall under that first header.
                            if (date!= DateUtils.getCurrentTime_Today()){
                                val hme = HomeMediaEntry()
                                hme.text=date
                                data.add(BaseMultEntry(110,hme))
                            }
                            list.forEach {
                                // Records with null or empty media are skipped, so every 115 row
                                // added here has at least one media item.
                                if (it.media!=null && it.media.isNotEmpty()) {
                                    data.add(BaseMultEntry(115, it))
                                }
                            }
                        }
                    }
                }
                // This runs even when the response fails or the list is null, leaving just the two
                // fixed rows.
                adapter.setNewData(data)
            }

            override fun onError(response: Response<BaseEntry<MyUpMediaEntry>>?) {
                super.onError(response)
                adapter.setNewData(data)
            }
        })
    }


    override fun initEvent() {
        findViewById<Topbar>(R.id.myup__bar).setTbListener(object : TopBarListener{
            override fun onReturn() {
               this@MyUpMediaActivity.finish()
            }

            override fun onTxtClick() {
              changeDelModel()
            }
        })
        findViewById<QzTextView>(R.id.myup_sel).setOnClickListener {
            // When true, this tap clears every selection; when false, it selects every media row.
            if (delAll){
                findViewById<QzTextView>(R.id.myup_sel).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_unsel,0)
                adapter.selPos.clear()
            }else{
                findViewById<QzTextView>(R.id.myup_sel).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_sel,0)
                // Adds only media row positions, not the date header or add-entry rows.
                for (a in adapter.data.withIndex()){
                    if (a.value.itemType==115) adapter.selPos.add(a.index)
                }
            }
            adapter.notifyDataSetChanged()
            // Flipped after the update, so delAll describes what is now selected.
            delAll = !delAll
        }
        findViewById<QzTextView>(R.id.myup_del).setOnClickListener {
            var delid = ""
            if (adapter.selPos.isEmpty()){
                TipsUtil.showToast(mContext,"请选择删除的文件")
                return@setOnClickListener
            }
            for (a in adapter.selPos.withIndex()){
                // Joins the selected ids with commas and no trailing comma, in the order selPos
                // yields them; for example, ids 7 and 9 give "7,9".
                delid+=if (a.index!=adapter.selPos.size-1) "${adapter.data[a.value].bean.id}," else("${adapter.data[a.value].bean.id}")
            }
            // Deletion waits in this runnable until the dialog confirms; selPos is cleared only
            // when it runs, so cancelling keeps the selection.
            runnable=Runnable {
                delHestory(delid)
                adapter.selPos.clear()
            }
            dialog.model = 1
            dialog.show()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (this.adapter.data[position].itemType== 114){
                takePhoto()
            }
        }
        // Flattens the media of every 115 row into one list. num counts the media in 115 rows
        // above the tapped row, so index+num is the tapped item's place in that list. For example,
        // if the rows above hold 3 items and the user taps index 1, the position is 4.
        adapter.nineImgClickListener = { v, row,index,media ->
            val list = arrayListOf<MediaEntry>()
            var num = 0
            this.adapter.data.forEachIndexed { m, bean ->
                if (m<row){
                    if (bean.itemType==115)num+=bean.bean.media.size
                }
                if (bean.itemType==115)list.addAll(bean.bean.media)
            }
            val intent= Intent(mContext,MulMediaActivity::class.java).putExtra("data",list).putExtra("position",index+num)
            val uentry = mApplication.getUserEntry()
            if (uentry!=null)intent.putExtra("id",uentry.uid.toLong())
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,v,"nineImg").toBundle())
        }
    }

    /**
     * Toggles delete mode. Leaving it clears the selection, resets the select-all icon and delAll,
     * and hides the bottom bar; entering it only shows the bar.
     */
    private fun changeDelModel() {
        if (openDel) {
            findViewById<Topbar>(R.id.myup__bar).setRightTxt("管理")
            findViewById<FrameLayout>(R.id.myup_selgp).visibility = View.GONE
            adapter.selPos.clear()
            findViewById<QzTextView>(R.id.myup_sel).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_unsel,0)
            delAll = false
        } else {
            findViewById<Topbar>(R.id.myup__bar).setRightTxt("取消")
            findViewById<FrameLayout>(R.id.myup_selgp).visibility = View.VISIBLE
        }
        openDel = !openDel
        adapter.openDel = openDel
        adapter.notifyDataSetChanged()
    }
    /**
     * The server message is shown for every successful HTTP response. Only stat "ok" reloads the
     * whole list and toggles delete mode through changeDelModel.
     */
    private fun delHestory(delid:String){
        HomeMediaModel.delMedia(this,delid,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
               if (response!!.isSuccessful){
                   TipsUtil.showToast(mContext,response.body().msg.toString())
                   if (response.body().stat=="ok"){
                       getMyUpMediaData()
                       changeDelModel()
                   }
               }
            }
        })
    }

    /**
     * Holds the pending delete action; it stays a no-op until the delete button replaces it.
     */
    var runnable = Runnable {
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_UPLOAD_MEDIA) {
            if (resultCode == RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && selectList.size > 0) {
                    val paths = arrayListOf<String>()
                    var type = ""
                    for (select in selectList) {
                        // androidQToPath is preferred, and the plain path is used when it is null
                        // or empty.
                        var path: String? = select.androidQToPath
                        if (path.isNullOrEmpty()) path = select.path
                        paths.add(path!!)
                        // type comes from the last chosen file that is a video or an image; other
                        // MIME types leave it unchanged. For example, an image followed by a video
                        // gives "video".
                        if (select.mimeType.contains("video/")) {
                            Log.i("selectFile", """ file is video""")
                            type = "video"
                        } else if (select.mimeType.contains("image/")) {
                            Log.i("selectFile", """ file is image""")
                            type = "img"
                        } else {
                            Log.i("selectFile", """ file is other  ${select.mimeType}""")
                        }
                    }
                    mediaUpLoad(paths, type)
                }
            }
        }
    }
    private fun takePhoto() {
        // Starts true and is set false by the subscriber, which lets the delayed runnable tell
        // whether a result has already arrived.
        var isPermitionSuc = true
        RxPermissionsUtils.request(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA) {
            // The permission dialog only shows if no result has been recorded within 200 ms. The
            // subscriber dismisses it whatever the result.
            findViewById<RecyclerView>(R.id.myup_ry).postDelayed(Runnable {
                if (isPermitionSuc) {
                    (activity as BaseActivity).permissionDialog.show()
                } }, 200) }
            .subscribe {
                isPermitionSuc =  false
                if (it) {
                    // The picker's result comes back through onActivityResult with
                    // REQUEST_UPLOAD_MEDIA.
                    PictureSelectorUtils.open(
                        this,
                        0,
                        0,
                        0,
                        false,
                        false,
                        PictureSelectorUtils.getPictureSelectorBiliBiliStyle(),
                        REQUEST_UPLOAD_MEDIA
                    )
                } else {
                    TipsUtil.showToast(mContext, "未获取到相关权限")
                }
                (activity as BaseActivity).permissionDialog.dismiss()
            }
    }
    private fun mediaUpLoad(media: ArrayList<String>, type: String) {
        // The frame path added to media below is also part of what pubMedia receives, e.g.
        // [video, frame].
        val list = arrayListOf<MediaEntry>()
        when (type) {
            "video" -> {
                // Only the first path is treated as the video; the frame image is written to app
                // storage before the upload starts.
                val extra: String = getVideoFirstframe(mContext!!, media[0]);
                media.add(extra);
                // media[0] is still the video, because add appended the frame path at the end.
                val videoSize = getVideoSize(media[0]);
                val me = MediaEntry()
                me.extra = extra
                me.type = type
                me.org = media[0]
                // A null size means the retriever failed, so width and height keep their defaults.
                if (videoSize != null) {
                    me.width = videoSize.first
                    me.height= videoSize.second
                }
                list.add(me)
            }
            "img" -> {
                for (a in media.withIndex()) {
                    val me = MediaEntry()
                    me.type = "pic"
                    me.org = a.value
                    me.extra = a.value
                    list.add(me)
                }
            }
        }
        HomeMediaModel.pubMedia(this,media, object : DialogCallback<BaseEntry<HomeMediaEntry>>(activity,"文件上传中...") {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                // On "ok", the returned record is placed at index 2, just after the header and add
                // rows, without reloading the list.
                if (response!!.body().stat=="ok"){
                    response.body().record?.apply {
                      adapter.addData(2,BaseMultEntry<HomeMediaEntry>(115,this))
                    }
                }
            }
        })
    }
    /**
     * Saves the frame returned by frameAtTime() as a .jpg named with the current millisecond time
     * under the store path, and returns that path. release runs in finally, so the retriever is
     * freed even when setDataSource throws, and the exception still reaches the caller.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val output = FileUtils.getStoreFilePath(context)+System.currentTimeMillis() + ".jpg";
        val mmr =  MediaMetadataRetriever();
        try {
            mmr.setDataSource(inputP);
            BitmapUtils.saveSmallBitmap2SDCard(mmr.frameAtTime,output);
        } finally {
            mmr.release()
        }
        return output;
    }

    /**
     * Reads width and height from metadata, treating a missing key as 0. If either is 0 and a
     * frame decodes, the frame's size is used instead; for example, missing metadata and a
     * 1280x720 frame give (1280, 720). If neither helps, the result is (0, 0). Any exception is
     * printed and gives null, and release always runs.
     */
    fun getVideoSize(inputP: String): Pair<Int, Int>? {
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(inputP)
            val width: Int = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            var height: Int = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            val bitmap = retriever.frameAtTime
            if ((width == 0 || height == 0) && bitmap != null) {
                return Pair(bitmap.width, bitmap.height)
            }
            return Pair(width, height)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever?.release()
        }
        return null
    }
}
