/*
 * Takes a password on a split-box input to either set up or turn off youth mode, depending on the
 * "youngModel" flag read in initView. When the input reports completion, editInputCompleted either
 * stores the text as the new "youngPw" and sets the flag, or compares the text with the stored
 * password and clears both on a match. Each branch hides the keyboard and posts a YoungModelEvent
 * with the new state on the default EventBus. While the mode is on, a "forget" line with a link to
 * HelpActivity is also shown.
 */
package com.dalritec.social.view.setting.young

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.event.YoungModelEvent
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.setting.HelpActivity
import com.dalritec.social.widget.SplitEditText
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

import org.greenrobot.eventbus.EventBus

class SetYoungPassWordActivity : BaseActivity() {

    private var model = false

    override fun initView() {
        model = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        if (model) {
            setForgetTxt()
            findViewById<QzTextView>(R.id.young_pw_title).setText("关闭青少年模式")
            findViewById<QzTextView>(R.id.young_pw_contnet).setText("请输入密码确认")
            findViewById<QzTextView>(R.id.young_pw_forget).visibility = View.VISIBLE
        }

        // Focusing the input at once lets the user type without tapping the boxes first.
        findViewById<SplitEditText>(R.id.young_pw_edit).requestFocus()
    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.young_pw_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        findViewById<SplitEditText>(R.id.young_pw_edit).setOnTextInputListener(object : SplitEditText.OnTextInputListener {
            override fun onTextInputChanged(text: String, cursorPos: Int) {

            }

            // Only completed input is acted on; partial changes are ignored.
            override fun onTextInputCompleted(text: String) {
                editInputCompleted(text)
            }
        })

        findViewById<QzTextView>(R.id.young_pw_forget).setOnClickListener {

        }
    }

    private fun editInputCompleted(text: String) {

        if (model) {
            // The stored value is read with an empty-string default and compared as text. A
            // mismatch leaves both stored values unchanged.
            if (StorageUtil.getParam(mContext, "youngPw", "").toString() != text) {
                TipsUtil.showToast(mContext, "密码错误")
                return
            }
            // Clearing the password and the flag together keeps them in step for the next visit to
            // either screen.
            StorageUtil.setParam(mContext, "youngPw", "")
            StorageUtil.setParam(mContext, "youngModel", false)
            ScreenUtil.hideSoftKeyboard(activity, findViewById<QzTextView>(R.id.young_pw_forget))
            EventBus.getDefault().post(YoungModelEvent(false))
        } else {
            // No second entry is asked for, so the first completed input becomes the password.
            StorageUtil.setParam(mContext, "youngPw", text)
            StorageUtil.setParam(mContext, "youngModel", true)
            ScreenUtil.hideSoftKeyboard(activity, findViewById<QzTextView>(R.id.young_pw_forget))
            EventBus.getDefault().post(YoungModelEvent(true))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setyoung_pw
    }


    private fun setForgetTxt() {
        val spannableString = SpannableStringBuilder()
        spannableString.append(getString(R.string.young_forget))

        // Characters 4 through 7 of the young_forget string get the link and the colour, because
        // end index 8 is exclusive.
        val startIndex = 4
        val endIndex = 8
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(mContext, HelpActivity::class.java).putExtra("from", "young"))
            }
        }
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<QzTextView>(R.id.young_pw_forget).text = spannableString
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_37b8)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<QzTextView>(R.id.young_pw_forget).movementMethod = LinkMovementMethod.getInstance()
        findViewById<QzTextView>(R.id.young_pw_forget).text = spannableString
    }

}
