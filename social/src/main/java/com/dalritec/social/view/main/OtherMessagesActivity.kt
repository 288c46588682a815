/*
 * Lists the private messages for the user id passed in the "id" extra. initView reads that id and
 * creates the adapter, and initData then uses both, so initView must run first. initData also
 * wires the back button, unlike the other screens, which do it in initView.
 */
package com.dalritec.social.view.main

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.greendao.entry.OtherMeaagesBean
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.adapter.OtherMeagessAdapter

class OtherMessagesActivity: BaseActivity() {
    lateinit var otherMeagessAdapter: OtherMeagessAdapter
    var uId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_other_messages
    }

    override fun initView() {
        // A missing "id" extra falls back to 0, and that 0 is still sent to getPmList.
        uId = intent.getIntExtra("id",0)
        otherMeagessAdapter = OtherMeagessAdapter(null)
        findViewById<RecyclerView>(R.id.magess_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.magess_rly).adapter = otherMeagessAdapter
    }

    override fun initEvent() {

    }

    override fun initData() {
        getPmList(uId)
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener { v -> onBackPressed() }
    }

    /**
     * Fetches messages for the given id. A successful reply with stat "ok" replaces the adapter's
     * data, and any other reply leaves it unchanged.
     */
    fun getPmList(id : Int){
        HomeMediaModel.getPmList(mContext!!,id,object : JsonCallback<BaseEntry<OtherMeaagesBean>>(){
            override fun onSuccess(response: Response<BaseEntry<OtherMeaagesBean>>?) {
                if(response != null){
                    if(response.isSuccessful && response.body().stat == "ok"){
                        otherMeagessAdapter.setNewData(response.body().list)
                    }
                }
            }
        })
    }
}
