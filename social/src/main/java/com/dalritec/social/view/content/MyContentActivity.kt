/*
 * Lists the signed-in user's own posts with delete icons shown, paging them the same way as the
 * viewer screen. The top bar opens the publish screen, and a publish that returns RESULT_OK
 * reloads from the first item. Tapping a row's delete icon sends a delete request for that post's
 * id and drops the row at once. A successful reply only shows the server's message as a toast.
 */
package com.dalritec.social.view.content

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.ContentEntry
import com.dalritec.social.model.ContentModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class MyContentActivity : BaseActivity() {
    /**
     * Supplies the base activity with this screen's root layout.
     */
    override fun getMyRootView(): View {
        return findViewById<LinearLayout>(R.id.mycontent_root)
    }

    /**
     * Request code that onActivityResult matches to recognise a return from the publish screen.
     */
    val REQUEST_PUB_CONTENT = 102
    lateinit var adapter: ContentAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_my_content
    }

    override fun initView() {
        adapter = ContentAdapter(activity, null)
        adapter.setEnableLoadMore(true)
        adapter.showDel = true
        val emptyview = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
        (emptyview.findViewById<ImageView>(R.id.layout_empty_img)).setImageResource(R.mipmap.ic_mycontent_empty)
        adapter.emptyView = emptyview
        findViewById<RecyclerView>(R.id.mycontent_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mycontent_ry).adapter = adapter

    }

    override fun initData() {
        getContent(true)
    }

    override fun initEvent() {
        adapter.setOnLoadMoreListener(
            { getContent(false) },
            findViewById<RecyclerView>(R.id.content_ry)
        )
        findViewById<Topbar>(R.id.mycontent_bar).setTbListener(object : TopBarListener {
            override fun onReturn() {
                finish()
            }

            override fun onTxtClick() {
                // The from extra tells the publish screen that it was opened from this list.
                startActivityForResult(
                    Intent(mContext, PubContentActivity::class.java).putExtra(
                        "from",
                        "mycontent"
                    ), REQUEST_PUB_CONTENT
                )
            }
        })
        adapter.setOnItemChildClickListener { _, _, po ->
            //删除
            delContent(adapter.data[po].id)
            // The row leaves the list right away, without waiting for the server's reply.
            adapter.remove(po)
        }

    }

    private fun delContent(id: Int) {
        ContentModel.delContent(this, id.toString(), object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    // Shows whatever message the server returned for the delete.
                    TipsUtil.showToast(mContext, response.body().msg.toString())

                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PUB_CONTENT) {
                // Reloads from offset 0 so the list is rebuilt with the new post.
                getContent(true)
            }
        }
    }

    private fun getContent(init: Boolean) {
        var start = 0
        if (!init) {
            // Offset equals the items held: with 10 shown, the next page starts at 10.
            start = adapter.data.size
        }
        ContentModel.getMyContent(this, start, object : JsonCallback<BaseEntry<ContentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<ContentEntry>>) {
                if (response.isSuccessful) {
                    val rs = response.body().list
                    if (rs != null && rs.isNotEmpty()) {
                        if (init) {
                            adapter.setNewData(rs)
                            adapter.loadMoreComplete()
                        } else {
                            adapter.addData(rs)
                            adapter.loadMoreComplete()
                        }
                    } else {
                        // A missing or empty page stops further load-more calls.
                        adapter.loadMoreEnd(true)
                    }
                }
            }

            override fun onError(response: Response<BaseEntry<ContentEntry>>?) {
                super.onError(response)
            }
        })

    }
}
