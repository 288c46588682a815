/*
 * A serializable record with an amount, text, optional media and a timestamp string, plus a helper
 * that reduces the timestamp to its year and month.
 */
package com.dalritec.social.entry

import android.util.Log
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class JindouEntry : Serializable {
    var add: Int = 0
    var text: String? = null
    var media: MediaEntry? = null
    var time: String? = null

    /**
     * Parses time as year-month-day hour:minute:second and re-emits only year and month. A null or
     * differently shaped time throws inside the try, which yields an empty string.
     */
    fun getMonth(): String {
        val nameFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val f2 = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
        return try {
            Log.i("JindouEntry", "-------success")
            f2.format(nameFormat.parse(time))
        } catch (e: Exception) {
            Log.i("JindouEntry", "-------error")
            e.printStackTrace()
            ""
        }

    }
}
