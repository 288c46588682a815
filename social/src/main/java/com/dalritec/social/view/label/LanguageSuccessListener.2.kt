package com.dalritec.social.view.label

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Bridges a Play services success callback into a suspended coroutine, resuming it with the
 * detected language code.
 */
class LanguageSuccessListener(private val continuation: Continuation<String>) : OnSuccessListener<String> {
    override fun onSuccess(languageCode: String?) {
        // The task result is handed on as it is, without a null check
        @Suppress("UNCHECKED_CAST")
        (continuation as Continuation<String?>).resume(languageCode)
    }
}
