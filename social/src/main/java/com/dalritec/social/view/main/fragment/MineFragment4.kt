/*
 * A profile screen built on BaseFragment. It fills a header from mApplication.userEntry (nick,
 * avatar, city, background image) and hosts two pages, RegardingFragment and AlbumFragment, in a
 * ViewPager2 inside nested_scroll_view; the pager's height is set to the measured content of the
 * current page. A scroll listener fades module1's background and swaps type_layout for
 * type_layout_fixed once scrollY reaches typeLayoutScrollThreshold, which depends on
 * typeLayoutOriginalTop being re-read after every layout. A touch listener on the pager decides
 * per gesture who scrolls. Changing the background goes from the permission request to
 * PictureSelector, then onActivityResult, then the upload, whose success posts RefreshInfoEvent to
 * reload the header and pages.
 */
package com.dalritec.social.view.main.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.GlideEngine
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.ReviseUserHandActivity
import com.dalritec.social.view.main.fragment.min.AlbumFragment
import com.dalritec.social.view.main.fragment.min.RegardingFragment
import com.dalritec.social.view.setting.PersionalDataActivity2
import com.dalritec.social.view.setting.SettingActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.ft_mine4.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Scroll, gesture and height state lives in fields of this one shared instance, so it persists for
 * as long as the companion keeps the instance alive.
 */
class MineFragment4 : BaseFragment() {
    var picMedia: List<String>? = null

    // 拖动控制
    private var startY = 0f
    /**
     * startX and startY hold the ACTION_DOWN point and give the total displacement that decides
     * the gesture direction; lastY holds the previous event's y and gives the per-event delta used
     * for scrolling.
     */
    private var startX = 0f
    private var lastY = 0f
    /**
     * Lazy because requireContext() only works once the fragment is attached; it is first read on
     * an ACTION_MOVE, when the fragment is attached.
     */
    private val touchSlop: Int by lazy {
        ViewConfiguration.get(requireContext()).scaledTouchSlop
    }
    /**
     * True while type_layout_fixed is shown in place of type_layout. adjustViewPagerHeight, the
     * scroll listener and the touch listener all branch on it, and the first onResume resets it to
     * false.
     */
    private var isTypeLayoutFixed = false
    /**
     * Set before a clamping scrollTo is posted and cleared inside that posted runnable, so the
     * scroll events produced while a clamp is pending do not post further clamps.
     */
    private var isClampingScroll = false // 防止顶部吸附时的循环滚动
    private var hasResumedOnce = false // 标记是否已经执行过一次 onResume
    /**
     * Both flags are reset on ACTION_DOWN and fixed at the first move that passes touchSlop, so
     * one gesture never switches between horizontal and vertical handling.
     */
    private var gestureDecided = false
    private var isHorizontalGesture = false
    private var typeLayoutOriginalTop = 0 // type_layout 在滚动前的原始 top（相对于 LinearLayout）
    private var typeLayoutScrollThreshold = 0 // type_layout 滚动到顶部时的 scrollY 阈值（typeLayoutOriginalTop - module1.bottom）
    /**
     * Last positive measured content height for each pager position (index 0 or 1).
     * adjustViewPagerHeight falls back to it when a page measures 0, for example while its view
     * does not exist yet.
     */
    private val pageHeights = IntArray(2) { 0 }

