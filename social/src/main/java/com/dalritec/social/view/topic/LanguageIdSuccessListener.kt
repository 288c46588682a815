/*
 * Resumes the waiting coroutine with the language code returned by a successful Play Services
 * identification task.
 */
package com.dalritec.social.view.topic

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LanguageIdSuccessListener(private val continuation: Continuation<String>) : OnSuccessListener<String>{
    override fun onSuccess(s: String?) {
        //识别结果原样返回,不做空检查
        @Suppress("UNCHECKED_CAST")
        val nullableContinuation = continuation as Continuation<String?>
        nullableContinuation.resume(s)
    }

}
