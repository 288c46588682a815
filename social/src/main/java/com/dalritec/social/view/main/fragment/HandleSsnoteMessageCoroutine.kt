/*
 * Reveals targetText one character at a time into the analysis item's introduce field, starting
 * after the characters already in currentText. Each step waits 25 ms, and the fragment redraws the
 * item at most every 80 ms, so several characters can land in one redraw. When the loop ends, any
 * skipped change is flushed and the fragment is told the stream finished.
 */
package com.dalritec.social.view.main.fragment

import com.dalritec.social.entry.CommentMultEntry
import com.dalritec.social.greendao.entry.CommunityEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref

internal class HandleSsnoteMessageCoroutine(
    private val currentText: String,
    private val targetText: String,
    private val analysisItem: Ref.ObjectRef<CommentMultEntry<CommunityEntry>>,
    private val fragment: CommunityFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var dirty = false
        var lastRenderTime = 0L
        // Starting at currentText.length skips text already shown; with current "ab" and target
        // "abcd", end runs 2 then 3, writing "abc" then "abcd".
        var end = currentText.length
        // If targetText is no longer than currentText the loop never runs, dirty stays false and
        // only the finish callback fires.
        while (scope.isActive && end < targetText.length) {
            analysisItem.element.bean.introduce = targetText.substring(0, end + 1)
            val now = System.currentTimeMillis()
            // Redraw at most every 80 ms, but always on the last character
            if (end == targetText.lastIndex || now - lastRenderTime >= 80L) {
                fragment.notifyAnalysisItemChanged(analysisItem.element)
                lastRenderTime = now
                dirty = false
            } else {
                dirty = true
            }
            delay(25L)
            end += 1
        }
        // The last character always redraws and clears dirty, so dirty is still true only when
        // isActive stopped the loop early with partial text pending.
        if (dirty) {
            fragment.notifyAnalysisItemChanged(analysisItem.element)
        }
        fragment.onAnalysisStreamFinished()
    }
}
