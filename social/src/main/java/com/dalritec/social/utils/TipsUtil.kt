/*
 * Reuses one Toast for all messages. The first call creates and shows it. Later calls either
 * re-show it for a repeated message or swap in new text and show it again.
 */
package com.dalritec.social.utils

import android.content.Context
import android.widget.Toast

object TipsUtil {
    private var toast: Toast? = null
    private var oneTime: Long = 0
    private var twoTime: Long = 0
    private var oldMsg: String? = null

    fun showToast(context: Context?, message: String) {
        // The Toast built here keeps the context of this first call for every later message.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            // oldMsg is only set in the else branch, so the second call always goes there, even
            // when it repeats the first message.
            if (message == oldMsg) {
                // A repeated message is shown again only when the current time is past the stamp
                // kept from the previous call.
                if (twoTime - oneTime > 0) {
                    toast!!.show()
                }
            } else {
                oldMsg = message
                toast!!.setText(message)
                toast!!.show()
            }
        }
        oneTime = twoTime
    }
}
