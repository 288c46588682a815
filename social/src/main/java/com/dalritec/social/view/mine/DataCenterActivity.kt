/*
 * Shows two data pages in a ViewPager2, with two title tabs above it that stay in step with the
 * page. The adapter holds one instance each of DataCenterFragment1 and DataCenterFragment2.
 * changeBitle styles the tabs and is called from initView, from the page-change callback and from
 * each tab's click handler. This keeps the selected tab underlined and dark whichever way the page
 * is changed.
 */
package com.dalritec.social.view.mine

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.utils.text.MyTextUtils
import com.dalritec.social.view.mine.fragment.DataCenterFragment1
import com.dalritec.social.view.mine.fragment.DataCenterFragment2
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

/**
 * 数据中心
 * */
class DataCenterActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_data_center
    }

    override fun initData() {

    }

    override fun initView() {
        // Styles the first tab before the adapter is attached, matching the page that ViewPager2
        // shows first.
        changeBitle(0)
        findViewById<ViewPager2>(R.id.dcent_vp).adapter = DcentAdapter(activity)
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.dcent_bar).setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        val pos = object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Any position other than 0 maps to the second tab, since the adapter has only two
                // pages.
                if(position==0){
                    changeBitle(0)
                }else{
                    changeBitle(1)
                }
            }
        }

        findViewById<ViewPager2>(R.id.dcent_vp).registerOnPageChangeCallback(pos)

        findViewById<QzTextView>(R.id.dcent_title1).setOnClickListener {
            // The tab is styled at once; setting currentItem then fires onPageSelected, which
            // applies the same style again if the page actually changes.
            changeBitle(0)
            findViewById<ViewPager2>(R.id.dcent_vp).currentItem = 0
        }

        findViewById<QzTextView>(R.id.dcent_title2).setOnClickListener {
            changeBitle(1)
            findViewById<ViewPager2>(R.id.dcent_vp).currentItem = 1
        }
    }

    /**
     * Index 0 underlines title1 in tv_333 and greys title2 in tv_999 with no underline; any other
     * index does the reverse.
     */
    private  fun changeBitle(index:Int){
        if(index == 0){
            MyTextUtils.addUnderline(findViewById(R.id.dcent_title1))
            findViewById<QzTextView>(R.id.dcent_title1).setTextColor(ContextCompat.getColor(mContext,R.color.tv_333))
            MyTextUtils.removeUnderline(findViewById(R.id.dcent_title2))
            findViewById<QzTextView>(R.id.dcent_title2).setTextColor(ContextCompat.getColor(mContext,R.color.tv_999))
        }else{
            MyTextUtils.addUnderline(findViewById(R.id.dcent_title2))
            findViewById<QzTextView>(R.id.dcent_title2).setTextColor(ContextCompat.getColor(mContext,R.color.tv_333))
            MyTextUtils.removeUnderline(findViewById(R.id.dcent_title1))
            findViewById<QzTextView>(R.id.dcent_title1).setTextColor(ContextCompat.getColor(mContext,R.color.tv_999))
        }
    }


    inner class DcentAdapter(fragmentActivity: FragmentActivity):FragmentStateAdapter(fragmentActivity){

        /**
         * ftList is filled in init during construction, before the pager asks for a count, so it
         * reports 2.
         */
        override fun getItemCount(): Int = ftList.size

        /**
         * Returns the instances made at construction rather than building a new fragment on each
         * call.
         */
        override fun createFragment(position: Int): Fragment = ftList[position]

        val ftList = ArrayList<Fragment>(2)

        init {
            ftList.add(DataCenterFragment1())
            ftList.add(DataCenterFragment2())
        }
    }

}
