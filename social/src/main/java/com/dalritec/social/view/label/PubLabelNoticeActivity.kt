/*
 * Shows the activity_publabel_notice layout; its view, data and event hooks do nothing.
 */
package com.dalritec.social.view.label

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity

class PubLabelNoticeActivity: BaseActivity() {
    override fun getLayoutId()  = R.layout.activity_publabel_notice

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initEvent() {
    }
}
