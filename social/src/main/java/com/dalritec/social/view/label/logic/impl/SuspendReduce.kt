package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.ui.CommentItem

/** Runs off the main thread and may suspend, e.g. for a network call or a dialog's answer. */
typealias SuspendReduce = suspend (List<CommentItem>) -> List<CommentItem>
