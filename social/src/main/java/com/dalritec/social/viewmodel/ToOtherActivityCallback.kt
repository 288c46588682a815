/*
 * Handles the server reply to a user-info request by opening OtherSpaceActivity for that user.
 * Only a successful response with a non-null userinfor starts it, passing the user and a from
 * extra of "chat", followed by a custom transition animation; any other reply does nothing.
 */
package com.dalritec.social.viewmodel

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.OtherSpaceActivity

class ToOtherActivityCallback(private val activity: AppCompatActivity) : JsonCallback<BaseEntry<UserEntry>>() {
    override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
        if (response.isSuccessful) {
            val entry = response.body().userinfor
            if (null != entry) {
                Log.i("chatToSpaceTest", "-------onSuccess")
                activity.startActivity(
                        Intent(activity, OtherSpaceActivity::class.java)
                                .putExtra("user", entry)
                                .putExtra("from", "chat"))
                activity.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
            }
        }
    }
}
