/*
 * Shows one of three documents, chosen by the "from" string extra. The top bar title and body text
 * come from string resources. For "young", getMyTxt first bolds, enlarges and whitens a fixed
 * phrase in the body text. The top bar's return action closes the page.
 */
package com.dalritec.social.view.login

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class AgreementActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_agreement

    override fun initView() {
        // Any other value, including a missing extra, leaves the layout's own title and text
        // unchanged.
        val from = intent.getStringExtra("from")
        if(TextUtils.equals(from,"privacy")){
            findViewById<Topbar>(R.id.agree_bar).setTitle("隐私政策")
            findViewById<TextView>(R.id.agree_txt).text = getString(R.string.privacy)
        }else if(TextUtils.equals(from,"agreement")){
            findViewById<Topbar>(R.id.agree_bar).setTitle("用户协议")
            findViewById<TextView>(R.id.agree_txt).setText(R.string.agreement)
        }else if(TextUtils.equals(from,"young")){
            findViewById<Topbar>(R.id.agree_bar).setTitle("个人信息保护规则")
            val str = getString(R.string.young)
            val span = getMyTxt(str,"未满十四周岁的未成年人")
            findViewById<TextView>(R.id.agree_txt).text = span
        }
    }

    /**
     * Styles only the first occurrence of replace, so the phrase must occur in originalText;
     * indexOf gives -1 otherwise. For the 11-character phrase found at index 20, the spans cover
     * indices 20 to 31, with the end excluded.
     */
    private fun getMyTxt(originalText: String, replace: String): SpannableString {
        val startIndex = originalText.indexOf(replace)
        // 结束位置 = 开始位置 + 要截取的文字的长度
        val endIndex = startIndex + replace.length
        val span = SpannableString(originalText)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at either
        // edge.
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(RelativeSizeSpan(1.1f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(
            ForegroundColorSpan(Color.WHITE),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }


    override fun initData() {

    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.agree_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                activity.finish()
            }
        })
    }
}
