/*
 * Presents a comment input screen that hands the typed text back to its caller. initView styles
 * the input field and builds a template list with a text header, then after 500 ms focuses the
 * field, opens the keyboard and reveals the list. initData loads templates from
 * HomeMediaModel.getCommentMb using the "sex" extra of the launching intent, and initEvent wires
 * template picking, a six-line limit and the send key. Closing through finish always hides the
 * keyboard first and then plays the exit animation.
 */
package com.dalritec.social.view.main

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.keyboard.CommentMbAdapter
import com.dalritec.social.widget.qz.QzTextView

import kotlinx.android.synthetic.main.activity_pubcomment.*

class PubCommentActivity : BaseActivity() {

    lateinit var adapter: CommentMbAdapter

    override fun initView() {
        val top = ScreenUtil.dip2px(mContext, 5)
        layout_comment_content.setHorizontallyScrolling(false)
        layout_comment_content.maxLines = Int.MAX_VALUE
        layout_comment_content.isCursorVisible = true
        layout_comment_content.hint =
            "争风怡情，吃醋可爱，打造和谐交友环境"
        // The field gets focus and the keyboard and template list appear only after this 500 ms
        // delay, posted through pub_comment_keyboard.
        pub_comment_keyboard.postDelayed({
            layout_comment_content.requestFocus()
            ScreenUtil.showInputMethod(activity, layout_comment_content)
            pub_comment_ry.visibility = View.VISIBLE
        }, 500)
        pub_comment_ry.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts without data. With top equal to 5 dp in pixels, the header label gets
        // 15 dp of padding on the left and top and 10 dp at the bottom.
        adapter = CommentMbAdapter(null).apply {
            val textView = QzTextView(this@PubCommentActivity.mContext).apply {
                textSize = 14f
                text = "写留言模版："
                setTextColor(ContextCompat.getColor(this@PubCommentActivity.mContext, R.color.white))
                setPadding(3 * top, 3 * top, 0, 2 * top)
            }
            setHeaderView(textView)
        }
        pub_comment_ry.adapter = adapter
    }

    override fun initData() {
        val sex = intent.getStringExtra("sex")
        HomeMediaModel.getCommentMb(
            this,
            sex,
            object : JsonCallback<BaseEntry<String>>() {
                override fun onSuccess(response: Response<BaseEntry<String>>?) {
                    // On a successful response the fetched list replaces whatever the adapter
                    // held.
                    if (response!!.isSuccessful) {
                        val list = response.body().list
                        adapter.setNewData(list)
                    }
                }
            })
    }

    override fun initEvent() {
        // Tapping this view closes the screen without setting a result.
        pub_comment_content.setOnClickListener {
            finish()
        }
        layout_comment_add.setOnClickListener {
            if (pub_comment_ry.visibility == View.VISIBLE)
                pub_comment_ry.visibility = View.GONE
            else
                pub_comment_ry.visibility = View.VISIBLE
        }
        // Picking a template overwrites the whole field and hides the list again.
        adapter.setOnItemClickListener { _, _, position ->
            layout_comment_content.setText(adapter.data[position])
            pub_comment_ry.visibility = View.GONE
        }
        layout_comment_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // 限制最大行数
                if (layout_comment_content.lineCount > 6) {
                    // getLineEnd(5) is the end offset of the sixth line, so a text that wraps over
                    // seven lines is cut back to its first six.
                    val splitStr = editable.subSequence(0, layout_comment_content.layout.getLineEnd(5))
                    // The watcher is detached while the text is replaced, so setText does not
                    // trigger afterTextChanged again. It is attached again afterwards.
                    layout_comment_content.removeTextChangedListener(this)
                    layout_comment_content.setText(splitStr)
                    // After the cut the cursor is moved to the end of the kept text.
                    layout_comment_content.setSelection(splitStr.length)
                    layout_comment_content.addTextChangedListener(this)
                }
            }
        })
        // On the send action, non-empty text is stored as the "comment" extra on this activity's
        // own intent and returned with RESULT_OK. The field is cleared in every case. Returning
        // false leaves the event unconsumed.
        layout_comment_content.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val s = textView.text.toString()
                if (!TextUtils.isEmpty(s))  {
                    intent.putExtra("comment", s)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                layout_comment_content.setText("")
            }
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pubcomment
    }

    // The keyboard is hidden before super.finish, and the exit animation is set right after it.
    override fun finish() {
        ScreenUtil.hideSoftKeyboard(activity, pub_comment_content)
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter,
            R.anim.finish_anim_exit)
    }
}