    // 子页面 fragment
    internal var regardingFt: RegardingFragment? = null
    internal var albumFt: AlbumFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.ft_mine4
    }

    companion object {
        /**
         * Matched in onActivityResult to pick up the image chosen for the space background.
         */
        private const val REQUEST_SEL_BACKGROUND = 1001

        private var fragment: MineFragment4? = null

        /**
         * A single instance is kept until it is destroyed. Every newInstance call returns that
         * same fragment and replaces its arguments.
         */
        private fun getFragment(): MineFragment4? {
            if (fragment == null) {
                fragment = MineFragment4()
            }
            return fragment
        }

        fun newInstance(b: Bundle?): MineFragment4 {
            getFragment()!!.arguments = b
            return getFragment()!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Compared by identity, so an instance other than the stored one, such as one the system
        // recreates through the no-arg constructor, does not clear the shared reference.
        if (fragment === this) fragment = null
    }

    override fun initView() {
        // ViewPager2初始化 - 使用 androidx.viewpager2.adapter.FragmentStateAdapter
        regardingFt = childFragmentManager.fragments.filterIsInstance<RegardingFragment>().firstOrNull()
        albumFt = childFragmentManager.fragments.filterIsInstance<AlbumFragment>().firstOrNull()
        min_viewpager.adapter = object : androidx.viewpager2.adapter.FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            // The created pages are kept in regardingFt and albumFt. Restored pages are taken from
            // childFragmentManager above; otherwise these stay null until the pager creates each
            // page, so every caller uses safe calls.
            override fun createFragment(position: Int): BaseFragment {
                return if (position == 0) {
                    regardingFt = RegardingFragment.newInstance(null)
                    regardingFt!!
                } else {
                    albumFt = AlbumFragment.newInstance(null)
                    albumFt!!
                }
            }
        }

        // 预加载两侧页面
        min_viewpager.offscreenPageLimit = 2
        // 保持可横向滑动
        min_viewpager.isUserInputEnabled = true
        // The pager height follows the selected page's content, so each selection re-runs the
        // sizing as well as the tab icon update.
        min_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabSelection(position)
                adjustViewPagerHeight(position)
            }
        })

        // 点击事件
        tv_regarding.setOnClickListener { min_viewpager.currentItem = 0 }
        tv_album.setOnClickListener { min_viewpager.currentItem = 1 }
        tv_regarding_fixed.setOnClickListener { min_viewpager.currentItem = 0 }
        tv_album_fixed.setOnClickListener { min_viewpager.currentItem = 1 }

        // 延迟获取 type_layout 位置，确保布局完成
        user_bg_ic.viewTreeObserver.addOnGlobalLayoutListener {
            type_layout.post {
                typeLayoutOriginalTop = type_layout.top
            }
        }

        // 布局完成后计算 ViewPager 高度
        nested_scroll_view.post {
            // Posted so the sizes of the scroll view and pages are known before measuring.
            adjustViewPagerHeight(min_viewpager.currentItem)
        }

        bnt_setting.setOnClickListener {
            startActivity(Intent(mContext, SettingActivity::class.java))
        }

        editor_layout.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    PersionalDataActivity2::class.java
                ).putExtra("from", "setting")
            )
        }

        ap_min_user_hand.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    ReviseUserHandActivity::class.java
                )
            )
        }

        bnt_update_pifu.setOnClickListener {
            // Cleared once the permission result arrives, so the dialog posted 200 ms after the
            // block runs only appears if no result has come by then.
            var isShowDialog = true
            RxPermissionsUtils.request(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
            ) {
                bnt_update_pifu.postDelayed({
                    if (isShowDialog) (activity as? BaseActivity)?.permissionDialog?.show()
                }, 200)
            }.subscribe {
                isShowDialog = false
                if (it) {
                    // One image is picked, cropped and compressed, and the result comes back to
                    // onActivityResult under REQUEST_SEL_BACKGROUND.
                    PictureSelector.create(this) //选择图片
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true) // 是否显示拍照按钮 true or false
                        .compress(true)
                        .enableCrop(true)
                        .maxSelectNum(1)// 最大选择数量
                        .maxVideoSelectNum(1)
                        .forResult(REQUEST_SEL_BACKGROUND)
                } else
                    TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权")
                (activity as? BaseActivity)?.permissionDialog?.dismiss()
            }
        }
    }


    //设置个人空间背景
    private fun setSpaceBackGround(path: String) {
        // The parameter is shadowed by a one-element list, the form TopicModel.setSpaceBackGround
        // is called with here.
        val path = listOf(path)
        TopicModel.setSpaceBackGround(mContext!!, path, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response!!.isSuccessful) {
                    // On a successful response with no userinfor the method returns quietly, with
                    // no toast and no state change.
                    val userEntry = response.body().userinfor ?: return
                    mApplication.userEntry = userEntry
                    // refreshInfo in this class handles this event type and reloads the header and
                    // both pages from the new userEntry.
                    EventBus.getDefault().post(RefreshInfoEvent())
                    TipsUtil.showToast(mContext, "背景图片上传成功")
                    // 更新背景图片显示
                    userEntry.spacebackground?.let { bgMedia ->
                        if (!bgMedia.org.isNullOrEmpty() && view != null && mContext != null) {
                            // 加载新的背景图片并更新高度
                            val targetWidth = (resources.displayMetrics.widthPixels / 0.75f).toInt()
                            // view and mContext are checked first because the response can arrive
                            // after the view is gone. targetWidth is screen width / 0.75 and is
                            // used as the height: 1080 px wide gives 1440 px, the same 3:4 ratio
                            // loadBackgroundImage uses.
                            val layoutParams = requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams
                            layoutParams.height = targetWidth
                            requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams = layoutParams
                            
                            // 加载新的背景图片
                            Glide.with(mContext!!)
                                .load(API.PIC_PREFIX + bgMedia.org)
                                .into(requireView().findViewById<ImageView>(R.id.user_bg_ic))
                        }
                    }
                } else {
                    TipsUtil.showToast(mContext, "背景图片上传失败")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Any non-OK result, including a cancelled picker, is ignored.
            resultCode != Activity.RESULT_OK -> return
            requestCode == REQUEST_SEL_BACKGROUND -> {
                PictureSelector.obtainMultipleResult(data)?.let {
                    if (it.isEmpty()) return
                    // maxSelectNum(1) was requested, so only the first entry is used.
                    val media = it[0]
                    // The compressed output is preferred, then the cropped output, then
                    // androidQToPath, with the plain path as the fallback. Nothing happens if all
                    // are empty.
                    var itPath = if (media.isCompressed) media.compressPath
                    else if (media.isCut) media.cutPath else media.androidQToPath
                    if (itPath.isNullOrEmpty())
                        itPath = media.path
                    if (!itPath.isNullOrEmpty()) {
                        // The local file is shown at once as a preview, and the upload runs after
                        // it; after a successful upload the server copy is loaded from
                        // API.PIC_PREFIX plus the returned path.
                        Glide.with(mContext!!)
                            .load(itPath)
                            .into(requireView().findViewById<ImageView>(R.id.user_bg_ic))
                        setSpaceBackGround(itPath)
                    }
                }
            }
        }
    }

    /**
     * 根据当前页面的实际内容高度动态调整ViewPager2的高度
     */
    private fun adjustViewPagerHeight(position: Int) {
        // Posted so the sizes read below come from a finished layout; position is the page asked
        // for, which may differ from currentItem when the post runs.
        min_viewpager.post {
            // 当 type_layout 已固定且不在相册页时，高度填满吸顶栏下方的剩余空间
            if (isTypeLayoutFixed && position != 1) {
                // Fixed bar, non-album page: the pager fills the space left below module1 and the
                // tab bar. For example, a scroll view of 2000 px, module1 of 150 px and a tab of
                // 120 px give 1730 px. If the scroll view or both tabs measure 0, the height is
                // 60% of the screen (2400 px gives 1440 px); if the remainder is not positive, the
                // full scroll view height is kept.
                var fillHeight = nested_scroll_view.height
                val module1Height = module1.height
                val tabHeight = maxOf(type_layout.height, type_layout_fixed.height)
                if (fillHeight > 0 && tabHeight > 0) {
                    val remaining = fillHeight - module1Height - tabHeight
                    if (remaining > 0) {
                        fillHeight = remaining
                    }
                } else {
                    fillHeight = (resources.displayMetrics.heightPixels * 0.6f).toInt()
                }
                val fillParams = min_viewpager.layoutParams
                // layoutParams are only reassigned when the height changes, so no extra layout
                // request is made.
                if (fillParams.height != fillHeight && fillHeight > 0) {
                    fillParams.height = fillHeight
                    min_viewpager.layoutParams = fillParams
                }
                return@post
            }

            // 获取当前页面的实际内容高度
            val targetFragment = when (position) {
                // Either page field can still be null before the pager has created that page;
                // contentHeight then starts at 0.
                0 -> regardingFt
                else -> albumFt
            }

            val targetView = targetFragment?.view
            val pagerWidth = min_viewpager.width
            // The width is exact (the pager's own width, or the screen width before layout) and
            // the height is unspecified, so the page reports its full content height, not the
            // current pager height.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                if (pagerWidth > 0) pagerWidth else resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            var contentHeight = if (targetView == null) {
                0
            } else {
                targetView.measure(widthSpec, heightSpec)
                targetView.measuredHeight
            }

            // Fallback order for a zero measurement: the cached height for this position, else
            // WRAP_CONTENT (-2). Only real positive heights are written back to pageHeights.
            val cachedHeight = pageHeights.getOrNull(position) ?: 0
            if (contentHeight <= 0) {
                contentHeight = if (cachedHeight > 0) cachedHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (contentHeight > 0 && contentHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                pageHeights[position] = contentHeight
            }

            // 设置ViewPager2的高度
            val layoutParams = min_viewpager.layoutParams
            if (layoutParams.height != contentHeight) {
                layoutParams.height = contentHeight
                min_viewpager.layoutParams = layoutParams
            }
        }
    }

    /**
     * 当 Fragment 内容变化时，重新测量并调整 ViewPager 高度
     */
    fun onFragmentContentChanged() {
        // Re-runs the sizing for whichever page is currently shown.
        val currentPosition = min_viewpager.currentItem
        adjustViewPagerHeight(currentPosition)
    }

    /**
     * All four icons are reset before the selected pair is set, so the normal and fixed rows
     * always match; a position other than 0 or 1 leaves both tabs unselected.
     */
    private fun updateTabSelection(position: Int) {
        // 重置所有图标
        tv_regarding.setImageResource(R.mipmap.icon_min_guanyuwo_false)
        tv_album.setImageResource(R.mipmap.icon_min_xiangce_false)
        tv_regarding_fixed.setImageResource(R.mipmap.icon_min_guanyuwo_false)
        tv_album_fixed.setImageResource(R.mipmap.icon_min_xiangce_false)

        // 设置选中状态
        when (position) {
            0 -> {
                tv_regarding.setImageResource(R.mipmap.icon_min_guanyuwo_true)
                tv_regarding_fixed.setImageResource(R.mipmap.icon_min_guanyuwo_true)
            }
            1 -> {
                tv_album.setImageResource(R.mipmap.icon_min_xiangce_true)
                tv_album_fixed.setImageResource(R.mipmap.icon_min_xiangce_true)
            }
        }
    }

    override fun initEvent() {

        // 监听NestedScrollView滚动，当type_layout滚动到预设位置时固定它
        // 使用OnScrollChangeListener判断滚动位置
        nested_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            // ----------- 根据滑动高度控制module1背景色渐变 -----------
            // 阈值 = type_layout 原始 top 与 module1 底部之差
            typeLayoutScrollThreshold = typeLayoutOriginalTop - requireView().findViewById<android.view.View>(R.id.module1).bottom
            // 渐变区间为阈值前 100px
            val fadeStart = typeLayoutScrollThreshold - 100

            // 计算本次滚动应该应用到背景色的 scrollY（当已固定则限制为阈值）
            val appliedScrollYForColor = if (isTypeLayoutFixed && typeLayoutScrollThreshold > 0) {
                // While the bar is fixed, the colour is computed as if scrollY were capped at the
                // threshold, so module1 stays fully opaque while the page scrolls further.
                minOf(scrollY, typeLayoutScrollThreshold)
            } else {
                scrollY
            }

            // Example: typeLayoutOriginalTop 900 and module1.bottom 150 give threshold 750 and
            // fadeStart 650; scrollY 700 gives p = 0.5 and alpha 127, scrollY 650 or less gives 0,
            // and 750 gives 255. Before typeLayoutOriginalTop has been read, it is 0 and the
            // threshold is negative.
            val p = when {
                appliedScrollYForColor < fadeStart -> 0f
                appliedScrollYForColor > typeLayoutScrollThreshold -> 1f
                else -> (appliedScrollYForColor - fadeStart).toFloat() / 100
            }

            val alpha = (p * 255).toInt()
            requireView().findViewById<android.view.View>(R.id.module1).setBackgroundColor(
                Color.argb(alpha, 255, 255, 255)
            )
            // ---------------------------------------------------------

            System.out.println("scrollY: $scrollY, threshold: $typeLayoutScrollThreshold, isTypeLayoutFixed: $isTypeLayoutFixed")

            // 当滚动到一定程度，固定type_layout并完全隐藏原始位置
            if (scrollY >= typeLayoutScrollThreshold && !isTypeLayoutFixed) {
                // Fixing happens at the first event with scrollY at or past the threshold. Release
                // needs scrollY below threshold - 50 (700 when the threshold is 750), so between
                // 700 and 750 the current state is kept and small drags do not flicker.
                isTypeLayoutFixed = true
                // 显示固定的type_layout，隐藏原始位置的type_layout
                requireView().findViewById<LinearLayout>(R.id.type_layout_fixed).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.type_layout).visibility = View.INVISIBLE

                // 固定布局时切换图标
                bnt_update_pifu.setImageResource(R.mipmap.icon_pifu_2)
                bnt_setting.setImageResource(R.mipmap.icon_setting_2)
                tv_my.setImageResource(R.mipmap.icon_min_my_true)
                tv_top_user_nick.visibility = View.VISIBLE
                System.out.println("显示固定的 type_layout_fixed")

                // 固定时重新计算高度
                adjustViewPagerHeight(min_viewpager.currentItem)

                // 关键：当 type_layout 已固定且页面滚动超过阈值时，仅在非相册页时强制滚回阈值，页面 1 允许正常滚动
                if (!isClampingScroll && typeLayoutScrollThreshold > 0 && scrollY > typeLayoutScrollThreshold) {
                    // currentItem is checked again when the posted runnable runs because the page
                    // may change in between; isClampingScroll is cleared whether or not the scroll
                    // happened.
                    isClampingScroll = true
                    val clampY = typeLayoutScrollThreshold
                    nested_scroll_view.post {
                        if (min_viewpager.currentItem != 1) {
                            nested_scroll_view.scrollTo(0, clampY)
                        }
                        isClampingScroll = false
                    }
                }
            } else if (isTypeLayoutFixed && min_viewpager.currentItem != 1 && typeLayoutScrollThreshold > 0 && scrollY > typeLayoutScrollThreshold && !isClampingScroll) {
                // 已固定但用户试图继续向上滚动，仅在非相册页拦截
                isClampingScroll = true
                // Later scroll events past the threshold on a non-album page are pulled back to
                // the threshold, one pending clamp at a time.
                val clampY = typeLayoutScrollThreshold
                nested_scroll_view.post {
                    nested_scroll_view.scrollTo(0, clampY)
                    isClampingScroll = false
                }
            } else if (scrollY < typeLayoutScrollThreshold - 50 && isTypeLayoutFixed) {
                // 滚动位置低于阈值一定距离后才恢复，避免来回拖动
                isTypeLayoutFixed = false
                // 恢复 type_layout 的显示
                requireView().findViewById<LinearLayout>(R.id.type_layout_fixed).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.type_layout).visibility = View.VISIBLE

                // 恢复图标
                bnt_update_pifu.setImageResource(R.mipmap.icon_pifu_1)
                bnt_setting.setImageResource(R.mipmap.icon_setting_1)
                tv_my.setImageResource(R.mipmap.icon_min_my_flase)
                tv_top_user_nick.visibility = View.GONE
                System.out.println("显示滚动的 type_layout")

                // 恢复时重新计算高度
                adjustViewPagerHeight(min_viewpager.currentItem)
            }
        })

        // 给 ViewPager 添加触摸监听，处理页面滑动和嵌套滚动的协调
        min_viewpager.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // Each gesture starts undecided and lets the outer scroll view intercept again.
                android.view.MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    lastY = event.y
                    gestureDecided = false
                    isHorizontalGesture = false
                    // 先不拦截，让事件传给子 view 或让 NestedScrollView 有机会处理
                    nested_scroll_view.requestDisallowInterceptTouchEvent(false)
                }
                android.view.MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - startX
                    val dy = event.y - startY
                    val dyDelta = event.y - lastY
                    lastY = event.y

                    // Until the total movement passes touchSlop on either axis, the event is
                    // passed on untouched; after that the larger axis wins for the rest of the
                    // gesture.
                    if (!gestureDecided) {
                        val absDx = kotlin.math.abs(dx)
                        val absDy = kotlin.math.abs(dy)
                        if (absDx > touchSlop || absDy > touchSlop) {
                            gestureDecided = true
                            isHorizontalGesture = absDx > absDy
                        } else {
                            return@setOnTouchListener false
                        }
                    }

                    // Horizontal gestures stop the outer scroll view from intercepting, so the
                    // pager receives the swipe.
                    if (isHorizontalGesture) {
                        // 横向滚动交给 ViewPager 处理，防止 NestedScrollView 拦截导致粘连
                        nested_scroll_view.requestDisallowInterceptTouchEvent(true)
                        return@setOnTouchListener false
                    }

                    // Before the bar is fixed, the listener scrolls the outer view itself by the
                    // finger delta and consumes the event; a finger moving down by 10 px gives
                    // scrollBy(0, -10).
                    if (!isTypeLayoutFixed) {
                        nested_scroll_view.requestDisallowInterceptTouchEvent(true)
                        nested_scroll_view.scrollBy(0, (-dyDelta).toInt())
                        return@setOnTouchListener true
                    } else {
                        // 当页面是相册（index==1）时，允许子 RecyclerView 接管滚动
                        if (min_viewpager.currentItem == 1) {
                            // On the album page the outer scroll view is allowed to intercept
                            // again and the event is not consumed.
                            nested_scroll_view.requestDisallowInterceptTouchEvent(false)
                            return@setOnTouchListener false
                        } else {
                            // 检查当前 fragment 的可滚动子 View 是否可以向上滚动
                            val currentFragmentView = getCurrentScrollableChild()
                            // A missing scrollable child counts as unable to scroll up.
                            val canScrollUp = currentFragmentView?.canScrollVertically(-1) == true

                            // 手指下拉且子View已到顶部时，允许 NestedScrollView 拦截
                            if (dyDelta > 0f && !canScrollUp) {
                                // Pulling down while the inner view is already at its top lets the
                                // outer view intercept, so the page can scroll back below the
                                // threshold and release the bar.
                                nested_scroll_view.requestDisallowInterceptTouchEvent(false)
                                return@setOnTouchListener false
                            } else {
                                // Otherwise the outer view is kept from intercepting so the inner
                                // view scrolls; in both branches the event is left unconsumed.
                                nested_scroll_view.requestDisallowInterceptTouchEvent(true)
                                return@setOnTouchListener false
                            }
                        }
                    }
                }
                // Interception is allowed again once the gesture ends or is cancelled.
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    nested_scroll_view.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    //获取当前 fragment 中可滚动的子 View（简单查找）
    private fun getCurrentScrollableChild(): View? {
        // Returns the page's own scrolling view by id, or null while that page or its view does
        // not exist.
        return when (min_viewpager.currentItem) {
            0 -> regardingFt?.view?.findViewById(R.id.regarding_scroll_view)
            1 -> albumFt?.view?.findViewById(R.id.rv)
            else -> null
        }
    }

    /**
     * The page load is posted so it runs after the view's first layout; pages not yet created are
     * skipped by the safe calls in loadFragmentData.
     */
    override fun initData() {
        getUserInfo()
        getUnread()
        view?.post {
            mApplication.userEntry?.let { loadFragmentData(it) }
        }
    }

    /**
     * hasResumedOnce is never set back to false, so the reset below runs once per instance, and
     * the companion hands out that same instance each time.
     */
    override fun onResume() {
        super.onResume()
        // 只在第一次 onResume 时重置状态
        if (!hasResumedOnce) {
            hasResumedOnce = true

            // 第一次回到这个界面时，固定状态回到初始值
            isTypeLayoutFixed = false
            // 确保显示原始位置的 type_layout
            requireView().findViewById<LinearLayout>(R.id.type_layout_fixed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.type_layout).visibility = View.VISIBLE

            // 显式允许NestedScrollView嵌套滚动
            nested_scroll_view.isNestedScrollingEnabled = true

            // 滚动回顶部
            nested_scroll_view.post {
                // Scrolling back to 0 triggers the scroll listener, which recomputes the colour
                // and bar state from scrollY 0.
                nested_scroll_view.scrollTo(0, 0)
                // typeLayoutOriginalTop 会在 OnGlobalLayoutListener 中通过 post 延迟设置
            }

            // 恢复图标
            bnt_update_pifu.setImageResource(R.mipmap.icon_pifu_1)
            bnt_setting.setImageResource(R.mipmap.icon_setting_1)
            tv_my.setImageResource(R.mipmap.icon_min_my_flase)
            tv_top_user_nick.visibility = View.GONE

            // 重置 module1 背景色为透明
            requireView().findViewById<View>(R.id.module1).setBackgroundColor(Color.TRANSPARENT)

            // 第一次进入时重新加载数据
            view?.postDelayed({
                // The page load is repeated 100 ms later; pages still missing at that point are
                // skipped again.
                mApplication.userEntry?.let { loadFragmentData(it) }
            }, 100)
        } else {
            // 后续 onResume：只刷新数据，不重置固定状态（确保固定操作保留）
            getUserInfo()
            // Later resumes refresh only the header; the pages are not reloaded here.
            getUnread()
        }
    }

    /**
     * Runs on the main thread because it touches views; it does the same steps as initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        getUserInfo()
        getUnread()
        view?.post {
            mApplication.userEntry?.let { loadFragmentData(it) }
        }
    }

    /**
     * Each page receives the same userEntry; a page not yet created is skipped.
     */
    private fun loadFragmentData(userEntry: UserEntry) {
        regardingFt?.loadData(userEntry)
        albumFt?.loadData(userEntry)
    }

    private fun getUserInfo() {
        // Nothing is updated while mApplication.userEntry is null.
        mApplication.userEntry?.let { user ->
            ap_min_nick.text = user.nick
            tv_top_user_nick.text = user.nick
            if (!user.face.isNullOrEmpty()) {
                Glide.with(mContext!!)
                    .load(API.PIC_PREFIX + user.face)
                    .into(ap_min_user_hand)
            } else {
                // With no face path, the default icon is shown.
                ap_min_user_hand.setImageResource(R.mipmap.min_4_bg_icon)
            }
            // 设置背景图片及高度
            loadBackgroundImage(user)
            ap_min_ip.text = "IP：${user.city}"
            ap_min_md.text = "目的：${user.`object`}"
        }
    }

    /**
     * 加载背景图片并动态调整高度
     */
    private fun loadBackgroundImage(user: UserEntry) {
        // 获取图片来源URL
        val imageUrl = when {
            // 有 spacebackground 使用 spacebackground
            user.spacebackground?.org?.isNotEmpty() == true ->
                API.PIC_PREFIX + user.spacebackground!!.org
            // 没有 spacebackground 使用 pic 第一个图片
            user.pic != null && user.pic.isNotEmpty() -> {
                val firstPic = user.pic[0]
                // Sources are tried in order: the space background, the first pic (org, then
                // thum), face, then the default image. A non-empty pic list whose first entry has
                // neither path gives null here, so face is not tried and the default image is
                // used.
                when {
                    !firstPic.org.isNullOrEmpty() -> API.PIC_PREFIX + firstPic.org
                    !firstPic.thum.isNullOrEmpty() -> API.PIC_PREFIX + firstPic.thum
                    else -> null
                }
            }
            // 都没有，使用 face
            !user.face.isNullOrEmpty() ->
                API.PIC_PREFIX + user.face
            else -> null
        }

        // The drawable is loaded into a custom target so the ImageView height can be set before
        // the image is shown.
        if (imageUrl != null) {
            // 使用 SimpleTarget 获取图片并设置高度
            Glide.with(mContext!!)
                .load(imageUrl)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<android.graphics.drawable.Drawable>() {
                    override fun onResourceReady(
                        resource: android.graphics.drawable.Drawable,
                        transition: com.bumptech.glide.request.transition.Transition<in android.graphics.drawable.Drawable>?
                    ) {
                        // 按 3:4 比例计算高度
                        val targetWidth = resources.displayMetrics.widthPixels
                        // Example: a 1080 px wide screen gives a 1440 px tall background.
                        val targetHeight = (targetWidth / 0.75f).toInt() // 3:4 比例，高度 = 宽度 / (3/4)

                        // 设置 ImageView 高度
                        val layoutParams = requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams
                        layoutParams.height = targetHeight
                        requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams = layoutParams

                        // 设置 drawable
                        requireView().findViewById<ImageView>(R.id.user_bg_ic).setImageDrawable(resource)

                        // 在背景图片加载完成后，重新计算 type_layout 的滚动位置阈值
                        requireView().findViewById<ImageView>(R.id.user_bg_ic).post {
                            // The nested posts wait for the layout caused by the new height before
                            // type_layout.top is read into typeLayoutOriginalTop, which the scroll
                            // listener needs for its threshold.
                            requireView().findViewById<LinearLayout>(R.id.type_layout).post {
                                typeLayoutOriginalTop = requireView().findViewById<LinearLayout>(R.id.type_layout).top
                            }
                        }
                    }
                })
        } else {
            // 没有图片，使用默认图片，设置默认高度并重新计算阈值
            val drawable = resources.getDrawable(R.mipmap.min_4_bg_icon, null)
            val targetWidth = resources.displayMetrics.widthPixels
            // Same 3:4 height as the loaded-image branch, so the threshold stays the same
            // whichever branch is taken.
            val targetHeight = (targetWidth / 0.75f).toInt()

            val layoutParams = requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams
            layoutParams.height = targetHeight
            requireView().findViewById<ImageView>(R.id.user_bg_ic).layoutParams = layoutParams
            requireView().findViewById<ImageView>(R.id.user_bg_ic).setImageDrawable(drawable)

            // 在默认背景设置完成后，重新计算 type_layout 的滚动位置阈值
            requireView().findViewById<ImageView>(R.id.user_bg_ic).post {
                // The threshold base is re-read after layout, the same way as in the loaded-image
                // branch.
                requireView().findViewById<LinearLayout>(R.id.type_layout).post {
                    typeLayoutOriginalTop = requireView().findViewById<LinearLayout>(R.id.type_layout).top
                }
            }
        }
    }

    private fun getUnread() {
    }
}
