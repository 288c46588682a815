/*
 * Callbacks a top bar reports when the user goes back or taps its text.
 */
package com.dalritec.social.widget.topbar

interface TopBarListener {
    /**
     * 回退事件
     */
    fun onReturn()

    /**
     * 操作栏文字点击事件
     */
    fun onTxtClick()
}
