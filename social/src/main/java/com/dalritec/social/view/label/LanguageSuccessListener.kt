package com.dalritec.social.view.label

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Hands the identified language tag back to the suspended caller: bridges a Play services success
 * callback into a suspended coroutine, resuming it with the detected language code.
 */
class LanguageSuccessListener(private val continuation: Continuation<String>) : OnSuccessListener<String> {

    override fun onSuccess(s: String) {
        continuation.resume(s)
    }
}
