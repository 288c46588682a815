/*
 * Displays the title and text of a TopicInfoEntry.NewsEntry passed as the "entry" extra, and
 * closes at once when it is missing. A tap on the abstract_d_bg layout behaves like Back.
 */
package com.dalritec.social.view.label

import android.widget.LinearLayout
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.TopicInfoEntry
import com.dalritec.social.widget.qz.QzTextView

class AbstractDetailActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        // The nullable cast turns a missing extra into null instead of an exception; a value of
        // another type still throws ClassCastException.
        val entry = intent.getSerializableExtra("entry") as TopicInfoEntry.NewsEntry?
        if (entry != null) {
            findViewById<QzTextView>(R.id.abstract_d_title).text = entry.title
            findViewById<QzTextView>(R.id.abstract_d_content).text = entry.text
        } else
            finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_abstract_d

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.abstract_d_bg).setOnClickListener {
            onBackPressed()
        }
    }
}
