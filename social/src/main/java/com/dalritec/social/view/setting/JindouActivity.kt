/*
 * Shows the user's jindou balance and a list of records, and lets the user ask to exchange the
 * balance. initView installs an empty JindouAdapter. initData loads the balance and the list
 * through SettingModel.getJindou into jdsum, the count label and the adapter. The exchange button
 * sends jdsum through JindouModel.changeJindou. The adapter must already be set up by initView
 * when the load response is handled.
 */
package com.dalritec.social.view.setting

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.JindouEntry
import com.dalritec.social.model.JindouModel
import com.dalritec.social.model.SettingModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.setting.adapter.JindouAdapter
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class JindouActivity : BaseActivity() {
    lateinit var adapter: JindouAdapter
    /**
     * Balance last received from the server; it stays 0 until a load succeeds, so the exchange
     * check rejects taps made before then.
     */
    var jdsum:Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_jindou
    }

    override fun initView() {
        adapter = JindouAdapter(null)
        findViewById<RecyclerView>(R.id.jindou_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.jindou_ry).adapter = adapter
    }

    override fun initData() {
        SettingModel.getJindou(this, 0, object : JsonCallback<BaseEntry<JindouEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<JindouEntry>>) {
                if (response.isSuccessful) {
                    Log.i("JindouAct", "---------success")
                    // A null jdsum in the response keeps the previous value instead of resetting
                    // it.
                    response.body().jdsum?.let { jdsum = it }
                    val data = response.body().list
                    findViewById<QzTextView>(R.id.jindou_size).text = "$jdsum"
                    adapter.setNewData(data)
                    findViewById<RecyclerView>(R.id.jindou_ry).invalidateItemDecorations()
                }
            }
        })
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.jindou_bar).setTbListener(object : SimpBarListener(),
            TopBarListener {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
        findViewById<QzTextView>(R.id.jindou_duihuan).setOnClickListener {
            // A balance under 100 stops here; 100 or more sends the whole balance as the exchange
            // amount.
            if(jdsum<100)
            {
                TipsUtil.showToast(mContext, "当金豆数量≤100时，不可申请兑换")
                return@setOnClickListener
            }
            JindouModel.changeJindou(this, jdsum,object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>) {

                }
            })
            // The confirmation is shown as soon as the request is sent, without waiting for the
            // response, whose handler does nothing.
            TipsUtil.showToast(mContext, "已收到您的兑换申请，我们稍后将与您取得联系。")
        }
    }

}
