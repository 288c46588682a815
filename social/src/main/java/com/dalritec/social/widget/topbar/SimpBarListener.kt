/*
 * Gives empty defaults for both callbacks, so subclasses override only the events they handle.
 */
package com.dalritec.social.widget.topbar

abstract class SimpBarListener : TopBarListener {
    override fun onReturn() {}
    override fun onTxtClick() {}
}
