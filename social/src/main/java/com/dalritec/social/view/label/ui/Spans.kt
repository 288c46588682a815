/*
 * Prefixes text with a fixed label whose four characters, its two trailing spaces included, are
 * coloured red with ForegroundColorSpan.
 */
package com.dalritec.social.view.label.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

fun CharSequence.makeHot(): CharSequence {
    val sp = SpannableStringBuilder()
    val rr = SpannableString("热评  ")
    rr.setSpan(ForegroundColorSpan(Color.RED), 0, 4, 0)
    sp.append(rr)
    sp.append(this)
    return sp
}
