/*
 * Bridges a Play services failure callback into a suspended coroutine by resuming it rather than
 * throwing.
 */
package com.dalritec.social.view.label

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LanguageFailureListener(private val continuation: Continuation<String>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.i("GetLv2Data", "Can't identify language.")
        // The caller gets the "und" tag and carries on as if the language were undetermined.
        continuation.resume("und")
    }
}
