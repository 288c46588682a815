/*
 * Shows a static about page whose only behaviour is closing itself when the top bar's return
 * action fires.
 */
package com.dalritec.social.view.setting

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_aboutus

    override fun initView() {
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.aboutus_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                // The default return handling runs before finish closes the screen.
                super.onReturn()
                finish()
            }
        })
    }

    override fun initData() {
    }
}
