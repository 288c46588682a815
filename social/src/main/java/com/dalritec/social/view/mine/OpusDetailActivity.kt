/*
 * Pages through a list of works with one OpusDetailFragment per HomeMediaEntry, and each fragment
 * gets its entry under the "data" key. The list and the starting page come from the intent, and
 * the top bar's return closes the screen.
 */
package com.dalritec.social.view.mine

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.view.mine.fragment.OpusDetailFragment
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

/**
 * 稿件详情: one OpusDetailFragment a work of the "data" list, opened at "position".
 */
class OpusDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_opus_detail

    override fun initView() {}

    override fun initData() {
        // A missing extra gives an empty list, so the pager shows no pages.
        val data = intent.getSerializableExtra("data") as ArrayList<HomeMediaEntry>? ?: ArrayList()
        val pager = findViewById<ViewPager2>(R.id.opus_vp)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = data.size
            override fun createFragment(position: Int): Fragment =
                OpusDetailFragment.newInstance(Bundle().apply { putSerializable("data", data[position]) })
        }
        // Set after the adapter is attached, and false jumps straight to the page without a smooth
        // scroll.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.opus_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() = finish()
        })
    }
}
