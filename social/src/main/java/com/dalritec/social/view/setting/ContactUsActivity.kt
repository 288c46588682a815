/*
 * Shows the contact text from R.string.contact_txt with four phrases turned into colored, tappable
 * links, and routes each tap by the phrase's position in the list. Position 0 opens HelpActivity
 * in feedback mode. Positions 1 and 3 copy a fixed value to the clipboard and show a toast.
 * Position 2 asks for CALL_PHONE and either places the call or, if refused, copies the number
 * instead. The explanation dialog appears after a short delay unless a permission result has
 * already come back, and handleCallPermission closes it on either outcome.
 */
package com.dalritec.social.view.setting

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BasePermissionDialog
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class ContactUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_contactus
    }

    override fun initData() {
    }

    override fun initView() {
        setContent()
    }

    override fun initEvent() {
        // Only the return action is overridden; it runs the base listener's handling and then
        // closes the screen.
        findViewById<Topbar>(R.id.contact_bar).setTbListener(object : SimpBarListener(),
            TopBarListener {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
    }

    private fun setContent() {
        val content = mContext.getString(R.string.contact_txt)
        // The order of this list is the contract with setClick: each phrase's index becomes the
        // branch taken when its span is tapped.
        val list: ArrayList<String> =
            arrayListOf("反馈意见", "service@mail.example", "010-00000000", "喋喋不休APP")
        val builder = SpannableStringBuilder()
        builder.append(content)
        list.forEachIndexed { index, s ->
            var firetsIndex = content.indexOf(s)
            // For the fourth phrase the last occurrence is linked, so if it also appears earlier
            // in the text, only the final copy becomes tappable.
            if (index == 3) {
                firetsIndex = content.lastIndexOf(s)
            }
            val lastindex = firetsIndex + s.length
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    setClick(index)
                }
            }, firetsIndex, lastindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<QzTextView>(R.id.contact_txt).setText(builder)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_37b8)), firetsIndex, lastindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod passes touches on the text to the ClickableSpan handlers; without
            // it, taps on the spans do nothing.
            findViewById<QzTextView>(R.id.contact_txt).setMovementMethod(LinkMovementMethod.getInstance())
            findViewById<QzTextView>(R.id.contact_txt).text = builder
        }
    }

    private fun setClick(index: Int) {
        if (index == 0) {
            startActivity(
                Intent(mContext, HelpActivity::class.java)
                    .putExtra("from", "feedback")
            )
        } else if (index == 1) {
            val boardManger = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("benben", "service@app.example")
            boardManger.setPrimaryClip(data)
            TipsUtil.showToast(mContext, "复制成功")
        } else if (index == 2) {
            // Stays true until a permission result arrives; the delayed callback below reads it to
            // decide whether the explanation dialog is still needed.
            var permission = true
            RxPermissionsUtils.request(
                this, arrayOf(Manifest.permission.CALL_PHONE)
            ) {
                // Waits 200 ms before showing the call-permission dialog, so a result that comes
                // back quickly keeps it from appearing.
                findViewById<QzTextView>(R.id.contact_txt).postDelayed({
                    if (permission) {
                        permissionDialog.show(BasePermissionDialog.MODEL_CALL)
                    }
                }, 200)
            }?.subscribe {
                permission = false
                handleCallPermission(it)
            }
        } else if (index == 3) {
            val boardManger = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("benben", "benbenapp")
            boardManger.setPrimaryClip(data)
            TipsUtil.showToast(mContext, "复制成功")
        }
    }

    private fun handleCallPermission(it: Boolean) {
        if (it) {
            val intent = Intent()
            intent.action = Intent.ACTION_CALL
            intent.data = Uri.parse("tel:" + "010-00000000")
            startActivity(intent)
        } else {
            val boardManger = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("benben", "010-00000000")
            boardManger.setPrimaryClip(data)
            TipsUtil.showToast(mContext, "您没有授权拨打电话权限")
        }
        // Runs for both grant and refusal, closing any dialog the delayed callback may have
        // opened.
        permissionDialog.dismiss()
    }
}
