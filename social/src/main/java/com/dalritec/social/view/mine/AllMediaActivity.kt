/*
 * Shows media posts passed in through the intent as swipeable pages, one AllMediaFragment per
 * post. initData builds the fragments on a background coroutine and then, on the main thread,
 * installs the adapter and replaces data with the kept posts. After that, page i and data[i] are
 * the same post. The page-change callback depends on this: for each selected page it resets that
 * fragment's player state and reports a visit for the post's id. Playback stops when leaving
 * through the top bar and pauses in onPause.
 */
package com.dalritec.social.view.mine

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.HestoryModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.view.mine.fragment.AllMediaFragment
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.activity_allmedia.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllMediaActivity : BaseActivity() {
    var adapter :AllMediaAdapter?=null
    var data :ArrayList<HomeMediaEntry>?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_allmedia
    }

    override fun initView() {
        allmedia_vp.offscreenPageLimit=3
        allmedia_vp.offscreenPageLimit=1
    }

    override fun initData() {
        // Yields null when the extra is absent, in which case no pages are built.
        data= intent.getSerializableExtra("data") as ArrayList<HomeMediaEntry>?
        val position = intent.getIntExtra("position", 0)
        // Build one page per entry with media, starting at the selected position
        CoroutineScope(Dispatchers.Default).launch {
            val flist = ArrayList<AllMediaFragment>()
            val newData = ArrayList<HomeMediaEntry>()
            if (data!=null)
            for ((i,item) in data!!.withIndex()) {
                if (item.media!=null)
                    // Entries before the chosen position are dropped. For example, with position 2
                    // over entries 0..4, where entry 3 has no media, pages are built for entries 2
                    // and 4 with ftPosition 0 and 1.
                    if (i >=position) {
                        val bundle = Bundle()
                        bundle.putInt("position", 0)
                        // flist.size here is the page index this fragment will take, which the
                        // fragment can later check through isCurrentFt.
                        bundle.putInt("ftPosition", flist.size)
                        bundle.putSerializable("data", ArrayList(item.media))
                        bundle.putBoolean("playAble", false)
                        bundle.putSerializable("user",item.userinfor)
                        bundle.putInt("playcount",item.playcount)
                        val ft = AllMediaFragment.newInstance(bundle)
                        flist.add(ft)
                        newData.add(item)
                    }
            }
            withContext(Dispatchers.Main) {
                adapter = AllMediaAdapter(activity, flist)
                allmedia_vp.adapter = adapter
                // Swapping in the filtered list keeps data indexes aligned with page indexes for
                // visitMedia lookups.
                data=newData
                Log.i("AllMediaAct", "-----------withContext:1")
            }
        }
        Log.i("AllMediaAct", "-----------position:" + position)
    }

    override fun initEvent() {
        allmedia_bar.setTbListener(object :SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                VideoPlayManager.getInstance(mContext).stopPlay()
                onBackPressed()
            }
        })
        allmedia_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.i("AllMediaFt","--------------onPageSelected:"+position)
                // mData holds the fragment instances built in initData, so this reaches the same
                // object shown on the selected page.
                adapter?.mData?.get(position)?.setPlayerState(0)
                data?.get(position)?.id?.let { visitMedia(it) }
            }
        })
    }

    fun setMediaType(itemType: Int) {
        // Only item type 110 shows the top bar; every other value hides it.
        if (itemType==110)
            allmedia_bar.visibility= View.VISIBLE
        else
            allmedia_bar.visibility= View.GONE
    }

    fun isCurrentFt(ftPosition: Int): Boolean {
        return allmedia_vp.currentItem==ftPosition
    }

    inner class AllMediaAdapter(fa: FragmentActivity, data: ArrayList<AllMediaFragment>) : FragmentStateAdapter(fa) {
        val mData=data
        override fun getItemCount(): Int {
           return mData.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the prebuilt instance instead of creating a new fragment, so its arguments
            // come from initData.
            return mData.get(position)
        }

        fun addData(fragment: AllMediaFragment) {
            run { mData.add(fragment) }.let { notifyItemInserted(mData.size-1) }
        }
        fun addData(position: Int,fragment: AllMediaFragment) {
            // The inclusive range allows appending at mData.size; any out-of-range position is
            // ignored without notifying.
            if (position in 0..mData.size)
                run { mData.add(position,fragment) }.let { notifyItemInserted(position) }
        }
    }

    private fun visitMedia(id: Long) {
        HestoryModel.visitMeida(this, id.toString(), "",
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    // The !! throws if the callback delivers a null response.
                    Log.i("visitMedia", "--------"+response!!.body().msg)
                }
            })
    }

    override fun onPause() {
        super.onPause()
        VideoPlayManager.getInstance(mContext).pausePlay()
    }
}
