/*
 * Handles the text-selection menu actions for the chat message at one position. Both actions
 * record that message's adapter position as a string in the adapter's multi-select list.
 * Multi-select then switches the adapter and the activity into multi-select mode, while delete
 * resets the keyboard and opens the delete dialog.
 */
package com.dalritec.social.view.chat

import com.dalritec.social.R
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.selectabletxt.OnSelectTextClickListener

class ChatSelectTextListener(val activity:ChatActivity,val position:Int): OnSelectTextClickListener {
    override fun onMultSelectClick(txt: CharSequence) {
        activity.getAdapter().setMultModel(true)
        // Adding the header count turns the data position into an adapter position; for example,
        // position 3 with one header is stored as "4".
        activity.getAdapter().getMultSelectList().add((position+activity.getAdapter().getHeaderLayoutCount()).toString())
        // A full refresh is needed because every row must redraw in multi-select mode.
        activity.getAdapter().notifyDataSetChanged()
        activity.setMultSelectModel(true)
    }

    override fun onDelClick() {
        activity.getAdapter().getMultSelectList().add((position+activity.getAdapter().getHeaderLayoutCount()).toString())
        activity.findViewById<LabelEmojiKeyBoard>(R.id.chat_keyboard).reset()
        activity.getDelDlg().show()
    }

}
