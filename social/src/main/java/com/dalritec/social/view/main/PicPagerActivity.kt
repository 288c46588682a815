/*
 * Shows an album as a swipeable ViewPager2 of PicFragment pages, kept in step with a horizontal
 * thumbnail list and a page indicator capped at nine dots. Data comes either from one media id
 * fetched over the network, or from a "mulPerson" list of HomeMediaEntry passed in the intent and
 * flattened into one list tagged with each owner's uid. Selecting a page moves the thumbnail
 * selection, updates the shown user and may open PayActivity; a successful pay result marks every
 * item free. When getLevel saw level -1, the first back press slides in a rating panel that counts
 * down and slides out again.
 */
package com.dalritec.social.view.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.HestoryModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.PingjiModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.adapter.PicPagerAdatper
import com.dalritec.social.view.main.fragment.PicFragment
import kotlinx.android.synthetic.main.activity_picpager.*

/**
 * 图集查看
 *
 */
class PicPagerActivity: BaseActivity() {
    // Taken from the intent; in mulPerson mode it is replaced by the owner of the current page.
    var user:UserEntry? = null
    // Start page from the intent, then updated on every page selection.
    var currentP = 0
    // Stays 0 in mulPerson mode, so the pages and PayActivity then receive "0" as the id.
    var mediaId = 0L
    lateinit var vpAdatper:PicVpAdapter
    lateinit var ryAdapter: PicPagerAdatper
    // "want" makes startPay run on pages past index 1; set back to "free" after an "ok" pay
    // result.
    var pay:String? = "free"   //是否需要验证

    // Passed on to PayActivity unchanged.
    var fee:String? = "fee"

    // Single list backing both the pager and the thumbnail adapter.
    var media:ArrayList<MediaEntry>? = null

    // Non-null only in mulPerson mode; used to find the owner of the current page.
    var homeMediaList:ArrayList<HomeMediaEntry>? = null

    // Matched in onActivityResult to recognise the PayActivity result.
    var REQUEST_PAY_MEDIA:Int = 123

    override fun getLayoutId(): Int {
        return R.layout.activity_picpager
    }

    override fun initView() {
        // The header views are made visible only when user has a non-empty nick.
        user = intent.getSerializableExtra("user") as UserEntry?
        currentP = intent.getIntExtra("currentP", 0)

        if (user != null && user!!.nick.length > 0) {
            picpager_user.text = "${user!!.nick}"
            picpager_user.visibility = View.VISIBLE
            Glide.with(mContext).load(API.PIC_PREFIX+user!!.face).into(picpager_user_head)
            picpager_user_head.visibility = View.VISIBLE
        }
        // Starts empty and is filled once the media list is known.
        ryAdapter = PicPagerAdatper(null)
        picpager_ry.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        picpager_ry.adapter = ryAdapter
        picpager_vp.offscreenPageLimit

    }

    override fun initData() {
        // No "type" extra means single-album mode, which needs a non-zero id or the screen closes.
        val type = intent.getStringExtra("type")
        if (type == null) {
            val id = intent.getLongExtra("id", 0)
            if (id == 0L) {
                finish()
                return
            }
            mediaId = id
            // Three separate requests; only getMedia fills the pager, and only after its response
            // succeeds.
            getLevel(id)
            getMedia(id)
            visitMedia(id)
        } else if (type == "mulPerson") {
            //多个用户的多个图片 直接传递相册列表
            homeMediaList = intent.getSerializableExtra("homeMediaList") as ArrayList<HomeMediaEntry>?
            if (homeMediaList == null) {
                finish()
                return
            }
            // Example: two entries with 3 and 2 media give 5 pages, items 0-2 tagged with the
            // first uid and 3-4 with the second.
            media = ArrayList()
            for (mL in homeMediaList!!) {
                val medias = mL.media
                for (me in medias) {
                    // The owner's uid is stamped on each item so the user can be found again when
                    // the page changes.
                    me.userid = mL.userinfor.uid
                }
                media!!.addAll(medias)

            }

            if (media != null && media!!.isNotEmpty()) {
                ryAdapter.setNewData(media!!)
                vpAdatper = PicVpAdapter(media!!, activity as FragmentActivity)
                picpager_vp.adapter = vpAdatper
                picpager_vp.setCurrentItem(currentP, false)
                ryAdapter.selPosition = currentP
                ryAdapter.notifyDataSetChanged()
                picpager_ry.scrollToPosition(currentP)

                // The indicator gets the real count but at most nine dots, e.g. 14 items give
                // realIndicatorSize 14 and 9 dots; a single item hides it.
                var indicatorSize = media!!.size
                picpager_indicator.realIndicatorSize = indicatorSize
                if (indicatorSize > 9) {
                    indicatorSize = 9
                }
                picpager_indicator.createIndicators(indicatorSize,currentP)
                if (indicatorSize == 1) {
                    picpager_indicator.visibility = View.GONE
                }

                // The last entry whose uid matches wins; if none matches, user keeps its previous
                // value.
                if (homeMediaList != null && media!!.size > currentP) {
                    for (mp in homeMediaList!!) {
                        if (mp.userinfor.uid == media!![currentP].userid) {
                            user = mp.userinfor
                        }
                    }
                    setUser()
                }
            }

        }
    }

