/*
 * Opens OtherHomepageActivity2 for one user, passing it wrapped in a single-element ArrayList
 * under the "entry" extra.
 */
package com.dalritec.social.view.main

import android.content.Context
import android.content.Intent

import com.dalritec.social.entry.UserEntry

import java.util.ArrayList

object ToOtherUserUtils {
    fun toOtherUser(user:UserEntry,mContext: Context){
        var entryList = ArrayList<UserEntry>()
        entryList.add(user)
        val it = Intent(mContext, OtherHomepageActivity2::class.java).putExtra("entry", entryList)
        mContext.startActivity(it)
    }
}
