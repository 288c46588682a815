/*
 * Shows a paged list of media entries from one of three sources, chosen by the "type" argument:
 * "my", "unread" or "read". Each source is routed to a HomeMediaModel or HestoryModel call.
 * setData loads the first page from offset 0, and loadMoreData appends later pages; entries
 * without media are dropped in both. Single and multiple deletes share one DelSureDialog: the
 * triggering handler stores its action in runnable, and confirming the dialog posts that action to
 * the RecyclerView. Delete mode and select-all are toggled here and mirrored to the host through a
 * cast to MediaListActivity, so the fragment must be hosted by that activity.
 */
package com.dalritec.social.view.mine.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.HestoryModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.mine.AllMediaActivity
import com.dalritec.social.view.mine.MediaListActivity
import com.dalritec.social.view.mine.OpusDetailActivity
import com.dalritec.social.view.mine.adapter.MediaStatAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog

import com.lzy.okgo.model.Response


/*
* 稿件列表 类别 我的稿件 或者 我浏览的 或者未浏览的
* */
class MediaListFragment : BaseFragment() {

    /**
     * Created in initView; initEvent, loadMoreData and the delete paths all assume it already
     * exists.
     */
    lateinit var adapter : MediaStatAdapter
    lateinit var dialog : DelSureDialog
    var openDel=false //是否打开删除模式
    var delAll=false //删除所有

    /**
     * Pending action for the delete dialog, replaced by each delete request and run only when the
     * user confirms.
     */
    var runnable: Runnable = Runnable {}

    /**
     * Overwritten in initView from the arguments; it selects the source endpoints for loading,
     * deleting and the detail screen.
     */
    private var type ="my"

    // 已加载但因没有媒体而未显示的条数
    private var skipped = 0

