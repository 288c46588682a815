/*
 * Screen that only inflates activity_label_ranking; its init hooks are empty.
 */
package com.dalritec.social.view.label

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity

//标签排行
class LabelRankingActivity :BaseActivity() {

    override fun initView() {

    }

    override fun initEvent() {

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_label_ranking
    }

}
