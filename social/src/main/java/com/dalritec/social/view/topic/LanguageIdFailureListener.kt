/*
 * Resumes a suspended language-identification coroutine with "und" when the Play Services task
 * fails, rather than leaving it suspended.
 */
package com.dalritec.social.view.topic

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LanguageIdFailureListener(private val continuation: Continuation<String>): OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.i("GetLv2Data", "Can't identify language.")
        continuation.resume("und") //获取语言失败,返回und
    }
}
