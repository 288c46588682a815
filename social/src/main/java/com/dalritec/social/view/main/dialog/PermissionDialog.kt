/*
 * Bottom-anchored, full-width dialog that shows a privacy notice the user cannot close with back
 * or an outside tap. Two bracketed titles in the text are coloured and clickable. Each opens
 * AgreementActivity with a different "from" extra.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalritec.social.R
import com.dalritec.social.view.login.AgreementActivity
import com.dalritec.social.widget.dialog.BaseDialog

/**
 * @title 权限弹窗
 */
class PermissionDialog(context: Activity, listenedItems: IntArray?) :
    BaseDialog(context, R.layout.dialog_permission, listenedItems) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val display = (context as Activity).windowManager.defaultDisplay
        val window = window!!
        val params = window.attributes
        params.width = display.width
        window.setGravity(Gravity.BOTTOM)
        window.attributes = params

        // The first back press is consumed. Repeats return false, but the dialog still stays open
        // because it is not cancelable.
        setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0
        })
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val textView = findViewById<TextView>(R.id.content)
        val spString = "本个人信息保护指引将通过《服务协议》和《隐私政策》帮助你了解我们如何收集、处理个人信息\n" +
                "\t1.我们可能会申请系统设备权限收集国际移动设备识别码，以及收集其他设备信息和网络设备硬件地址、日志信息，用识别设备进行信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件\n" +
                "\t2.我们可能会申请摄像头、麦克风、相册（存储）、定位等权限用于信息发布等。以上权限均不会默认或强制开启收集信息。\n" +
                "\t3.为确保本应用处于关闭或者后台运行状态下可以正常接收客户端推送的广播消息，本应用须使用（自启动）能力，将存在一定频率通过系统发送广播唤醒本应用自启动行为，是因实现功能及服务所必要的。你有权拒绝开启，拒绝权限不会影响App提供基本功能服务。\n" +
                "\t如果你同意，请点击“同意”开始接受我们的服务"
        val spannableString = SpannableStringBuilder()
        spannableString.append(spString)
        // Indices 12 to 18 (exclusive) cover the first bracketed title. Counting from zero, 《 sits
        // at 12 and 》 at 17.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(context, AgreementActivity::class.java).putExtra(
                        "from",
                        "agreement"
                    )
                )
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_ffc4)),
            12,
            18,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Indices 19 to 25 cover the second title, which starts right after the one-character
        // joiner at 18.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(context, AgreementActivity::class.java).putExtra(
                        "from",
                        "privacy"
                    )
                )
            }
        }, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_ffc4)),
            19,
            25,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, the text view would not deliver taps to the ClickableSpan
        // objects.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Assigned again after every span has been added, so that the view shows both colour
        // spans.
        textView.text = spannableString
    }


}
