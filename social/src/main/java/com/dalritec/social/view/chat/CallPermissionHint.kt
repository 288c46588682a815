/*
 * Acts as an Int callback that ignores its argument. When the shared show flag is true, it opens
 * the chat activity's permission dialog in MODEL_AV mode 200 ms later, posted through the chat_bar
 * view.
 */
package com.dalritec.social.view.chat

import com.dalritec.social.R
import com.dalritec.social.base.BasePermissionDialog
import com.dalritec.social.widget.topbar.Topbar
import kotlin.jvm.internal.Ref

class CallPermissionHint (val show:Ref.BooleanRef,val chatActivity:ChatActivity):Function1<Int,Unit>{
    override fun invoke(it: Int) {
        // The flag is read when the callback runs, not when this object is built, so the caller
        // can change it in between.
        if(show.element){
            chatActivity.findViewById<Topbar>(R.id.chat_bar).postDelayed(Runnable {
                chatActivity.permissionDialog.show(BasePermissionDialog.MODEL_AV)
            }, 200)
        }

    }
}
