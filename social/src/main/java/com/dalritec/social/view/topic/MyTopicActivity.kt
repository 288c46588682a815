/*
 * Lists the topic posts returned by TopicModel.getMyNews and lets each one be opened, liked or
 * deleted. initView builds the adapter with delete enabled, an empty-state view and a confirmation
 * dialog, initEvent wires the taps, and initData loads the first page through getData. Deleting
 * takes two steps: tapping a row's delete control stores a Runnable in runnable and shows the
 * dialog, and only the confirm button posts that Runnable, which calls delNews and removes the
 * row. For likes the adapter hands over a callback, which newslike runs only when the server
 * answers "ok".
 */
package com.dalritec.social.view.topic

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.adapter.LabelTopicAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.topbar.SimpBarListener

import kotlinx.android.synthetic.main.activity_my_topic.*
import kotlinx.android.synthetic.main.layout_msg_empty.view.*


class MyTopicActivity : BaseActivity() {
    // Assigned in initView, and initEvent and the network callbacks read it, so it must be set
    // before they run.
    lateinit var adapter : LabelTopicAdapter
    lateinit var delDlg: DelSureDialog
    // Pending delete action. It starts as a no-op, so confirming before any delete tap does
    // nothing, and each delete tap overwrites it with that row's action.
    var runnable: Runnable = Runnable {  }
    override fun getMyRootView(): View {
        return my_topic_bg
    }

    override fun initView() {
        adapter = LabelTopicAdapter(null)
        adapter.enableDel = true
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
        emptyView.layout_empty_img.setImageResource(R.mipmap.ic_empty_mytopic)
        adapter.setEmptyView(emptyView)
        my_topic_ry.layoutManager = LinearLayoutManager(mContext)
        my_topic_ry.adapter = adapter

        delDlg = DelSureDialog(mContext,
            intArrayOf(R.id.dlg_normal_del_sure, R.id.dlg_normal_del_cancel))
        delDlg.model = 4
        delDlg.setOnBaseDialogItemClickListener(object : BaseDialog.OnDialogItemClickListener{
            override fun onClick(dialog: BaseDialog, view: View) {
                if (view.id == R.id.dlg_normal_del_sure) {
                    // Posting queues the stored action on the main thread, so it runs after this
                    // handler returns and the dialog has been dismissed.
                    my_topic_ry.post(runnable)
                }
                delDlg.dismiss()
            }

        })
    }

    override fun initData() {
        getData(0)
    }

    // With i == 0 the returned rows replace the adapter's data, and any other value appends them.
    // A null or empty list calls loadMoreEnd and keeps the existing rows, and an unsuccessful
    // response changes nothing.
    private fun getData(i: Int) {
        TopicModel.getMyNews(this, i, object : JsonCallback<BaseEntry<NewsEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>) {
                if (response.isSuccessful) {
                    val data = response.body().list
                    if (data != null && !data.isEmpty()) {
                        if (i == 0) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            }
        })
    }

    override fun initEvent() {
        my_topic_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                onBackPressed()
            }
        })

        // The tapped entry is sent in the intent under "entry".
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(Intent(mContext, LabelTopicDetailActivity::class.java)
                .putExtra("entry", this.adapter.data[position]))
        }

        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ap_label_topic_delt -> {
                    // Captures the tapped position now. On confirm, the id is sent to delNews and
                    // the row is removed at once, without waiting for the server's reply.
                    runnable = Runnable {
                        delNews(this.adapter.data[position].id)
                        this.adapter.remove(position)
                    }
                    delDlg.show()
                }
            }
        }

        // The adapter supplies the topic id and a callback, and newslike decides whether the
        // callback runs.
        adapter.onLikeClick = { view, i, callBack ->
            newslike(i, callBack)
        }
    }
    private fun delNews(id : Int) {
        TopicModel.delNews(this, id, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    val message = response.body().msg
                    TipsUtil.showToast(mContext, message.toString())
                }
            }
        })
    }

    private fun newslike(id: Int, callBack: () -> Unit) {
        TopicModel.newsLike(this, id, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    // callBack runs only when stat is "ok", but the server's msg is toasted either
                    // way, so a refused like still shows a message.
                    if (response.body().stat == "ok") {
                        callBack()
                    }
                    val message = response.body().msg
                    TipsUtil.showToast(mContext, message.toString())
                }
            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_my_topic
    }
}
