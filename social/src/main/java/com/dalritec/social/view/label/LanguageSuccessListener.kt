package com.dalritec.social.view.label

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Hands the identified language tag back to the suspended caller.
 */
class LanguageSuccessListener(private val continuation: Continuation<String>) : OnSuccessListener<String> {

    override fun onSuccess(s: String) {
        continuation.resume(s)
    }
}
