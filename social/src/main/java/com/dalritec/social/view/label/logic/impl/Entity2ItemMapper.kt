/*
 * Turns one LabelMsgEntry into the CommentItem row that ExpandReducer and LoadLv1Reducer place in
 * the list. An absent user, message, text or label becomes an empty default before the row is
 * built.
 */
package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.view.label.ui.CommentItem

/** A board message as a row: a note, a reply (it has a rid) or a level-1 message. */
class Entity2ItemMapper {
    /**
     * The branch order decides the row type: type "note" wins even when rid is set. entity.id must
     * be non-null, since every branch reads it with !!.
     */
    operator fun invoke(entity: LabelMsgEntry): CommentItem {
        val user = entity.userinfor ?: UserEntry()
        val msg = entity.msg ?: LabelMsgEntry.MsgEntry()
        val content = msg.message ?: ""
        val label = entity.label ?: ""
        return when {
            entity.type == "note" -> CommentItem.LevelNote(entity.id!!, content, user.uid, user.nick ?: "", label, user.face ?: "", entity.created, "note", msg)
            !entity.rid.isNullOrEmpty() -> CommentItem.Level2(entity.id!!, content, user.uid, user.nick ?: "", label, user.face ?: "",
                entity.rid!!, entity.created, entity.type ?: "", msg, entity.ruid ?: "", entity.reuserinfor ?: UserEntry())
            else -> CommentItem.Level1(entity.id!!, content, user.uid, user.nick ?: "", label, user.face ?: "", entity.resum, entity.created, entity.type ?: "", msg)
        }
    }
}