    companion object {
        /**
         * Stores the type in the arguments so that initView can read it.
         */
        fun newInstance(type: String): MediaListFragment {
            val fragment = MediaListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.ft_media_list

    override fun initView() {
        type = arguments?.getString("type").toString()

        adapter = MediaStatAdapter(null).apply {
            setEnableLoadMore(true)
            model = type
            emptyView= LayoutInflater.from(this@MediaListFragment.mContext).inflate(R.layout.layout_msg_empty, null, false).apply {
                findViewById<ImageView>(R.id.layout_empty_img).setImageResource(R.mipmap.ic_empty_pubmedia)
            }
        }

        // LinearLayoutManager gives the list a single column.
        requireView().findViewById<RecyclerView>(R.id.ft_mlist_ry).let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
        }

        // Only the cancel and confirm ids are registered as clickable, and either one closes the
        // dialog.
        dialog= DelSureDialog(mContext, dialogClick = intArrayOf(R.id.dlg_normal_del_cancel,R.id.dlg_normal_del_sure)).apply {
            setOnBaseDialogItemClickListener { _, view ->
                this@MediaListFragment.dialog.dismiss()
                if (view.id == R.id.dlg_normal_del_sure) {
                    // post receives the current runnable instance before it is reset. Resetting
                    // means a later confirm without a new request does nothing.
                    requireView().findViewById<RecyclerView>(R.id.ft_mlist_ry)?.post(runnable)
                    runnable = Runnable {}
                }
            }
        }
    }

    override fun initEvent() {
        adapter.setOnLoadMoreListener({ loadMoreData() }, requireView().findViewById<RecyclerView>(R.id.ft_mlist_ry))

        // 设置删除item点击事件
        adapter.setOnDelClickListener { view, position ->
            runnable = Runnable {
                // The id is read when the confirmed action runs, using the position captured when
                // the delete icon was clicked.
                delMedia(adapter.data[position].id, position)
            }
            dialog.show()
        }

        // 设置item稿件点击事件
        adapter.setOnMypicItemClickListener { view, entry, position ->
            val data=adapter.data
            // The whole current list is copied into an ArrayList with the tapped position. "my"
            // opens OpusDetailActivity and the other types open AllMediaActivity, both with the
            // shared element named "nineImg".
            if(type == "my"){
                startActivity(Intent(mContext, OpusDetailActivity::class.java).putExtra("data",
                    ArrayList(data)).putExtra("position",position),
                    ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
            }else{
                startActivity(Intent(mContext, AllMediaActivity::class.java).putExtra("data",
                    ArrayList(data)).putExtra("position",position),
                    ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
            }
        }

        //设置长点击
        adapter.setOnItemLongClickListener { adapter,
                                             view,
                                             position->
             openDel=false
            // openDel is forced to false first, so changeDelModel flips it to true and a long
            // press always enters delete mode rather than toggling.
            changeDelModel()
            // Returning true consumes the long press.
            return@setOnItemLongClickListener true
        }

    }

    override fun initData() {
        setData()
    }


    // 切换删除模式
    fun changeDelModel(){
        (activity as MediaListActivity).changeDelModel(openDel)
        // The activity receives the value from before the flip. Leaving delete mode (openDel true)
        // also drops any selection and the select-all state.
        if(openDel)
        {
            adapter.selPos.clear()
            delAll=false
        }
        openDel=!openDel
        adapter.openDel=openDel
        adapter.notifyDataSetChanged()

    }

    /**
     * Same pattern as changeDelModel: the activity receives the old delAll value, and the flag
     * flips only after the selection is updated.
     */
    fun changeDelAll(){
        (activity as MediaListActivity).changeAllModel(delAll)
        if(delAll){
            adapter.selPos.clear()
        }else{
            // Selecting all adds every index currently in adapter.data; later pages are not
            // included.
            adapter.data.forEachIndexed { index,  data->
                adapter.selPos.add(index)
            }
        }
        adapter.notifyDataSetChanged()
        delAll=!delAll
    }

    fun delData(){
        // With no selection, a toast is shown and no dialog opens.
        if(adapter.selPos.isNullOrEmpty()){
            TipsUtil.showToast(mContext,"请选择删除的文件")
            return
        }
        var ref:String=""
        adapter.selPos.forEachIndexed { index,it->
            var entry= adapter.data[it]
            // Ids are joined with commas and no trailing comma, in selPos order. For example,
            // indices 0 and 2 holding ids 11 and 15 give "11,15".
            ref+=(if(index != adapter.selPos.size -1) "${entry.id}," else entry.id.toString())
        }
        // The selection is cleared only if the delete is confirmed; cancelling keeps it.
        runnable = Runnable {
                delMulMedia(ref)
                adapter.selPos.clear()
        }
        dialog.show()
    }


    //设置数据
    private fun setData() {
        // 定义回调对象，处理结果
        val o = object : JsonCallback<BaseEntry<HomeMediaEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>) {
                Log.i("MediaListActivity_1","---------------------onSuccess")
                if(response.isSuccessful){
                    val dlist=response.body().list
                    val sourseList=ArrayList<HomeMediaEntry>().apply {
                        // Entries whose media is null or empty are left out of the list.
                        dlist?.forEach { if(!it.media.isNullOrEmpty()) add(it) }
                    }
                    // Resets the count for a fresh first page. For example, 10 returned entries
                    // with 2 lacking media show 8 rows and set skipped to 2.
                    skipped = (dlist?.size ?: 0) - sourseList.size
                    adapter.setNewData(sourseList)
                }
            }
        }

        // Any other type value sends no request.
        when(type){
            "my"->{ HomeMediaModel.getMyMedia(this, 0, o) }
            "unread"->{ HestoryModel.getUnVisitList(this, 0, o) }
            "read"->{ HestoryModel.getVisitList(this, 0, o) }
        }
    }


    fun logLong(tag: String, message: String) {
        val max_str_length = 1000
        // 分段打印出log日志
        for (i in 0..(message.length / max_str_length)) {
            val start = i * max_str_length
            var end = (i + 1) * max_str_length
            end = if (end > message.length) message.length else end
            Log.d(tag, message.substring(start, end))
        }
    }

    //加载更多数据
    private fun loadMoreData() {
        // An empty list ends loading at once without a request.
        if (adapter.data.isNotEmpty()) {
            // 以当前已加载的条数作为起始位置
            val start = adapter.data.size + skipped
            // 定义回调对象，处理结果
            val o = object : JsonCallback<BaseEntry<HomeMediaEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>) {
                    Log.i("MediaListActivity_1","---------------------onSuccess")
                    if(response.isSuccessful){
                        val dlist=response.body().list
                        val sourseList=ArrayList<HomeMediaEntry>().apply {
                            dlist?.forEach { if(!it.media.isNullOrEmpty()) add(it) }
                        }
                        // Accumulates skipped entries so that the next offset still counts them.
                        skipped += (dlist?.size ?: 0) - sourseList.size
                        if (sourseList.isNotEmpty()) {
                            adapter.addData(sourseList)
                            adapter.loadMoreComplete()
                        } else {
                            // An empty filtered page ends loading. This includes a page whose
                            // entries all lacked media.
                            adapter.loadMoreEnd(true)
                        }
                    }
                }
            }

            when(type){
                "my"->{ HomeMediaModel.getMyMedia(this, start, o) }
                "unread"->{ HestoryModel.getUnVisitList(this, start, o) }
                "read"->{ HestoryModel.getVisitList(this, start, o) }
            }

        } else {
            // true is passed to loadMoreEnd in both end-of-data paths.
            adapter.loadMoreEnd(true)
        }
    }

    // 调用删除稿件
    private fun delMedia(id:Long,pos:Int) {
        // 定义回调对象，处理结果
        val o = object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if(response.isSuccessful){
                    TipsUtil.showToast(mContext,"${response.body().msg}")
                    // The server message is shown either way, but the row is removed only when
                    // stat is "ok".
                    if(response.body().stat=="ok"){
                        adapter.remove(pos)
                    }
                }
            }
        }

        when(type){
            "my"->{ HomeMediaModel.delMedia(this, id.toString(), o) }
            "unread"->{
                Log.i("mediaListFt","--------one:"+id)
                HestoryModel.delUnVisit(this, id.toString(), o) }
            "read"->{ HestoryModel.delVisit(this, id.toString(), o) }
        }
    }

    private fun delMulMedia(delid:String) {
        // 定义回调对象，处理结果
        val o = object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if(response.isSuccessful){
                  TipsUtil.showToast(mContext,"${response.body().msg}")
                    // After a multiple delete, the first page is reloaded rather than removing
                    // rows locally; setData also resets skipped.
                    setData()
                    // changeDelModel flips the mode, so this leaves delete mode when it was on.
                    changeDelModel()
                }
            }
        }

        when(type){
            "my"->{ HomeMediaModel.delMedia(this, delid, o) }
            "unread"->{
                Log.i("mediaListFt","--------more:"+delid)
                HestoryModel.delUnVisit(this, delid, o) }
            "read"->{ HestoryModel.delVisit(this, delid, o) }
        }
    }

    fun addNewData(entry:HomeMediaEntry) {
        // May be called before initView has run; in that case the entry is only logged as an error
        // and not kept.
        if (::adapter.isInitialized) {
            adapter.addData(0,entry)
            // The new entry is inserted at index 0, and the list scrolls to it.
            requireView().findViewById<RecyclerView>(R.id.ft_mlist_ry)?.scrollToPosition(0)
        } else {
            Log.e("MFragment", "Adapter is not initialized yet")
        }
    }



}
