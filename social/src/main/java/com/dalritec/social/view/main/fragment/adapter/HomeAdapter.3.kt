package com.dalritec.social.view.main.fragment.adapter

import android.animation.ValueAnimator
import android.graphics.RenderEffect
import android.graphics.Shader
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.widget.image.NineImageView2
import com.dalritec.social.widget.qz.QzTextView
import kotlin.math.floor

class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>() {
    private var onNewItemAnimFinish: (() -> Unit)? = null

    // 多张图片item布局ui初始化
    fun setHomeMediaList(
        helper: HomeHolder,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
    ) {
        try {
            // 媒体资源列表
            val userList = item.bean.userList.toMutableList()
            // Counts only users whose category has a non-empty image.
            var index = 0
            val data = arrayListOf<String>()
            val size = arrayListOf<Int>()
            val nicks = arrayListOf<String>()
            userList.forEach {
                val long = it.extra.long1 ?: 0L
                // The `!!` throws when no category matches the user's long1 (0 if null). The catch
                // below logs it and leaves this item's media unbound.
                val category = item.bean.songCategoryList.find { it.category == long }!!
                val res = with(category.resource_type) {
                    // A resource_type of 0 uses the small picture. Any other value uses the video
                    // cover image.
                    if (this == 0) {
                        category.pic_small
                    } else {
                        category.video_img
                    }
                }
                if (!TextUtils.isEmpty(res)) {
                    index++
                    nicks.add(it.nickName)
                    // TextUtils.isEmpty treats null as empty, so res is non-null here.
                    data.add(res!!)
                    size.add(res.toFile().length().toInt())
                    if (index >= 3) {
                        return@forEach
                    }
                }
            }

            // Each cell is three quarters of a third of the screen width. For example, with a
            // width of 1080: 1080 / 3 = 360, and 0.75 × 360 = 270.
            var paramsWidth = with(SCREEN_WIDTH / 3F) {
                floor((3F / 4F) * this).toInt()
            }

            (helper.itemView.findViewById<FrameLayout>(R.id.home_item_media_layout).layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, 0, 0, 0)
            }.run {
                helper.itemView.findViewById<FrameLayout>(R.id.home_item_media_layout).layoutParams = this
            }

            // 创建一个可执行的任务
            val runnable = Runnable {
                helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    .setImages(data, size, nicks, paramsWidth)
                helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    .setOnImageClickListener { clickIndex, imageViewList ->
                        // 点击位置和用户数据
                        onImageClick?.invoke(
                            clickIndex,
                            imageViewList,
                            userList
                        )
                        return@setOnImageClickListener
                    }
                helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    .setOnNickClickListener { position, view ->
                        onNickClickListener?.invoke(
                            position,
                            userList,
                            view
                        )
                    }
                return@Runnable
            }

            // 判断是否在屏幕上显示
            val isOnScreen = helper.itemView.isShown
            // When the view is shown, posting defers binding to a later pass of the main looper.
            if (isOnScreen) {
                // 如果在屏幕上显示，延迟执行runnable
                helper.itemView.postDelayed(runnable, 0)
            } else {
                // 如果不在屏幕上显示，立即执行runnable
                runnable.run()
            }

            // 更新多图区域
            val layout = helper.itemView.findViewById<FrameLayout>(R.id.home_item_media_layout)
            // Only the height grows, from 0 to paramsWidth, while the width stays at paramsWidth.
            // Every frame sets fresh params with zero margins.
            ValueAnimator.ofInt(0, paramsWidth).apply {
                addUpdateListener { animator ->
                    // 按动画值更新多图区域高度
                    val animated = animator.animatedValue as Int
                    val params = FrameLayout.LayoutParams(paramsWidth, animated)
                    params.setMargins(0, 0, 0, 0)
                    layout.layoutParams = params
                }
                start()
            }
        } catch (e: Exception) {
            // Any failure while binding lands here and is only logged, so one bad item does not
            // stop the list from rendering.
            DebugLog.d("ResourceListAdapter: e=" + e.message + ",item=" + item)
        }
    }

    // 收藏内容设置
    private fun setMineQsData(
        helper: HomeHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        // 先设置最新的数据
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_qs_txt).setText(item.bean.note)
        // 延迟500,执行下一个新的条目动画
        helper.itemView.postDelayed(
            {
                onNewItemAnimFinish?.invoke()
            },
            500L
        )
    }

    /**
     * @param update 要更新的模糊度
     * @param view 要 更新模糊度的 View
     * */
    private fun setViewRenderEffect(update: Float, view: View) {
        // Blurs both axes by the same radius. CLAMP extends the edge pixels outward. RenderEffect
        // needs API 31 or later.
        val effect = RenderEffect.createBlurEffect(update, update, Shader.TileMode.CLAMP)
        // 将模糊效果应用到 View
        view.setRenderEffect(effect)
    }
}
