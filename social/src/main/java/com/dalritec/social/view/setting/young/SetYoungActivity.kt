/*
 * Lets the user start turning youth mode on or off, with turning it on gated by agreement to a
 * rules text. The stored "youngModel" flag is read once in initView and sets both the labels and
 * whether the agreement line is shown. Tapping that line flips isChecked, which the main button
 * checks before it opens SetYoungPassWordActivity and closes this screen. The agreement line
 * carries a clickable, coloured span that opens AgreementActivity with "from" set to "young".
 */
package com.dalritec.social.view.setting.young

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.AgreementActivity
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class SetYoungActivity : BaseActivity() {

    /**
     * Starts false each time the screen is created, so agreement must be given again on every
     * visit.
     */
    private var isChecked = false//同意协议
    private var model = false

    override fun getMyRootView():View {
        return findViewById<LinearLayout>(R.id.young_bg)
    }

    override fun initView() {
        model = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        // With the mode already on, the screen becomes a turn-off prompt and the agreement line is
        // hidden, because turning the mode off needs no agreement.
        if (model) {
            findViewById<QzTextView>(R.id.young_title).setText("青少年模式已开启")
            findViewById<QzTextView>(R.id.young_btn).setText("关闭青少年模式")
            findViewById<QzTextView>(R.id.young_private).visibility = View.GONE
        }
        setPermissionTxt()
    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.young_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        findViewById<QzTextView>(R.id.young_btn).setOnClickListener {
            // Blocks only the turn-on path: when model is true the button goes ahead, even though
            // the hidden agreement line can no longer be ticked.
            if (!isChecked && !model) {
                TipsUtil.showToast(mContext, "请阅读并同意《喋喋不休青少年个人信息保护规则》")
                return@setOnClickListener
            }
            startActivity(Intent(mContext, SetYoungPassWordActivity::class.java))
            // Closing here means going back from the password screen does not return to this one.
            finish()
        }
        findViewById<QzTextView>(R.id.young_private).setOnClickListener {
            // The icon is chosen from the value before it flips: while unchecked, a tap shows
            // login_rule_read2 and then isChecked becomes true.
            if (isChecked) {
                findViewById<QzTextView>(R.id.young_private).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.login_rule_unread2, 0, 0, 0)
            } else {
                findViewById<QzTextView>(R.id.young_private).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.login_rule_read2, 0, 0, 0)
            }
            isChecked = !isChecked
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setyoung
    }

    /**
     * 设置青少年保护规则协议文字
     */
    private fun setPermissionTxt() {
        val spannableString = SpannableStringBuilder()
        spannableString.append(getString(R.string.young_rule))

        // The span covers characters 2 through 18 of the young_rule string, because the end index
        // is exclusive, so it depends on that resource's text.
        val startIndex = 2
        val endIndex = 19
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                mContext.startActivity(Intent(mContext, AgreementActivity::class.java).putExtra("from", "young"))
            }
        }
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<QzTextView>(R.id.young_private).text = spannableString
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_37b8)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<QzTextView>(R.id.young_private).movementMethod = LinkMovementMethod.getInstance()
        findViewById<QzTextView>(R.id.young_private).text = spannableString
    }

}