    // Unlike initView this does not check for an empty nick.
    private fun setUser() {
        if (user != null ) {
            picpager_user.text = "${user!!.nick}"
            picpager_user.visibility = View.VISIBLE
            Glide.with(mContext).load(API.PIC_PREFIX+user!!.face).into(picpager_user_head)
            picpager_user_head.visibility = View.VISIBLE
        }
    }

    //获取媒体相关联的评级
    private fun getLevel(mediaId: Long) {
        PingjiModel.getLevel(this, mediaId.toInt(), object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
               // needPingji turns true only for level -1; otherwise it stays false and back press
               // simply leaves.
               if (response!!.isSuccessful && response.body().level == -1) {
                   needPingji = true
               }
            }
        })
    }

    //浏览照片
    private fun visitMedia(id: Long) {
        HestoryModel.visitMeida(this, "$id", "",object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                // The response is only logged.
                Log.i("visitMedia", "--------${response!!.body().msg}")
            }
        })
    }

    //评级
    var needPingji = false
    // Set when the slide-in starts, so onBackPressed shows the panel once and the next back press
    // leaves.
    var hasShowPingji = false
    // Slides pingji_gp in from 400dp to the right over 600 ms; when it lands, the progress bar and
    // a 4 s timer with 1 s ticks run, and the timer then calls hidePingji.
    fun showPingji() {
        if (!needPingji) {
            return
        }
        val from_x = ScreenUtils.dip2px(mContext, 400f).toFloat()
        val translationX = ObjectAnimator.ofFloat(pingji_gp, "translationX", from_x, 0f)
        translationX.duration = 600
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                pingji_progress?.progress =  100
                pingji_progress?.setProgress(0, 4000L)
                // Each tick decrements before display, so the first tick shows 4.
                var time = 5
                val countDownTimer = object : CountDownTimer(4000 ,1000){
                    override fun onFinish() {
                        hidePingji()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        time--
                        pingji_txt?.text = "$time"
                    }
                }
                countDownTimer.start()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // Clearing the flag is what lets hidePingji run later.
                pingji_gp.visibility = View.VISIBLE
                hidePingji = false
                hasShowPingji = true
            }
        })
        translationX.start()
    }

    // True while the panel is hidden or sliding out; both the timer and a star tap call
    // hidePingji, and whichever comes second returns here.
    private var hidePingji = true  //是否隐藏
    fun hidePingji() {
        if (pingji_gp.visibility == View.GONE) {  //已经隐藏了就不再隐藏
            return
        }
        //判断是否隐藏了评级  如果没有才执行
        if (hidePingji) {
            return
        }
        // Reverse of showPingji, 0 to 400dp, and the group is set GONE when the slide ends.
        val from_x = ScreenUtils.dip2px(mContext, 400f).toFloat()
        val translationX = ObjectAnimator.ofFloat(pingji_gp, "translationX", 0f, from_x)
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }
            override fun onAnimationEnd(animation: Animator?) {
                pingji_gp?.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator?) {

            }
            override fun onAnimationStart(animation: Animator?) {
                hidePingji = true
            }
        })
        translationX.duration = 600
        translationX.start()
    }

    private fun getMedia(mediaId: Long) {
        HomeMediaModel.getMediaWithId(this, mediaId, object : JsonCallback<BaseEntry<HomeMediaEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                // Only an "ok" stat fills the screen; pay and fee come from the same response, and
                // an empty media list leaves the pager empty.
                if (response!!.isSuccessful && response.body().stat == "ok") {
                    pay = response.body().infor?.pay
                    fee = response.body().infor?.fee
                    val m = response.body().infor?.media
                    if (m != null) {
                        // Copied into a new list so later changes to media do not touch the
                        // response's list.
                        media = ArrayList<MediaEntry>(m)
                    }
                    if (media != null && media!!.isNotEmpty()) {
                        ryAdapter.setNewData(media!!)
                        vpAdatper = PicVpAdapter(media!!, activity as FragmentActivity)
                        picpager_vp.adapter = vpAdatper
                        picpager_vp.setCurrentItem(currentP, false)
                        ryAdapter.selPosition = currentP
                        ryAdapter.notifyDataSetChanged()
                        picpager_ry.scrollToPosition(currentP)

                        var indicatorSize = media!!.size
                        picpager_indicator.realIndicatorSize = indicatorSize
                        if (indicatorSize > 9) {
                            indicatorSize = 9
                        }
                        picpager_indicator.createIndicators(indicatorSize,currentP)
                        if (indicatorSize == 1) {
                            picpager_indicator.visibility = View.GONE
                        }

                    }
                }
            }
        })
    }

    override fun initEvent() {
        picpager_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentP = position
                ryAdapter.selPosition = position
                ryAdapter.notifyDataSetChanged()
                picpager_ry.scrollToPosition(position)
                // Indices 0 and 1 are always viewable; each time a later page is selected while
                // pay is "want", PayActivity opens again.
                if (currentP > 1) {
                    if (pay == "want") {
                        //验证
                        startPay()
                    }
                }
                // In single-album mode homeMediaList is null, so this block is skipped before
                // media is read.
                if (homeMediaList != null && media!!.size > currentP) {
                    for (mp in homeMediaList!!) {
                        if (mp.userinfor.uid == media!![currentP].userid) {
                            user = mp.userinfor
                        }
                    }
                    setUser()
                }

                picpager_indicator.animatePageSelected(position)
            }
        })

        picpager_chat.setOnClickListener {
            // Passes the current user and the whole media list to the edit screen.
            startActivity(Intent(mContext, HomeEditActivity::class.java)
                .putExtra("user", user)
                .putExtra("media", media))
            activity.overridePendingTransition(0, 0)
        }
        // Setting the pager item fires onPageSelected, which repeats the thumbnail and user
        // updates.
        ryAdapter.setOnItemClickListener { adapter, view, position ->
            ryAdapter.selPosition = position
            ryAdapter.notifyDataSetChanged()
            picpager_vp.setCurrentItem(position)
        }

        picpager_user.setOnClickListener {
            if (user != null) {
                startActivity(Intent(mContext, OtherSpaceActivity::class.java)
                    .putExtra("user", user))
                activity?.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
            }
        }
        picpager_user_head.setOnClickListener {
            // A tap on the avatar does the same as a tap on the name.
            picpager_user.callOnClick()
        }

        picpager_close.setOnClickListener {
            // Clearing needPingji makes onBackPressed leave at once without showing the rating
            // panel.
            needPingji = false
            onBackPressed()
        }
        pingji_sel1.setOnClickListener {
            setPingji(1)
        }
        pingji_sel2.setOnClickListener {
            setPingji(2)
        }
        pingji_sel3.setOnClickListener {
            setPingji(3)
        }
        pingji_sel4.setOnClickListener {
            setPingji(4)
        }
        pingji_sel5.setOnClickListener {
            setPingji(5)
        }

    }

    // Lights stars 1..i, e.g. i = 3 sets the first three to the selected icon; stars above i are
    // not reset. The level is sent and the panel hides after 600 ms.
    private fun setPingji(i: Int) {
        for (s in 1..i) {
            when {
                s == 1 -> pingji_sel1.setImageResource(R.mipmap.ic_xx_sel)
                s == 2 -> pingji_sel2.setImageResource(R.mipmap.ic_xx_sel)
                s == 3 -> pingji_sel3.setImageResource(R.mipmap.ic_xx_sel)
                s == 4 -> pingji_sel4.setImageResource(R.mipmap.ic_xx_sel)
                s == 5 -> pingji_sel5.setImageResource(R.mipmap.ic_xx_sel)
            }
        }
        PingjiModel.setLevel(this@PicPagerActivity, mediaId.toInt(), i, object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                // The result is not acted upon.
                response!!.isSuccessful
            }
        })
        pingji_sel1.postDelayed({
            hidePingji()
        },600)

    }




    // Builds one PicFragment per item up front so notifyDataSetChanged can reach them;
    // createFragment builds a fresh one and stores it in the same slot, so the list holds the
    // newest instance for each position.
    inner class PicVpAdapter(list: List<MediaEntry>, fragmentActivity: FragmentActivity):FragmentStateAdapter(fragmentActivity) {
        var data:List<MediaEntry> = list
        val fragments = ArrayList<PicFragment>()
        init {
            for (m in data) {
                val bundle = Bundle()
                bundle.putSerializable("media", m)
                bundle.putString("id", "$mediaId")
                fragments.add(PicFragment.newInstance(bundle))
            }
        }
        override fun getItemCount(): Int {
            // Equal to the data size, since one fragment was added per item.
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putSerializable("media", data[position])
            bundle.putString("id", "$mediaId")
            val fragment = PicFragment.newInstance(bundle)
            fragments[position] = fragment
            return fragment
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying "ok" unlocks the album.
        if (requestCode == REQUEST_PAY_MEDIA && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            if (result == "ok") {
                pay = "free"
                notifyDataSetChanged()

            }
        }
    }

    // Marks every item's pay as "free", redraws the thumbnails, and calls changePayFree on each
    // stored fragment, including ones never shown.
    private fun notifyDataSetChanged() {
        val data = ryAdapter.data
        for (media in data) {
            media.pay = "free"
        }
        ryAdapter.notifyDataSetChanged()
        val fragments = vpAdatper.fragments
        for (f in fragments) {
            f.changePayFree()
        }
    }

    override fun onBackPressed() {
        // The first back press with a rating pending shows the panel instead of leaving.
        if (needPingji && !hasShowPingji) showPingji() else super.onBackPressed()
    }

    // Sends the id as a string, the album size, the fee and "pic" as the source; the reply arrives
    // in onActivityResult.
    fun startPay() {
        startActivityForResult(Intent(mContext, PayActivity::class.java)
                        .putExtra("id", "$mediaId")
                .putExtra("size", ryAdapter.data.size)
                .putExtra("fee", fee)
                .putExtra("from", "pic"), REQUEST_PAY_MEDIA)
    }
}
