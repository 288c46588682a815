/*
 * Wraps a JsonCallback in a progress dialog: onStart shows it before the request runs and onFinish
 * hides it afterwards, so a request started with this callback shows one dialog for its duration.
 */
package com.dalritec.social.model.callback

import android.app.Activity
import android.app.ProgressDialog
import com.lzy.okgo.request.base.Request

/**
 * A JsonCallback that shows a progress dialog with msg while the request runs.
 */
abstract class DialogCallback<T> @JvmOverloads constructor(activity: Activity? = null, msg: String = "请求网络中...") : JsonCallback<T>() {
    @Suppress("DEPRECATION")
    private val dialog: ProgressDialog? = activity?.let {
        ProgressDialog(it).apply {
            setCanceledOnTouchOutside(false)
            setMessage(msg)
        }
    }

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        super.onStart(request)
        if (dialog != null && !dialog.isShowing) dialog.show()
    }

    override fun onFinish() {
        super.onFinish()
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
