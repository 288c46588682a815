/*
 * Shows a list of photos and videos either one at a time in a swipeable pager or all together in a
 * four-column grid, and lets the viewer delete them. initData fills `data` from the logged-in
 * user's pictures or from intent extras and hands it to both adapters. prevModel records which
 * view is showing, and the options popup uses it to decide between deleting the current page and
 * putting the grid into selection mode. Deletions remove entries locally, refresh both views
 * through notifyDataChanged and send the ids to the server with delMedia. A successful delete
 * stores the returned user info and posts a RefreshInfoEvent.
 */
package com.dalritec.social.view.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter
import com.dalritec.social.view.main.fragment.adapter.MediaSimpleFragmentAdapter
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView
import kotlinx.android.synthetic.main.activity_media_preview.*
import org.greenrobot.eventbus.EventBus

class MediaPreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_media_preview
    val MODEL_SIMPLE = 0
    val MODEL_MULT = 1
    /**
     * MODEL_SIMPLE means the pager is visible and MODEL_MULT means the grid is visible; the delete
     * option, the popup label and the title counter all branch on it.
     */
    var prevModel = MODEL_SIMPLE /*0=simple view;1=multply view*/
    lateinit var adapter: MediaAdapter
    lateinit var simpleAdapter: MediaSimpleFragmentAdapter
    lateinit var optionView: View
    lateinit var optionWindow: BasePopupWindow
    /**
     * Replaced in initData before either adapter is built; deletions remove entries here and then
     * notify both adapters.
     */
    var data: ArrayList<MediaEntry> = ArrayList()
    /**
     * True when the intent has no "from" extra, otherwise taken from the "isMine" extra.
     */
    var isMineMedia = false
    override fun initView() {
        adapter = MediaAdapter(null)
        media_prev_ry.setHasFixedSize(true)
        media_prev_ry.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 2f),
                false
            )
        )
        media_prev_ry.layoutManager = GridLayoutManager(mContext!!, 4)
        (media_prev_ry.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        media_prev_ry.adapter = adapter
        // Must run here because initEvent reads optionView and shows optionWindow.
        initPopupWindow()
    }

    private fun initPopupWindow() {
        optionWindow = BasePopupWindow(mContext!!)
        optionWindow.showAnimMode = 1
        optionView = LayoutInflater.from(mContext!!).inflate(R.layout.pop_prev_del, null, false)
        optionWindow.contentView = optionView
        val cancel: QzTextView = optionView.findViewById(R.id.pop_prev_cancel)
        val del: QzTextView = optionView.findViewById(R.id.pop_prev_del)
        cancel.setOnClickListener {
            optionWindow.dismiss()
        }
        del.setOnClickListener {
            // In pager view this deletes the page being shown: with three items and page 2 on
            // screen, the id of data[2] is sent and data shrinks to two items.
            if (prevModel == MODEL_SIMPLE) { //show simple
                val index = media_prev_vp.currentItem
                val id = data[index].id
                delMedia(id)
                data.removeAt(index)
                notifyDataChanged()
            } else {
                adapter.model = adapter.MODEL_SHOW_SELECT
                adapter.notifyDataSetChanged()
                showMulDelView()
            }
            optionWindow.dismiss()
        }
    }

    override fun initData() {
        val from = intent.getStringExtra("from")
        val position = intent.getIntExtra("index", 0)
        // Without a "from" extra the media are the logged-in user's own; wrapping them in a new
        // ArrayList means removals here do not alter the application's list.
        if (from == null) { //mine media
            isMineMedia = true
            data = ArrayList(mApplication.getUserEntry()!!.pic)
        } else {
            if (from == "other") { //other user's media
                // The delete menu stays visible only when the caller passes isMine = true.
                data = intent.getSerializableExtra("data") as java.util.ArrayList<MediaEntry>
                isMineMedia = intent.getBooleanExtra("isMine", false)

                if (!isMineMedia) {
                    media_prev_func.visibility = View.GONE
                }
            }
        }
        adapter.setNewData(data)
        simpleAdapter = MediaSimpleFragmentAdapter(data, mContext!!)
        media_prev_vp.adapter = simpleAdapter
        // Pager and grid both start at the "index" extra, which defaults to 0.
        media_prev_vp.currentItem = position
        media_prev_ry.scrollToPosition(position)
        // A single item needs no grid switch; otherwise the title shows a counter, e.g. index 1 of
        // 5 gives " 2/5".
        if (data.size == 1) {
            media_prev_switch.visibility = View.GONE
        } else
            media_prev_title.text = if (data.size == 1) "" else " ${position + 1}/${data.size}"
    }

    override fun initEvent() {
        media_prev_close.setOnClickListener {
            finish()
        }
        // Switching to the grid hides the pager and this button; the title becomes a fixed label
        // and is no longer a counter.
        media_prev_switch.setOnClickListener {
            media_prev_ry.visibility = View.VISIBLE
            media_prev_vp.visibility = View.GONE

            media_prev_switch.visibility = View.GONE
            media_prev_title.text = "照片"
            prevModel = MODEL_MULT
        }
        media_prev_func.setOnClickListener {
            var l = IntArray(2)
            it.getLocationOnScreen(l)
            // The popup's button text changes with the mode, because the same button either
            // deletes one page or starts batch selection.
            if (prevModel == MODEL_SIMPLE) {
                optionView.findViewById<QzTextView>(R.id.pop_prev_del).text =
                    "删除"
            } else {
                optionView.findViewById<QzTextView>(R.id.pop_prev_del).text =
                    "批量删除"
            }
            // The popup sits 100dp in from the right edge of the screen and 25dp below the top of
            // the tapped button.
            optionWindow.showAtLocation(
                it, Gravity.NO_GRAVITY, ScreenUtil.getDisplayWidthPixels(mContext!!) - ScreenUtil.dip2px(mContext!!,100), l[1] + ScreenUtil.dip2px(
                    mContext!!,
                    25
                )
            )
        }
        media_prev_del.setOnClickListener {
            val del = adapter.selMedia
            // An empty selection shows a toast and sends no request.
            if (del.size == 0) {
                TipsUtil.showToast(mContext!!, "请选择删除的文件")
                return@setOnClickListener
            }
            var ids = ""
            // Builds a comma-separated id list with no trailing comma: selected ids 4, 7 and 9
            // give "4,7,9", and one selection gives just "4".
            del.forEachIndexed { idx, entry ->
                data.remove(entry)
                ids += if (idx != del.size - 1) "${entry.id}," else entry.id
            }
            // All selected items go in a single request, after which the grid leaves selection
            // mode and the bar slides out.
            delMedia(ids)
            notifyDataChanged()

            hideMulDelView()
            adapter.model = adapter.MODEL_SHOW_MEDIA
            adapter.notifyDataSetChanged()
        }
        media_prev_del_cancel.setOnClickListener {
            adapter.model = adapter.MODEL_SHOW_MEDIA
            adapter.notifyDataSetChanged()
            hideMulDelView()
        }
        // The pager's pages report back here: back closes the screen, and a video entry opens the
        // player with entry.org as "data".
        simpleAdapter.onBackPressed = object :MediaSimpleFragmentAdapter.MediaSimpleListener{
            override fun onActivityBackPressed() {
                finish()
            }

            override fun onVideoPlay(entry: MediaEntry) {
                startActivity(Intent(mContext!!, ExoPlayerActivity::class.java)
                    .putExtra("data",entry.org))
            }

        }
        // In display mode a tap opens the pager at that cell; position 0 of 3 sets the title to
        // "1/3". In selection mode it toggles the cell in selMedia and redraws only that cell.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.model == adapter.MODEL_SHOW_MEDIA) {
                media_prev_title.text = if (data.size == 1) "" else "${position + 1}/${data.size}"
                media_prev_vp.currentItem = position
                media_prev_ry.visibility = View.GONE
                media_prev_vp.visibility = View.VISIBLE
                media_prev_switch.visibility = View.VISIBLE

                prevModel = MODEL_SIMPLE
            } else {
                val md = adapter.data[position]
                if (adapter.selMedia.contains(md)) {
                    adapter.selMedia.remove(md)
                } else {
                    adapter.selMedia.add(md)
                }
                adapter.notifyItemChanged(position)
            }
        }
        media_prev_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The counter is blank when there is only one item.
                media_prev_title.text = if (data.size == 1) "" else "${position + 1}/${data.size}"
            }

        })
    }

    /**多个id用,分隔**/
    private fun delMedia(id: String) {
        // When this callback runs, the caller has already removed the entries from data, so the
        // size check below sees the count after deletion.
        SetInfoModel.delImg(activity, id, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response!!.isSuccessful) {
                    TipsUtil.showToast(mContext!!, response.body().msg!!)
                    // The server message is shown for any successful HTTP response, but user info
                    // is stored and the event posted only when stat is "ok".
                    if (response.body().stat == "ok") {
                        mApplication.getLoginEntry()?.userinfor = response.body().userinfor
                        mApplication.setUserEntry(response.body().userinfor)
                        EventBus.getDefault().post(RefreshInfoEvent())
                        // The screen closes once nothing is left to show.
                        if(data.size==0) finish()
                    }
                }
            }
        })
    }

    private fun notifyDataChanged() {
        simpleAdapter.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
        // Only pager view shows a counter, so the grid's fixed title is left alone.
        if (prevModel == MODEL_SIMPLE) {
            val index = media_prev_vp.currentItem
            media_prev_title.text = if (data.size == 1) "" else "${index + 1}/${data.size}"
        }
    }

    private fun showMulDelView() {
        val fromY = ScreenUtil.dip2px(mContext!!, 110).toFloat()
        val toY = 0f
        // Slides the delete bar up from 110dp below its resting place over 300ms.
        val anim = ObjectAnimator.ofFloat(media_prev_del_gp, "translationY", fromY, toY)
            .setDuration(300)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                // The bar becomes visible at the start so it can be seen while it slides in.
                media_prev_del_gp.visibility = View.VISIBLE
            }
        })
        anim.start()
    }

    private fun hideMulDelView() {
        val fromY = ScreenUtil.dip2px(mContext!!, 110).toFloat()
        val toY = 0f
        // Reverses showMulDelView, sliding the bar from its resting place to 110dp down.
        val anim =
            ObjectAnimator.ofFloat(media_prev_del_gp, "translationY", toY, fromY).setDuration(300)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The bar is hidden only after it has slid out, so the slide stays visible.
                media_prev_del_gp.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        anim.start()
    }
}
