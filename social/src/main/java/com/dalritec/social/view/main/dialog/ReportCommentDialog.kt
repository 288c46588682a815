/*
 * Shows a full-width bottom sheet of fixed report reasons. Tapping one sends the reason text and
 * the target id to the comment report call when mType is 2, or to the story report call for any
 * other mType. Success shows a toast and dismisses the sheet. Failure shows the response message
 * and keeps the sheet open so another reason can be tried.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.adapter.ReportTextAdapter
import com.dalritec.social.widget.dialog.BaseDialog

/**
 * id is the reported story or comment, and mType selects which endpoint receives it.
 */
class ReportCommentDialog(
    context: Context,
    listenedItems: IntArray,
    val id: Int,
    val mType: Int
) :
    BaseDialog(context, R.layout.dialog_report_comment, listenedItems) {
    val mContext = context
    lateinit var reporyAdapter: ReportTextAdapter
    /**
     * The tapped string itself is sent as the report type, so editing this text changes what the
     * server receives.
     */
    val mList = arrayListOf("虚假个人信息", "不恰当内容", "诈骗或广告", "有关自我认知方面的仇恨情绪", "行为不符合喋喋不休要求", "未成年", "我不感兴趣")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.bottom_menu_animation)

        // 宽度铺满屏幕，背景不变暗
        val display = (context as Activity).windowManager.defaultDisplay
        val layoutParams: WindowManager.LayoutParams = window!!.attributes
        layoutParams.width = display.width
        layoutParams.dimAmount = 0.0f
        window!!.attributes = layoutParams

        initButtonListeners()
    }

    private fun initButtonListeners() {
        // Created in onCreate, so reporyAdapter must not be touched before the dialog is first
        // shown.
        reporyAdapter = ReportTextAdapter(null)
        findViewById<RecyclerView>(R.id.report_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.report_rly).adapter = reporyAdapter
        reporyAdapter.setNewData(mList)
        // t is the tapped reason string from mList.
        reporyAdapter.onClike = { t ->
            if (mType==2){
                putReporyStoryComment(id,t)
            }else{
                putReporyStory(id,t)
            }
        }

    }
    // 举报动态
    fun putReporyStory(id: Int,type:String){
        HomeMediaModel.putReporyStory(mContext,id,type,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(infoNewData: Response<BaseEntry<*>>?) {
                // Success requires a non-null, HTTP-successful response whose stat is "ok". Only
                // then is the dialog dismissed.
                if (infoNewData != null && infoNewData.isSuccessful && infoNewData.body().stat=="ok") {
                    ToastUtils.s(mContext,"举报成功")
                    dismiss()
                } else {
                    //失败
                    ToastUtils.s(mContext,infoNewData!!.message())
                }
            }
        })
    }
    // 举报评论
    fun putReporyStoryComment(id: Int,type:String){
        // Handles the result exactly as putReporyStory does; only the endpoint differs.
        HomeMediaModel.putReporyStoryComment(mContext,id,type,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(infoNewData: Response<BaseEntry<*>>?) {
                if (infoNewData != null && infoNewData.isSuccessful && infoNewData.body().stat=="ok") {
                    ToastUtils.s(mContext,"举报成功")
                    dismiss()
                } else {
                    //失败
                    ToastUtils.s(mContext,infoNewData!!.message())
                }
            }
        })
    }

    override fun show() {
        super.show()
        resetContent()
    }

    private fun resetContent() {

    }


}
