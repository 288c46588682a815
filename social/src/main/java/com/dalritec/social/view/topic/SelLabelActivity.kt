/*
 * Shows a paged list of labels in a panel that slides up over a fading backdrop, lets the user
 * search them, and returns the tapped label to the caller as the "label" extra with RESULT_OK. The
 * end of the open animation loads the first page through getData(0), and scrolling to the end
 * loads further pages from the current row count. Submitting a query with the keyboard search
 * action or the field's icon runs searchLabel from offset 0 and sets doSearch, and emptying the
 * field reloads the full list. finish is intercepted so the close animation runs first, and only
 * that animation's end really finishes the activity.
 */
package com.dalritec.social.view.topic

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyLabelEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.topic.adapter.SelLabelAdapter
import com.dalritec.social.widget.qz.QzEdittext

class SelLabelActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sel_label
    }

    override fun initData() {

    }

    /**
     * Created in initView with no rows and filled by the load callbacks; initEvent registers
     * listeners on it, so it must be assigned before initEvent runs.
     */
    lateinit var adapter: SelLabelAdapter

    override fun initView() {
        adapter = SelLabelAdapter(null)
        findViewById<RecyclerView>(R.id.sel_label_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.sel_label_ry).adapter = adapter
        adapter.setEnableLoadMore(true)
        // The first page is not requested here; it is requested when the open animation ends.
        startOpenAnim()
    }

    /**
     * True once a non-empty query has been submitted. While it is true, load-more ends paging, and
     * emptying the field triggers a reload of the full list.
     */
    var doSearch = false

    /**
     * Stays false until the close animation ends, so finish() runs that animation instead of
     * closing the activity at once.
     */
    var finishEnable = false

    override fun initEvent() {
        findViewById<FrameLayout>(R.id.sel_label_bg).setOnClickListener { onBackPressed() }

        adapter.setOnItemClickListener { adapter, view, position ->
            val sellabel = this.adapter.data[position]
            var intent = Intent()
            intent.putExtra("label", sellabel.lab)
            // The result is set before leaving so that it reaches the caller.
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
        adapter.setOnLoadMoreListener({
            // With no rows yet there is no offset to page from, so the request is only marked
            // complete.
            if (adapter.data.size == 0) {
                adapter.loadMoreComplete()
                return@setOnLoadMoreListener
            }
            if (findViewById<QzEdittext>(R.id.sel_label_search).text.toString().length > 0) { //搜索情况下不能操作
                // While a submitted search is shown, paging ends. Text that is typed but not
                // submitted still pages the full label list.
                if (doSearch) {
                    adapter.loadMoreEnd(true)
                    return@setOnLoadMoreListener
                }
            }
            // The offset is the number of rows already shown; for example, with 20 rows loaded the
            // next request begins at 20.
            getData(adapter.data.size)
        }, findViewById<RecyclerView>(R.id.sel_label_ry))
        findViewById<FrameLayout>(R.id.sel_label_gp).setOnClickListener { //关闭键盘
            ScreenUtil.hideSoftKeyboard(activity, findViewById(R.id.sel_label_gp))
        }

        // Both search triggers start at offset 0 so the results replace the rows. Returning false
        // leaves the editor's default handling of the action in place.
        findViewById<QzEdittext>(R.id.sel_label_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var txt = v.text.toString()
                if (txt.length > 0) {
                    ScreenUtil.hideSoftKeyboard(activity, findViewById(R.id.sel_label_gp))
                    adapter.searchTxt = txt
                    searchLabel(0, txt)
                    doSearch = true
                }
            }
            false
        }
        findViewById<QzEdittext>(R.id.sel_label_search).setOnIconClickListener(object : QzEdittext.OnIconClickListener {
            override fun onIconClickListener(v: QzEdittext, iconType: Int) {
                var txt = v.text.toString()
                if(txt.length>0){
                    ScreenUtil.hideSoftKeyboard(activity, findViewById(R.id.sel_label_gp))
                    adapter.searchTxt = txt
                    searchLabel(0, txt)
                    doSearch = true
                }
            }
        })
        // Created once and kept in a field so that onDestroy removes the same instance that is
        // added below.
        if (textWatcher == null) {
            textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only an emptied field matters here. After a submitted search, the adapter's
                    // search text is cleared and the full list reloads from offset 0, which
                    // replaces the results.
                    if (s == null || s.length == 0) {
                        if (doSearch) {
                            adapter.searchTxt = ""
                            getData(0)
                        }
                        doSearch = false
                    }
                }
            }
        }
        findViewById<QzEdittext>(R.id.sel_label_search).addTextChangedListener(textWatcher)
    }

    /**
     * 搜索标签
     */
    private fun searchLabel(begin: Int, txt: String) {
        // A response with no body or an unsuccessful status leaves the rows and the paging state
        // unchanged.
        TopicModel.searchLabel(this, begin, txt, object : JsonCallback<BaseEntry<MyLabelEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<MyLabelEntry>>) {
                response.body()?.let { body ->
                    if (response.isSuccessful) {
                        var b = false
                        var list = body.list
                        // A null or empty list ends paging. At offset 0 it clears the rows, otherwise
                        // the rows already shown are kept.
                        if (list != null && !list.isEmpty()) {
                            if (begin == 0) {
                                adapter.setNewData(list)
                            } else {
                                adapter.addData(list)
                            }
                            adapter.loadMoreComplete()
                            b = true
                        }
                        if (!b) {
                            if (begin == 0) adapter.setNewData(null)
                            adapter.loadMoreEnd(true)
                        }
                    }
                }
            }
        })
    }

    private fun getData(i: Int) {
        // The offset i is the number of rows already shown, and 0 replaces the rows instead of
        // appending to them.
        TopicModel.getMyLabel(this, i, object : JsonCallback<BaseEntry<MyLabelEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<MyLabelEntry>>) {
                response.body()?.let { body ->
                    if (response.isSuccessful) {
                        var b = false
                        var list = body.list
                        if (list != null && !list.isEmpty()) {
                            if (i == 0) {
                                adapter.setNewData(list)
                            } else {
                                adapter.addData(list)
                            }
                            adapter.loadMoreComplete()
                            b = true
                        }
                        // An empty or null page only ends paging; unlike searchLabel, this method
                        // never clears the rows, even at offset 0.
                        if (!b) {
                            adapter.loadMoreEnd(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * True while the open or close animation runs. Both start methods return early while it is
     * set, so a finish() call during the open animation starts no close animation and does not
     * close the activity.
     */
    var animimg = false
    var textWatcher: TextWatcher? = null
    private fun startOpenAnim() {
        if (animimg) return
        val alphaAnim = ValueAnimator.ofFloat(0f, 1f)
        alphaAnim.addUpdateListener {
            findViewById<FrameLayout>(R.id.sel_label_bg).alpha = it.animatedValue as Float
        }
        // This is the panel's starting offset below its resting place. For example, with a 2000 px
        // display and dip2px results of 1144 and 1200, the offset is (2000 - 1144) / 2 + 1200 =
        // 1628.
        var simg = (ScreenUtil.getDisplayHeightPixels(mContext) - ScreenUtil.dip2px(mContext, 572)) / 2 + ScreenUtil.dip2px(mContext, 600).toFloat()
        val transAnim = ValueAnimator.ofFloat(simg, 0f)
        transAnim.addUpdateListener {
            findViewById<FrameLayout>(R.id.sel_label_gp).translationY = it.animatedValue as Float
        }
        var aniset = AnimatorSet()
        aniset.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The first page is requested only when the animation ends normally; a cancelled
            // animation only clears the flag and loads nothing.
            override fun onAnimationEnd(animation: Animator?) {
                animimg = false
                getData(0)
            }

            override fun onAnimationCancel(animation: Animator?) {
                animimg = false
            }

            override fun onAnimationStart(animation: Animator?) {
                // The panel and the backdrop are made visible as the animation begins, so they
                // appear at the animation's starting values.
                findViewById<FrameLayout>(R.id.sel_label_gp).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.sel_label_bg).visibility = View.VISIBLE
                animimg = true
            }
        })
        aniset.duration = 300
        aniset.playTogether(alphaAnim, transAnim)

        aniset.start()
    }

    private fun statCloseAnim() {
        if (animimg) return
        val alphaAnim = ValueAnimator.ofFloat(1f, 0f)
        alphaAnim.addUpdateListener {
            findViewById<FrameLayout>(R.id.sel_label_bg).alpha = it.animatedValue as Float
        }
        var simg = (ScreenUtil.getDisplayHeightPixels(mContext) - ScreenUtil.dip2px(mContext, 572)) / 2 + ScreenUtil.dip2px(mContext, 600).toFloat()

        // This animation reverses the opening one and slides the panel back down to the same
        // offset while the backdrop fades out.
        val transAnim = ValueAnimator.ofFloat(0f, simg)
        transAnim.addUpdateListener {
            findViewById<FrameLayout>(R.id.sel_label_gp).translationY = it.animatedValue as Float
        }
        var aniset = AnimatorSet()
        aniset.duration = 300
        aniset.playTogether(alphaAnim, transAnim)
        aniset.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                animimg = false
                // The flag is set before finish() so that the override passes straight through to
                // super.finish instead of starting another close animation.
                finishEnable = true
                finish()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animimg = false
            }


            override fun onAnimationStart(animation: Animator?) {
                animimg = true

            }
        })
        aniset.start()
    }

    override fun finish() {
        // The first call starts the close animation and returns at once. The end of that animation
        // calls finish again with finishEnable set.
        if (!finishEnable) {
            statCloseAnim()
            return
        }
        super.finish()
    }

    override fun setHideKeyboard() {
        super.setHideKeyboard()
    }

    override fun onDestroy() {
        // Removes the watcher that initEvent added to the search field.
        findViewById<QzEdittext>(R.id.sel_label_search).removeTextChangedListener(textWatcher)
        super.onDestroy()
    }
}
