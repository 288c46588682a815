package com.dalritec.social.view.label

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Identification failure never throws into the coroutine; it resumes with "und" instead.
 */
class LanguageFailureListener(private val continuation: Continuation<String>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.i("GetLv2Data", "Can't identify language.")
        continuation.resume("und")
    }
}
