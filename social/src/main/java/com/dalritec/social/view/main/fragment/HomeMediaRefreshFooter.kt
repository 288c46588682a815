package com.dalritec.social.view.main.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dalritec.social.R
import com.scwang.smartrefresh.layout.api.RefreshFooter

/** The community feed's load-more footer: one line of text below the list. */
class HomeMediaRefreshFooter(context: Context) : TextView(context), RefreshFooter {
    init {
        gravity = Gravity.CENTER
        setText(R.string.community_next)
        setTextColor(resources.getColor(R.color.tv_999))
    }

    override fun getView(): View = this
}
