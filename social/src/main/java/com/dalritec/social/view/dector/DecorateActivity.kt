/*
 * Shows nine fixed decoration images in a two-column grid and opens DecorateDeatilActivity for the
 * tapped one, passing its index as the "position" extra. initView creates the adapter, initData
 * fills it with the drawable ids, and initEvent attaches the click listener. Because the last two
 * use the lateinit adapter, initView must run first. A ChangeBgEvent delivered on the main thread
 * closes the screen.
 */
package com.dalritec.social.view.dector

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.event.ChangeBgEvent
import com.dalritec.social.view.mine.GridSpacingItemDecoration
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 装饰中心
 */
class DecorateActivity : BaseActivity() {
    /**
     * Assigned in initView; any read before that throws, since it is lateinit.
     */
    lateinit var adapter: DecorateAdapter
    override fun initView() {
        adapter = DecorateAdapter(null)
        // With two columns, the nine images fill five rows, and the last row holds a single image.
        findViewById<RecyclerView>(R.id.decor_ry).layoutManager = GridLayoutManager(mContext, 2)
        // Both spacing arguments come from the same qb_px_15 dimension, and toInt drops any
        // fractional pixel.
        findViewById<RecyclerView>(R.id.decor_ry).addItemDecoration(
            GridSpacingItemDecoration(
                2,
                mContext.resources.getDimension(R.dimen.qb_px_15).toInt(),
                mContext.resources.getDimension(R.dimen.qb_px_15).toInt()
            )
        )
        findViewById<RecyclerView>(R.id.decor_ry).adapter = adapter
    }

    override fun getMyRootView(): View {
        return findViewById<LinearLayout>(R.id.rootView)
    }

    override fun initData() {
        // The order of this list fixes which image each click position means: position 0 is
        // decotr_item1 and position 8 is decotr_item9.
        adapter.setNewData(
            arrayListOf(
                R.drawable.decotr_item1,
                R.drawable.decotr_item2,
                R.drawable.decotr_item3,
                R.drawable.decotr_item4, R.drawable.decotr_item5,
                R.drawable.decotr_item6,
                R.drawable.decotr_item7, R.drawable.decotr_item8, R.drawable.decotr_item9
            )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_decorate
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.decor_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
        // Only the index is sent, not the drawable id, so the list order in initData is what links
        // a tap to an image.
        adapter.setOnItemClickListener { adapterWha, view, position ->
            startActivity(
                Intent(mContext, DecorateDeatilActivity::class.java).putExtra(
                    "position",
                    position
                )
            )
        }
    }

    /**
     * MAIN thread mode makes finish run on the UI thread, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeBg(event: ChangeBgEvent) {
        //更换背景
        finish()
    }

}
