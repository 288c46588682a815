/*
 * Shows a list in RecyclerView ft_dcent2_ry through DataCenter2Adatper, filled only with empty
 * strings, and initEvent registers nothing. The adapter is lateinit, so initView must assign it
 * before initData adds to it.
 */
package com.dalritec.social.view.mine.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.view.mine.adapter.DataCenter2Adatper

class DataCenterFragment2 : BaseFragment() {
    lateinit var adapter: DataCenter2Adatper

    override fun getLayoutId(): Int {
        return R.layout.ft_data_center2
    }

    override fun initView() {
        adapter = DataCenter2Adatper(null)
        requireView().findViewById<RecyclerView>(R.id.ft_dcent2_ry).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ft_dcent2_ry).adapter = adapter
    }

    override fun initData() {
        // 0..10 is inclusive, so eleven empty strings are added.
        for (i in 0..10) {
            adapter.addData("")
        }
    }

    override fun initEvent() {

    }

}
