/*
 * Hosts a two-page ViewPager of LabelDynaFragment instances: the first gets no arguments (the
 * user's own labels) and the second gets type "hot". Tapping a title jumps to its page. The
 * page-change listener then recolors both titles and swaps the underline, so swipes and taps
 * update the header the same way. The "from" extra is read in initView and only matters in
 * finish(), where it chooses the exit animation.
 */
package com.dalritec.social.view.label

import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

import android.os.Bundle
import android.view.View

class LabelDynaActivity : BaseActivity() {

    /**
     * Only its nullness is used, in finish(); null when the activity was started without a "from"
     * extra.
     */
    private var from :String? = null

    var runnable = Runnable{}

    override fun initView() {
        from = intent.getStringExtra("from")
        // Both fragments are created inside the adapter's init, so the adapter must be built with
        // the activity's supportFragmentManager before it is attached.
        val ap = LabelDyVpAp(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.label_dyna_vp).adapter = ap
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.label_dyna_bar).setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        findViewById<ViewPager>(R.id.label_dyna_vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Only two pages exist, so any position other than 0 is the second tab; e.g. position
            // 1 makes title2 dark (tv_333), greys title1 (tv_999), shows line2 and hides line1.
            override fun onPageSelected(position: Int) {
                if (position==0){
                    findViewById<QzTextView>(R.id.label_dyna_title1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                    findViewById<QzTextView>(R.id.label_dyna_title2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_999))

                    findViewById<FrameLayout>(R.id.label_dyna_title_line1).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.label_dyna_title_line2).visibility = View.GONE
                }else{
                    findViewById<QzTextView>(R.id.label_dyna_title2).setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                    findViewById<QzTextView>(R.id.label_dyna_title1).setTextColor(ContextCompat.getColor(mContext, R.color.tv_999))

                    findViewById<FrameLayout>(R.id.label_dyna_title_line2).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.label_dyna_title_line1).visibility = View.GONE
                }
            }

        })

        // Setting currentItem fires onPageSelected when the page actually changes, and that
        // callback does the recoloring, so these handlers only switch pages.
        findViewById<QzTextView>(R.id.label_dyna_title1).setOnClickListener {
            findViewById<ViewPager>(R.id.label_dyna_vp).currentItem = 0
        }

        findViewById<QzTextView>(R.id.label_dyna_title2).setOnClickListener {
            findViewById<ViewPager>(R.id.label_dyna_vp).currentItem = 1
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_label_dyna
    }

    /**
     * overridePendingTransition is called right after super.finish() so it applies to this exit; a
     * null "from" picks the "2" animation pair, any non-null value the plain pair.
     */
    override fun finish() {
        super.finish()

        if (from == null){
            overridePendingTransition(R.anim.finish_anim_enter2, R.anim.finish_anim_exit2)
        }else{
            overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
        }
    }

    /**
     * The fragments are built once, in a fixed order, and getItem returns those same instances.
     */
    inner class LabelDyVpAp(fragmentActivity: FragmentActivity, manager: FragmentManager): FragmentPagerAdapter(manager){

        val fragments = ArrayList<Fragment>(2)

        /**
         * A null bundle leaves the first fragment with null arguments, so its type becomes null;
         * the bundle with type "hot" goes to the second page.
         */
        init {
            val bundle = Bundle()
            bundle.putString("type", "hot")
            fragments.add(LabelDynaFragment.newInstance(null))
            fragments.add(LabelDynaFragment.newInstance(bundle))
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
