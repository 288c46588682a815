/*
 * Shows another user's profile page. initView reads a UserEntry from the launching intent, builds
 * a two-page ViewPager2 of RegardingFragment and AlbumFragment, and wires the tab buttons and the
 * chat button; initData and the RefreshInfoEvent subscriber fill the header and background image.
 * A NestedScrollView wraps the header and pager, and its scroll listener fades the top bar and
 * swaps the in-flow tab row for a pinned copy once scrolling passes a threshold derived from
 * typeLayoutOriginalTop. isTypeLayoutFixed is set by that listener and read by the pager's touch
 * listener. After each page change the pager is resized so the outer scroll view can reach all
 * fragment content.
 */
package com.dalritec.social.view.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.model.API
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.chat.TranslaChatActivity
import com.dalritec.social.view.main.fragment.min.AlbumFragment
import com.dalritec.social.view.main.fragment.min.RegardingFragment

import android.os.Bundle

import kotlinx.android.synthetic.main.activity_other_home_page_2.*

import kotlin.math.abs
import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Activity处理滑动逻辑
class OtherHomepageActivity2 : BaseActivity() {

    /**
     * Top of type_layout2 within its parent, re-read after header layouts; the scroll listener
     * subtracts module2's bottom from it to get the pin threshold.
     */
    private var typeLayoutOriginalTop = 0
    /**
     * True while the pinned tab row is shown; the scroll listener toggles state only when
     * crossing, and the touch listener stops consuming vertical drags while it is true.
     */
    private var isTypeLayoutFixed = false
    /**
     * Becomes true only when initView completes its setup without an exception.
     */
    private var isInitialized = false
    /**
     * Set either from a fragment the FragmentManager already holds or when the adapter creates the
     * page; it stays null until one of those happens.
     */
    private var regardingFt: RegardingFragment? = null
    private var albumFt: AlbumFragment? = null
    private var entry: UserEntry? = null

    override fun getLayoutId(): Int = R.layout.activity_other_home_page_2

    // 记录触摸点和滚动状态
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Scroll offset of the outer view captured on each ACTION_DOWN on the pager.
     */
    private var startScrollY = 0

