/*
 * Shows a two-column grid of media that the launching screen passes in, and opens a full-screen
 * viewer when a cell is tapped. initView reads the "data" extra and fills MediaAdapter with it. A
 * tap forwards the same list and the tapped position to MulMediaActivity. No request is made here,
 * so the grid holds only what the intent carried.
 */
package com.dalritec.social.view.main

import android.app.ActivityOptions
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherHomePicActivity : BaseActivity() {
    private lateinit var adapter: MediaAdapter
    override fun getLayoutId() = R.layout.activity_other_home_pic
    override fun initData() {
    }

    override fun initView() {
        // The "data" extra may be absent. A null list leaves the grid empty and is forwarded as
        // null on tap.
        val data = intent.getSerializableExtra("data") as ArrayList<MediaEntry>?
        adapter = MediaAdapter(null)
        // The span count 2 must match the GridLayoutManager below, or the 15dp spacing is laid out
        // for the wrong column count.
        findViewById<RecyclerView>(R.id.ap_other_rly_pic).addItemDecoration(GridSpacingItemDecoration(2,ScreenUtils.dip2px(this,15f),false))
        findViewById<RecyclerView>(R.id.ap_other_rly_pic).layoutManager = GridLayoutManager(mContext , 2)
        findViewById<RecyclerView>(R.id.ap_other_rly_pic).adapter = adapter
        // The whole list goes along with the index, so the viewer can page through every item
        // starting at the tapped one. For example, tapping the third cell passes position 2.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data", data).putExtra("position", position)
            // The tapped cell is the shared element. The viewer needs a view with the transition
            // name "nineImg" for the animation to pair with it.
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle()
            )
        }
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener { v -> onBackPressed() }
        adapter.setNewData(data)
    }

    override fun initEvent() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event:RefreshInfoEvent){
    }

    override fun onResume() {
        super.onResume()
    }
}
