/*
 * Shows a paged list of labels fetched through LabelModel, choosing the endpoint from the "type"
 * argument: null uses getTopic, "hot" uses getHotTopic and sets the adapter's hotModel. initView
 * builds the adapter, RecyclerView and a reusable popup. initData loads offset 0, and initEvent
 * wires click, long-click and load-more handlers, so it needs the adapter from initView. In the
 * null-type mode a long press fills the shared `runnable` field with a pin or unpin call for that
 * label. The popup button posts that runnable, and a successful call reloads the list from offset
 * 0.
 */
package com.dalritec.social.view.label

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelEntry
import com.dalritec.social.model.LabelModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.label.adapter.LabelDynaAdapter
import com.dalritec.social.widget.loadmore.WhiteLoadMoreView
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView

class LabelDynaFragment: BaseFragment() {

    /**
     * null means the user's own labels and "hot" the hot list; any other value makes getData and
     * loadMoreData send no request.
     */
    var type :String? = ""
    lateinit var adapter :LabelDynaAdapter

    lateinit var popView: View
    lateinit var popupWindow: BasePopupWindow

    var runnable = Runnable{}

    override fun initView() {
        // When newInstance received a null bundle, arguments is null and type becomes null.
        type = arguments?.getString("type")
        adapter = LabelDynaAdapter(null)
        adapter.setEnableLoadMore(true)
        if (type == "hot"){
            adapter.hotModel = true
        }
        val view = WhiteLoadMoreView()
        adapter.setLoadMoreView(view)
        adapter.setPreLoadNumber(15)
        requireView().findViewById<RecyclerView>(R.id.ft_label_dyna_ry).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ft_label_dyna_ry).adapter = adapter

        //初始化pop
        popupWindow = BasePopupWindow(mContext)
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_set_topic_top, null, false)
        popupWindow.contentView = popView
        popupWindow.showAnimMode = 1

        // Posts whatever runnable the last long press assigned, so the pin or unpin targets the
        // most recently long-pressed label; before any long press it is the empty default and does
        // nothing.
        popView.findViewById<QzTextView>(R.id.layout_set_top_txt).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.ft_label_dyna_ry).post(runnable)
            popupWindow.dismiss()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.ft_label_dyna
    }

    override fun initData() {
        getData(0)
    }

    override fun initEvent() {
        // Only the null-type list gets the popup; in "hot" mode the handler still returns true,
        // consuming the long press with no popup.
        adapter.setOnItemChildLongClickListener { _, view, position ->
            if (type == null){
                //我的标签
                val entry = adapter.data[position]
                val label = entry.label
                if (entry.top){
                    popView.findViewById<QzTextView>(R.id.layout_set_top_txt).text = "取消置顶"
                    runnable = Runnable { cancelTopicTop(label) }
                }else{
                    popView.findViewById<QzTextView>(R.id.layout_set_top_txt).text = "置顶该标签"
                    runnable = Runnable { setTopicTop(label) }
                }
                // Places the popup near the item's top-right corner: for an item at screen (0,
                // 500) with measuredWidth 1080, x = 1080 minus 90dp in pixels and y = 500 plus
                // 32dp in pixels.
                val local = IntArray(2)
                view.getLocationOnScreen(local)
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    local[0] + view.measuredWidth - ScreenUtil.dip2px(
                        mContext,
                        90
                    ), local[1] + ScreenUtil.dip2px(
                        mContext,
                        32
                    ))
            }
            return@setOnItemChildLongClickListener true
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val label = adapter.data[position].label

            startActivity(
                Intent(mContext, LabelDetailActivity::class.java).putExtra("label", label)
            )
            activity?.overridePendingTransition(
                R.anim.start_anim_enter2,
                R.anim.start_anim_exit2
            )

            // Clears the newcoming flag locally after opening the detail screen and redraws just
            // that row; nothing is sent to the server here.
            adapter.data[position].newcoming = false
            adapter.notifyItemChanged(position)
        }

        // With no items it ends paging immediately; otherwise the offset is the current item
        // count, e.g. 20 loaded items request offset 20.
        adapter.setOnLoadMoreListener({
            if (adapter.data.isEmpty()){
                adapter.loadMoreEnd(true)
            }else{
                loadMoreData(adapter.data.size)
            }
        }, requireView().findViewById<RecyclerView>(R.id.ft_label_dyna_ry))
    }

    /**
     * Replaces the whole list with setNewData; it is used for the first load and after pin
     * changes, always with offset 0, and it does not handle errors.
     */
    private fun getData(offset :Int){
        val callback = object : JsonCallback<BaseEntry<LabelEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<LabelEntry>>) {
                if (response.isSuccessful){
                    val list = response.body().list

                    adapter.setNewData(list)
                }
            }
        }

        if (type == null){
            LabelModel.getTopic(this, offset, callback)
        }else if (type == "hot"){
            LabelModel.getHotTopic(this, offset, callback)
        }

    }

    private fun loadMoreData(offset: Int){
        val callback = object : JsonCallback<BaseEntry<LabelEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<LabelEntry>>) {

                if (response.isSuccessful){
                    val list = response.body().list
                    // A null or empty page marks the end of paging, so no further load-more
                    // requests follow.
                    if (list.isNullOrEmpty()){
                        adapter.loadMoreEnd(true)
                    }else{
                        adapter.addData(list)
                        adapter.loadMoreComplete()
                    }
                }
            }

            // Marks the load-more attempt as failed instead of leaving it pending.
            override fun onError(response: Response<BaseEntry<LabelEntry>>?) {
                super.onError(response)
                adapter.loadMoreFail()
            }
        }

        if (type == null){
            LabelModel.getTopic(this, offset, callback)
        }else if (type == "hot"){
            LabelModel.getHotTopic(this, offset, callback)
        }

    }

    /**
     * After a successful call it shows the server's msg and reloads from offset 0, so the list
     * picks up the new pin state.
     */
    private fun setTopicTop(label :String){
        LabelModel.setTopicTop(this, label, object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful){
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                    getData(0)
                }
            }
        })
    }

    /**
     * Same flow as setTopicTop, but for cancelTopicTop.
     */
    private fun cancelTopicTop(label :String){
        LabelModel.cancelTopicTop(this, label, object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful){
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                    getData(0)
                }
            }
        })
    }

    companion object{
        /**
         * The bundle becomes the fragment's arguments; null gives the "my labels" mode.
         */
        fun newInstance(bundle :Bundle?) :LabelDynaFragment{
            val fragment =
                LabelDynaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