    override fun initView() {
        try {
            // The extra is expected to be a serializable list whose first element is the profile's
            // UserEntry; a missing, non-list or empty extra closes the activity.
            val list = intent.getSerializableExtra("entry") as? ArrayList<*>
            if (list.isNullOrEmpty()) {
                finish()
                return
            }

            // If the first element is not a UserEntry the cast throws, and the catch below
            // finishes the activity.
            entry = list[0] as UserEntry?
            if (entry == null) {
                finish()
                return
            }

            // ViewPager
            regardingFt = supportFragmentManager.fragments.filterIsInstance<RegardingFragment>().firstOrNull()
            // When the activity is recreated, FragmentStateAdapter can restore pages without
            // calling createFragment, so existing fragments are looked up first to keep both
            // references usable.
            albumFt = supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().firstOrNull()
            min_viewpager2.adapter = object : FragmentStateAdapter(this@OtherHomepageActivity2) {
                override fun getItemCount(): Int = 2

                // Each new page gets a Bundle holding the entry under "userEntry"; position 0 is
                // the regarding page and any other position the album page, and the new instance
                // replaces the stored reference.
                override fun createFragment(position: Int): Fragment {
                    val bundle = Bundle()
                    entry?.let {
                        bundle.putSerializable("userEntry", it)
                    }
                    return if (position == 0) {
                        regardingFt = RegardingFragment.newInstance(bundle)
                        regardingFt!!
                    } else {
                        albumFt = AlbumFragment.newInstance(bundle)
                        albumFt!!
                    }
                }
            }
            // One page kept on each side means that, with two pages, both fragments stay alive
            // once created.
            min_viewpager2.offscreenPageLimit = 1

            // 确保ViewPager2优先处理滑动事件
            min_viewpager2.isUserInputEnabled = true
            // Child 0 of a ViewPager2 is its internal RecyclerView; disabling its nested scrolling
            // stops it from feeding nested scroll into the NestedScrollView.
            min_viewpager2.getChildAt(0)?.isNestedScrollingEnabled = false

            // 防止ViewPager2影响外层滚动
            min_viewpager2.isNestedScrollingEnabled = false

            // Each selection updates the tab icons, then schedules the delayed height adjustment,
            // then asks the selected fragment to scroll to its top.
            min_viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    updateTabSelection(position)
                    adjustViewPagerHeight(position)
                    // 重置滚动位置到顶部
                    scrollToTop(position)
                }
            })

            // Both tab rows have a button per page that sets the same currentItem; onPageSelected
            // keeps the icons of the two rows in step.
            tv_regarding2.setOnClickListener {
                min_viewpager2.currentItem = 0
            }

            tv_album2.setOnClickListener {
                min_viewpager2.currentItem = 1
            }

            tv_regarding_fixed2.setOnClickListener {
                min_viewpager2.currentItem = 0
            }

            tv_album_fixed2.setOnClickListener {
                min_viewpager2.currentItem = 1
            }

            // A global layout listener fires on every layout pass of the tree, so the threshold is
            // re-read whenever the header relays; posting waits until type_layout2 has its final
            // position.
            user_bg_ic2.viewTreeObserver.addOnGlobalLayoutListener {
                type_layout2.post {
                    typeLayoutOriginalTop = type_layout2.top
                }
            }

            bnt_close.setOnClickListener {
                onBackPressed()
            }

            // If the local database has no main-user record for this uid, HomeEditActivity opens
            // for a result with the entry; otherwise the chat screen opens with the stored record
            // and "from" set to "home".
            bnt_to_chat_other2.setOnClickListener {
                val bean = MainDBManager.getInstance(mContext).queryMainUser(entry?.uid.toString())
                if (bean == null) {
                    startActivityForResult(
                        Intent(mContext, HomeEditActivity::class.java)
                            .putExtra("user", entry),
                        REQUEST_HOME_EDIT
                    )
                    activity?.overridePendingTransition(0, 0)
                } else {
                    startActivity(
                        Intent(mContext, TranslaChatActivity::class.java)
                            .putExtra("bean", bean)
                            .putExtra("from", "home")
                    )
                    activity?.overridePendingTransition(0, 0)
                }
            }

            // Any exception above skips this line and finishes the activity instead.
            isInitialized = true

        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Waits 100 ms so the selected fragment has laid out, measures it at the pager's width with
     * unlimited height, and uses the larger of that and 92% of screen height. Example: 1000 px of
     * content on a 2000 px screen gives max(1000, 1840) = 1840. A fragment without a view leaves
     * the height unchanged.
     */
    private fun adjustViewPagerHeight(position: Int) {
        min_viewpager2.postDelayed({
            val fragmentView = when (position) {
                0 -> regardingFt?.view
                else -> albumFt?.view
            }

            fragmentView?.let { view ->
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(min_viewpager2.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val fragmentHeight = view.measuredHeight
                val minHeight = (resources.displayMetrics.heightPixels * 0.92).toInt()
                val finalHeight = max(fragmentHeight, minHeight)

                val params = min_viewpager2.layoutParams
                params.height = finalHeight
                // Reassigning layoutParams triggers a new layout, which lets the outer scroll
                // range follow the content height.
                min_viewpager2.layoutParams = params

                // 刷新外层滚动视图
                nested_scroll_view2.post {
                    nested_scroll_view2.invalidate()
                }
            }
        }, 100)
    }

    // 供Fragment在内容发生变化时调用
    fun onFragmentContentChanged() {
        // Re-measures only the page currently shown.
        adjustViewPagerHeight(min_viewpager2.currentItem)
    }

    /**
     * A page whose fragment has not been created yet is skipped.
     */
    private fun scrollToTop(position: Int) {
        when (position) {
            0 -> regardingFt?.scrollToTop()
            1 -> albumFt?.scrollToTop()
        }
    }

    /**
     * All four icons are reset before the selected page's two icons are set, so both rows agree; a
     * position other than 0 or 1 leaves every tab unselected.
     */
    private fun updateTabSelection(position: Int) {
        // 重置所有标签的图标为未选中状态
        tv_regarding2.setImageResource(R.mipmap.icon_min_guanyuta_false)
        tv_album2.setImageResource(R.mipmap.icon_min_xiangce_false)
        tv_regarding_fixed2.setImageResource(R.mipmap.icon_min_guanyuta_false)
        tv_album_fixed2.setImageResource(R.mipmap.icon_min_xiangce_false)

        // 设置当前选中标签的图标为选中状态
        when (position) {
            0 -> {
                tv_regarding2.setImageResource(R.mipmap.icon_min_guanyuta_true)
                tv_regarding_fixed2.setImageResource(R.mipmap.icon_min_guanyuta_true)
            }
            1 -> {
                tv_album2.setImageResource(R.mipmap.icon_min_xiangce_true)
                tv_album_fixed2.setImageResource(R.mipmap.icon_min_xiangce_true)
            }
        }
    }

    override fun initEvent() {
        // 滚动监听器
        nested_scroll_view2.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            try {
                // The synthetic view references can be null if the listener fires after the views
                // are gone; the handler then does nothing.
                if (module2 == null || type_layout_fixed2 == null || type_layout2 == null || nested_scroll_view2 == null) {
                    return@OnScrollChangeListener
                }

                val moduleH = module2.bottom
                // halfScrollY is the offset at which the tab row reaches module2's bottom edge;
                // fading starts 100 px earlier.
                val halfScrollY = typeLayoutOriginalTop - moduleH
                val startAlphaY = halfScrollY - 100

                // Example: typeLayoutOriginalTop 900 and module2 bottom 200 give halfScrollY 700
                // and startAlphaY 600; scrollY 650 yields alpha 0.5, so module2 turns white at
                // alpha 127.
                val alpha = when {
                    scrollY < startAlphaY -> 0f
                    scrollY > halfScrollY -> 1f
                    else -> (scrollY - startAlphaY).toFloat() / 100f
                }

                module2.setBackgroundColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))

                // Pins at or past halfScrollY but unpins only below halfScrollY minus 50; the 50
                // px gap stops small jitter around the threshold from flipping the rows back and
                // forth.
                if (scrollY >= halfScrollY && !isTypeLayoutFixed) {
                    isTypeLayoutFixed = true
                    type_layout_fixed2.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the in-flow row's space, so the content
                    // below does not shift when the pinned row appears.
                    type_layout2.visibility = View.INVISIBLE
                    nested_scroll_view2.isNestedScrollingEnabled = false // 禁用外层滚动
                    bnt_close.setImageResource(R.mipmap.icon_other_close_2)
                    // 显示顶部用户昵称
                    tv_top_user_nick2.visibility = View.VISIBLE
                } else if (scrollY < halfScrollY - 50 && isTypeLayoutFixed) {
                    isTypeLayoutFixed = false
                    type_layout_fixed2.visibility = View.GONE
                    type_layout2.visibility = View.VISIBLE
                    nested_scroll_view2.isNestedScrollingEnabled = true // 启用外层滚动
                    bnt_close.setImageResource(R.mipmap.icon_other_close_1)
                    // 隐藏顶部用户昵称
                    tv_top_user_nick2.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Returning true consumes the touch so ViewPager2 does not get it; false passes it on.
        min_viewpager2.setOnTouchListener { _, event ->
            try {
                when (event.action) {
                    // The start of a gesture is never consumed, so ViewPager2 always sees it.
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.x
                        lastY = event.y
                        // 记录开始滑动时的滚动位置
                        if(nested_scroll_view2 != null) {
                            startScrollY = nested_scroll_view2.scrollY
                        }
                        return@setOnTouchListener false
                    }

                    // Mostly horizontal moves go to the pager for swiping; vertical moves are
                    // consumed while the tab row is not pinned and passed on once it is.
                    MotionEvent.ACTION_MOVE -> {
                        // Deltas are measured from the DOWN point, since lastX and lastY change
                        // only on ACTION_DOWN.
                        val deltaX = event.x - lastX
                        val deltaY = event.y - lastY

                        // 判断是否是水平滑动
                        if (abs(deltaX) > abs(deltaY)) {
                            return@setOnTouchListener false
                        }

                        // 垂直滑动且当前type_layout未固定时消费该事件
                        return@setOnTouchListener !isTypeLayoutFixed
                    }

                    else -> return@setOnTouchListener false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any exception the event is passed on to the pager.
                return@setOnTouchListener false
            }
        }
    }

    /**
     * Fills the header from the entry that initView read.
     */
    override fun initData() {
        getUserInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on the main thread for each RefreshInfoEvent; redraws the header and passes the entry
     * to whichever fragments exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        getUserInfo()

        val userEntry = entry
        if (userEntry != null) {
            loadFragmentData(userEntry)
        }
    }

    /**
     * Each fragment is checked separately, so a missing one does not stop the other from loading.
     */
    private fun loadFragmentData(entry: UserEntry) {
        // 直接使用已声明的 fragment 变量加载数据
        if (regardingFt == null) {
            println("RegardingFragment is null") // 调试打印
        } else {
            println("Loading data into RegardingFragment") // 调试打印
            regardingFt?.loadData(entry)
        }
        if (albumFt == null) {
            println("AlbumFragment is null") // 调试打印
        } else {
            println("Loading data into AlbumFragment") // 调试打印
            albumFt?.loadData(entry)
        }
    }

    /**
     * Does nothing when entry is null; the avatar is API.PIC_PREFIX plus the face path, or a
     * bundled image when face is null or empty.
     */
    private fun getUserInfo() {
        entry?.let { userEntry ->
            ap_min_nick2.text = userEntry.nick
            tv_top_user_nick2.text = userEntry.nick

            val faceUrl = userEntry.face
            if (!faceUrl.isNullOrEmpty()) {
                Glide.with(mContext!!)
                    .load(API.PIC_PREFIX + userEntry.face)
                    .into(ap_min_user_hand2)
            } else {
                ap_min_user_hand2.setImageResource(R.mipmap.min_4_bg_icon)
            }

            loadBackgroundImage(userEntry)
            ap_min_ip2.text = "IP：" + userEntry.city
            ap_min_md2.text = "目的：" + userEntry.`object`
        }
    }

    /**
     * Source order is the space background's org, then the first photo's org or thum, then the
     * avatar. If the first photo has neither field, the choice ends at null without trying the
     * avatar, and the bundled image is used.
     */
    private fun loadBackgroundImage(userEntry: UserEntry) {
        val mediaEntry: MediaEntry? = userEntry.spacebackground
        val photoList: List<MediaEntry>? = userEntry.pic
        val bgUrl: String? = when {
            mediaEntry != null && !mediaEntry.org.isNullOrEmpty() -> API.PIC_PREFIX + mediaEntry.org
            !photoList.isNullOrEmpty() -> {
                val photo = photoList[0]
                when {
                    !photo.org.isNullOrEmpty() -> API.PIC_PREFIX + photo.org
                    !photo.thum.isNullOrEmpty() -> API.PIC_PREFIX + photo.thum
                    else -> null
                }
            }
            !userEntry.face.isNullOrEmpty() -> API.PIC_PREFIX + userEntry.face
            else -> null
        }

        if (bgUrl != null) {
            Glide.with(mContext!!)
                .load(bgUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Height is screen width divided by 0.75, a 3:4 portrait box; a 1080 px
                        // wide screen gives 1440 px.
                        val minHeight = (resources.displayMetrics.widthPixels/0.75F).toInt()
                        val params = user_bg_ic2.layoutParams
                        params.height = minHeight
                        user_bg_ic2.layoutParams = params
                        user_bg_ic2.setImageDrawable(resource)

                        // Nested posts re-read typeLayoutOriginalTop after the new header height
                        // is laid out, so the pin threshold follows it.
                        user_bg_ic2.post {
                            type_layout2.post {
                                typeLayoutOriginalTop = type_layout2.top
                            }
                        }
                    }
                })
        } else {
            // Uses the same sizing and threshold refresh as the loaded-image path.
            val defaultDrawable = resources.getDrawable(R.mipmap.min_4_bg_icon, null)
            val minHeight = (resources.displayMetrics.widthPixels / 0.75f).toInt()
            val params = user_bg_ic2.layoutParams
            params.height = minHeight
            user_bg_ic2.layoutParams = params
            user_bg_ic2.setImageDrawable(defaultDrawable)

            user_bg_ic2.post {
                type_layout2.post {
                    typeLayoutOriginalTop = type_layout2.top
                }
            }
        }
    }

    /**
     * Request code that ties HomeEditActivity's result back to onActivityResult.
     */
    private val REQUEST_HOME_EDIT = 11

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The toast shows whenever HomeEditActivity returns, whatever the resultCode.
            REQUEST_HOME_EDIT -> {
                TipsUtil.showToast(mContext, "已发送消息")
            }
        }
    }
}
