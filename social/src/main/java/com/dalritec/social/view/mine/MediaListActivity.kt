/*
 * Shows the user's own works in MediaListFragment ("my") and wires this screen's controls to it:
 * the top bar's text toggles delete mode, and the two bottom buttons select all and delete.
 * changeDelModel and changeAllModel redraw the bar text, the selection group and the select-all
 * icon from the flag passed in.
 */
package com.dalritec.social.view.mine

import android.view.View
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.view.mine.fragment.MediaListFragment
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

/**
 * 我的稿件: hosts MediaListFragment ("my") with its delete mode bar (select all, delete).
 */
class MediaListActivity : BaseActivity() {
    /**
     * Assigned in initView; the click handlers set up in initEvent read it, and a lateinit read
     * before assignment throws.
     */
    lateinit var fragment: MediaListFragment

    override fun getLayoutId() = R.layout.activity_media_list

    override fun initView() {
        fragment = MediaListFragment.newInstance("my")
        supportFragmentManager.beginTransaction().replace(R.id.mlist_ft, fragment).commit()
    }

    override fun initData() {}

    override fun initEvent() {
        findViewById<Topbar>(R.id.mlist_bar).setTbListener(object : TopBarListener {
            override fun onReturn() = finish()
            override fun onTxtClick() = fragment.changeDelModel()
        })
        findViewById<QzTextView>(R.id.mlist_sel).setOnClickListener { fragment.changeDelAll() }
        findViewById<QzTextView>(R.id.mlist_del).setOnClickListener { fragment.delData() }
    }

    /** Called by the fragment with its delete mode before it toggles. */
    fun changeDelModel(openDel: Boolean) {
        findViewById<Topbar>(R.id.mlist_bar).setRightTxt(if (openDel) "管理" else "取消")
        findViewById<View>(R.id.mlist_selgp).visibility = if (openDel) View.GONE else View.VISIBLE
        // Leaving delete mode (openDel true) also resets the select-all icon to its unselected
        // image.
        if (openDel) changeAllModel(true)
    }

    /** Called by the fragment with its select-all state before it toggles. */
    fun changeAllModel(delAll: Boolean) {
        // The flag maps inversely: true draws ic_mul_unsel and false draws ic_mul_sel.
        findViewById<QzTextView>(R.id.mlist_sel).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (delAll) R.mipmap.ic_mul_unsel else R.mipmap.ic_mul_sel, 0)
    }
}
