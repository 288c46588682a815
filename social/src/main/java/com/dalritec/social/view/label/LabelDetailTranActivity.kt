/*
 * Shows one label's detail as a sheet that slides up over a fading shadow: a header with
 * statistics, a pie chart and a grid of users, and below it a paged list of messages and replies.
 * initRealData fires two requests: one fills the user grid and one fetches the first page of
 * messages. Each page is flattened by getRealData into typed rows (114 note, 110 top-level
 * message, 115 reply, 116 expand/fold row) before it goes to the adapter on an IO coroutine. The
 * reply callbacks record the target in pid, puid and insertIndex, and pubLabelComment reads them
 * and then resets them. finish() is intercepted so the exit animation plays before the activity
 * really closes.
 */
package com.dalritec.social.view.label

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.StatEntry
import com.dalritec.social.entry.TopicInfoEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.LabelModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.ClickUtil
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.label.adapter.LabelDetailAdapter
import com.dalritec.social.view.label.adapter.LabelUserAdapter
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.widget.AbstractView
import com.dalritec.social.widget.SildingFinishLayout
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.line.HorizontalLineView
import com.dalritec.social.widget.line.VerticalLineView
import com.dalritec.social.widget.loadmore.WhiteLoadMoreView
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sj.keyboard.widget.AutoHeightLayout

/**
 * Activity for one label that also takes the emoji panel's click, delete and recent-use callbacks
 * and forwards each of them to the LabelEmojiKeyBoard.
 */
@Suppress("UNCHECKED_CAST")
class LabelDetailTranActivity : BaseActivity(), ExpressionGridFragment.ExpressionClickListener, ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {
    /**
     * Header inflated once in initView and added to the adapter; the statistics, chart, user grid
     * and abstract views are all looked up inside it.
     */
    lateinit var headView: View
    /**
     * Read from the "label" intent extra; an empty or missing value closes the activity before any
     * setup that needs it.
     */
    var label: String? = null
    lateinit var adapter: LabelDetailAdapter
    lateinit var userAdapter: LabelUserAdapter
    /**
     * finish() calls super.finish only when this is true; while it is false a finish request plays
     * the exit animation instead.
     */
    var canFinish = false

    override fun getLayoutId(): Int {
        return R.layout.activity_label_detail_transla
    }

    /**
     * Builds every view: the header, the delete popup, the message adapter, the user grid and the
     * chart, then starts the entrance animation.
     */
    override fun initView() {
        // The top bar is handed to the sliding layout as its touch view.
        findViewById<SildingFinishLayout>(R.id.label_translate_silding).setTouchView(findViewById(R.id.label_translate_top))

        // eView becomes the adapter's empty view; headView is kept in a field because later
        // methods fill it.
        val eView = LayoutInflater.from(mContext).inflate(R.layout.layout_label_empty, null, false)
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_label_d_head, null, false)

        // The four bars only display values: they are disabled, have no thumb and run from 0 to
        // 100, and setProgress animates them.
        headView.findViewById<SeekBar>(R.id.label_d_seekbar1).isEnabled = false
        headView.findViewById<SeekBar>(R.id.label_d_seekbar1).max = 100
        headView.findViewById<SeekBar>(R.id.label_d_seekbar1).thumb = null
        headView.findViewById<SeekBar>(R.id.label_d_seekbar2).isEnabled = false
        headView.findViewById<SeekBar>(R.id.label_d_seekbar2).max = 100
        headView.findViewById<SeekBar>(R.id.label_d_seekbar2).thumb = null
        headView.findViewById<SeekBar>(R.id.label_d_seekbar3).isEnabled = false
        headView.findViewById<SeekBar>(R.id.label_d_seekbar3).max = 100
        headView.findViewById<SeekBar>(R.id.label_d_seekbar3).thumb = null
        headView.findViewById<SeekBar>(R.id.label_d_seekbar4).isEnabled = false
        headView.findViewById<SeekBar>(R.id.label_d_seekbar4).max = 100
        headView.findViewById<SeekBar>(R.id.label_d_seekbar4).thumb = null

        // The popup holds one delete action, and popView is its content.
        popupWindow = BasePopupWindow(mContext)
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_set_topic_top, null, false)
        popupWindow.contentView = popView
        popupWindow.showAnimMode = 1
        popView.findViewById<QzTextView>(R.id.layout_set_top_txt).text = "删除该留言"
        popView.findViewById<QzTextView>(R.id.layout_set_top_txt).setOnClickListener {
            // The popup does not know which row was pressed; it posts whatever Runnable the last
            // qualifying long press stored in runnable.
            findViewById<RecyclerView>(R.id.label_translate_ry).post(runnable)
            popupWindow.dismiss()
        }

        // The adapter starts empty, prefetches when 15 rows remain, and keeps the header visible
        // even when the empty view shows.
        adapter = LabelDetailAdapter(null)
        adapter.setLoadMoreView(WhiteLoadMoreView())
        adapter.setPreLoadNumber(15)
        adapter.setEmptyView(eView)
        adapter.setHeaderAndEmpty(true)
        adapter.setHeaderView(headView)
        findViewById<RecyclerView>(R.id.label_translate_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.label_translate_ry).adapter = adapter

        userAdapter = LabelUserAdapter(null)
        // Five-column user grid with 25dp spacing between cells.
        headView.findViewById<RecyclerView>(R.id.label_user_ry).layoutManager = GridLayoutManager(mContext, 5)
        headView.findViewById<RecyclerView>(R.id.label_user_ry).setHasFixedSize(true)
        headView.findViewById<RecyclerView>(R.id.label_user_ry).addItemDecoration(GridSpacingItemDecoration(5, ScreenUtils.dip2px(this, 25f), false))
        headView.findViewById<RecyclerView>(R.id.label_user_ry).adapter = userAdapter

        label = intent.getStringExtra("label")
        // Everything after this needs a label, so setup stops here and the activity finishes.
        if (label.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<QzTextView>(R.id.label_translate_title).text = label
        // Chart styling is applied now; setObjData supplies its slices later.
        val mChart = headView.findViewById<PieChart>(R.id.label_user_obj_chart)
        initChart(mChart)
        // Fades in the shadow and slides the sheet up from below.
        startAnim(findViewById(R.id.label_translate_shadow), findViewById(R.id.label_translate_silding))

    }

    /**
     * Full-screen toggle state; the func button flips it and changeFull animates the layout to
     * match.
     */
    private var isFull = false
    override fun initData() {
    }

    lateinit var popupWindow: BasePopupWindow
    lateinit var popView: View

    //长按弹窗中删除留言时执行的操作
    var runnable: Runnable = Runnable { }

    /**
     * Starts loading: the users for the label, and the first page of messages from offset 0. The
     * two requests do not depend on each other.
     */
    fun initRealData() {
        getTopicInfor()
        getData(0)
    }

    /**
     * On success the list replaces the grid's data. The empty placeholder is shown when the list
     * is null or empty, and this code never hides it again.
     */
    private fun getTopicInfor() {
        LabelModel.getTopicUser(this, label, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    userAdapter.setNewData(list)
                    if (list.isNullOrEmpty()) {
                        headView.findViewById<View>(R.id.label_user_empty).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Fills the header from one topic entry: up to seven vertical bars, up to four city bars, the
     * object pie chart, and up to five news abstracts.
     */
    private fun setLabelStat(entry: TopicInfoEntry) {
        val allsum = entry.zz?.sumOf { it.sum } ?: 0
        // Only indexes 0 to 6 have a bar; later entries fall into the empty else. Each bar gets
        // sum / 100f as its progress, so a sum of 45 becomes 0.45.
        entry.zz?.forEachIndexed { index, bean ->
            when (index) {
                0 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port1).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l1).text = bean.zz
                }

                1 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port2).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l2).text = bean.zz
                }

                2 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port3).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l3).text = bean.zz
                }

                3 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port4).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l4).text = bean.zz
                }

                4 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port5).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l5).text = bean.zz
                }

                5 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port6).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l6).text = bean.zz
                }

                6 -> {
                    headView.findViewById<VerticalLineView>(R.id.vertical_port7).setProgress(bean.sum / 100f)
                    headView.findViewById<QzTextView>(R.id.vertical_port_l7).text = bean.zz
                }

                else -> {}
            }
        }

        setObjData(entry.`object`)

        // City bars show each city's share of the total. With sums 30 and 10, citysum is 40 and
        // the bars get 0.75 and 0.25.
        val citysum = entry.city?.sumOf { it.sum } ?: 0
        entry.city?.forEachIndexed { index, bean ->
            when (index) {
                0 -> {
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line1).setProgress(1f * bean.sum / citysum)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city1).text = bean.city
                }

                1 -> {
                    // The first city row is shown without a visibility change; rows two to four
                    // are made visible only when their entry exists.
                    headView.findViewById<LinearLayout>(R.id.horizontal_line2_gp).visibility = View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line2).setProgress(1f * bean.sum / citysum)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city2).text = bean.city
                }

                2 -> {
                    headView.findViewById<LinearLayout>(R.id.horizontal_line3_gp).visibility = View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line3).setProgress(1f * bean.sum / citysum)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city3).text = bean.city
                }

                3 -> {
                    headView.findViewById<LinearLayout>(R.id.horizontal_line4_gp).visibility = View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line4).setProgress(1f * bean.sum / citysum)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city4).text = bean.city
                }
            }
        }

        // Picks the abstract view for indexes 0 to 4; any later index gives null, so ?.let skips
        // it. The section title is shown as soon as one abstract exists.
        entry.news?.forEachIndexed { index, bean ->
            when (index) {
                0 -> headView.findViewById<AbstractView>(R.id.label_d_abs1)
                1 -> headView.findViewById<AbstractView>(R.id.label_d_abs2)
                2 -> headView.findViewById<AbstractView>(R.id.label_d_abs3)
                3 -> headView.findViewById<AbstractView>(R.id.label_d_abs4)
                4 -> headView.findViewById<AbstractView>(R.id.label_d_abs5)
                else -> null
            }?.let {
                headView.findViewById<QzTextView>(R.id.label_d_abs_title).visibility = View.VISIBLE
                it.visibility = View.VISIBLE
                it.setAbstract(bean)
                // Opens the abstract's detail page with a shared-element transition named
                // "absView" from this view.
                it.clickListener = View.OnClickListener { _ ->
                    startActivity(android.content.Intent(mContext, AbstractDetailActivity::class.java).putExtra("entry", bean), android.app.ActivityOptions.makeSceneTransitionAnimation(activity, it, "absView").toBundle())
                }
            }
        }

    }

    /**
     * Drives the four header bars from the stat entry. A missing stat leaves its bar and note
     * unchanged. The views are found through the activity's view tree, so the header has to be
     * attached to the window by then.
     */
    private fun setStat(stat: StatEntry) {
        stat.huoyue?.let {
            val value = it.value
            val bar = findViewById<SeekBar>(R.id.label_d_seekbar1)
            val tv = findViewById<QzTextView>(R.id.label_d_head_p1)
            setProgress(value, bar, tv)
            findViewById<QzTextView>(R.id.label_d_head_c1).text = it.note
        }
        stat.zha?.let {
            val value = it.value
            val bar = findViewById<SeekBar>(R.id.label_d_seekbar2)
            val tv = findViewById<QzTextView>(R.id.label_d_head_p2)
            setProgress(value, bar, tv)
            findViewById<QzTextView>(R.id.label_d_head_c2).text = it.note

        }
        stat.guanxi?.let {
            val value = it.value
            val bar = findViewById<SeekBar>(R.id.label_d_seekbar3)
            val tv = findViewById<QzTextView>(R.id.label_d_head_p3)
            setProgress(value, bar, tv)
            findViewById<QzTextView>(R.id.label_d_head_c3).text = it.note
        }
        stat.chengshi?.let {
            val value = it.value
            val bar = findViewById<SeekBar>(R.id.label_d_seekbar4)
            val tv = findViewById<QzTextView>(R.id.label_d_head_p4)
            setProgress(value, bar, tv)
            findViewById<QzTextView>(R.id.label_d_head_c4).text = it.note
        }
    }

    /**
     * Counts the bar and its percent label up from 0 over 500ms. Values above 100 are clamped, so
     * 130 ends at 100 and "100%". Lower values are used as they are.
     */
    fun setProgress(value: Int, seekBar: SeekBar, tv: QzTextView) {
        val valueAnimator = ValueAnimator.ofInt(0, if (value > 100) 100 else value)
        valueAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            tv.text = "$animatedValue%"
            seekBar.progress = animatedValue
        }
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    /**
     * Wires up all listeners. It relies on headView, adapter and userAdapter being set by
     * initView.
     */
    override fun initEvent() {
        // Tapping the background or completing a slide goes through the overridden finish(), so
        // the exit animation plays first.
        findViewById<FrameLayout>(R.id.label_translate_bg).setOnClickListener { finish() }

        findViewById<SildingFinishLayout>(R.id.label_translate_silding).setOnSildingFinishListener { finish() }

        // The detail panel only expands; once it is no longer GONE, these taps do nothing.
        headView.findViewById<LinearLayout>(R.id.label_d_head_f1).setOnClickListener {
            if (headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility == View.GONE) {
                //显示
                showLabelInfoDetail()
            }
        }

        headView.findViewById<ImageView>(R.id.label_d_unfold).setOnClickListener {
            if (headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility == View.GONE) {
                showLabelInfoDetail()
            }
        }

        // Opens the tapped user's space with that user's entry, using the enter/exit slide
        // animations.
        userAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(android.content.Intent(mContext, OtherSpaceActivity::class.java).putExtra("user", userAdapter.data[position]))
            overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }

        // Flips the icon first, then animates the layout to the new state.
        findViewById<ImageView>(R.id.label_translate_func).setOnClickListener {
            isFull = !isFull
            if (isFull) {
                findViewById<ImageView>(R.id.label_translate_func).setImageResource(R.mipmap.ic_unfull)
            } else {
                findViewById<ImageView>(R.id.label_translate_func).setImageResource(R.mipmap.ic_full)
            }
            changeFull(isFull)
        }

        // Opens the full user list for the same label.
        findViewById<ImageView>(R.id.label_translate_func2).setOnClickListener {
            startActivity(android.content.Intent(mContext, LabelUserTranActivity::class.java).putExtra("label", label))
            overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }

        // The offset for the next page counts only top-level rows (110). With 20 messages loaded,
        // the next request starts at 20, whatever number of replies, fold rows or notes sit
        // between them. With none loaded, loading more ends.
        adapter.setOnLoadMoreListener({
            val lv1Num = adapter.data.count { it.itemType == 110 }
            if (lv1Num == 0) adapter.loadMoreEnd(true) else
                loadMoreData(lv1Num)
        }, findViewById(R.id.label_translate_ry))

        // Tapping a row drops any reply target, so the next send becomes a new top-level message.
        adapter.setOnItemClickListener { adapter, view, position ->
            findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "拥有此标签的人将会看到留言~"
            pid = ""
            puid = ""
            insertIndex = -1
            findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
        }

        // Adapter actions. Positions here include the header rows, so the header count is
        // subtracted before indexing adapter.data.
        adapter.callBack = callBack@{ type, position, bean ->
            when (type) {
                LabelDetailAdapter.CALL_TYPE_REPLY_LV1 -> {
                    // If the soft keyboard is already up, the tap cancels the reply state instead
                    // of starting a reply.
                    if (findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).softPop) {
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "拥有此标签的人将会看到留言~"
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
                        return@callBack
                    }
                    // Scrolls the message to 200dp below the list top so it stays above the
                    // keyboard. Then it sets the reply hint, focuses the editor and shows the
                    // input method.
                    val nBean = adapter.data.get(position - adapter.headerLayoutCount).bean
                    scrollToPositionWithOffset(findViewById(R.id.label_translate_ry), position, ScreenUtils.dip2px(mContext, 200f))
                    findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "回复 @${nBean.userinfor?.nick}"
                    findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).requestFocus()
                    ScreenUtil.showInputMethod(activity, findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).getEdit())
                    // A reply to a top-level message uses that message's id as pid and leaves puid
                    // empty. The new reply goes just after this row.
                    pid = nBean.id!!
                    insertIndex = position - adapter.headerLayoutCount

                }

                LabelDetailAdapter.CALL_TYPE_REPLY_LV2 -> {
                    if (findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).softPop) {
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "拥有此标签的人将会看到留言~"
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
                        return@callBack
                    }
                    val nBean = adapter.data.get(position - adapter.headerLayoutCount).bean
                    scrollToPositionWithOffset(findViewById(R.id.label_translate_ry), position, ScreenUtils.dip2px(mContext, 200f))
                    findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "回复 @${nBean.userinfor?.nick}"
                    findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).requestFocus()
                    ScreenUtil.showInputMethod(activity, findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).getEdit())
                    // A reply to a reply uses the parent's rid as pid and the replied-to user's
                    // uid as puid, so the new reply lands in the same thread.
                    pid = nBean.rid!!
                    puid = nBean.uid!!
                    insertIndex = position - adapter.headerLayoutCount
                }

                LabelDetailAdapter.CALL_TYPE_EXPAND -> {
                    // Counts the replies already loaded for this message and uses that as the
                    // offset. With two replies whose rid matches id 7, the request starts at 2.
                    val rNum = adapter.data.filter { it.itemType == 115 && it.bean.rid == bean.id }.size
                    getLv2Data(bean.id.toString(), rNum, position)
                }

                LabelDetailAdapter.CALL_TYPE_FOLD -> {
                    // The first row with this id is the top-level message, because the fold row
                    // holds a copy of it and sits later in the list. Everything between the two
                    // rows is cut, and the fold row stays. Example: message at data index 3 and
                    // fold row at data index 8 means indexes 4 to 7 are removed.
                    val startPositon = adapter.data.indexOfFirst { it.bean.id == bean.id }
                    bean.expandLv2 = false
                    // The fold row's count is reset to the top-level message's resum.
                    bean.resum = adapter.data[startPositon].bean.resum
                    adapter.data.subList(startPositon + 1, position - adapter.headerLayoutCount).clear()
                    adapter.notifyDataSetChanged()
                    // Scrolls only if the folded message is now off screen.
                    findViewById<RecyclerView>(R.id.label_translate_ry).isItemVisiable(startPositon + adapter.headerLayoutCount)
                }

                LabelDetailAdapter.CALL_TYPE_TRANSLATE -> {
                    // translateBean runs on an IO coroutine.
                    CoroutineScope(Dispatchers.IO).launch {
                        translateBean(bean)
                    }
                }
            }
        }
        // The delete popup appears only for the current user's own top-level messages (110) or
        // replies (115). The listener returns true either way, so no other long-press handling
        // follows.
        adapter.setOnItemLongClickListener { _, view, position ->
            findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
            val type = adapter.data.get(position).itemType
            val bean = adapter.data.get(position).bean
            if (!bean.uid.isNullOrEmpty() && bean.uid?.toInt() == mApplication.userEntry!!.uid && (type == 110 || type == 115)) {
                //删除自己的评论
                if (type == 110) {
                    //删除一级评论
                    runnable = Runnable {
                        // Removing at the same index shifts the next row into place. The loop
                        // therefore deletes the message's reply and fold rows (115 and 116) until
                        // it reaches another type or the end.
                        adapter.remove(position)
                        while (position < adapter.data.size && (adapter.data[position].itemType == 115 || adapter.data[position].itemType == 116)) {
                            adapter.remove(position)
                        }
                        //请求后台删除
                        removeMsg(label!!, bean.id!!, "")
                    }
                } else if (type == 115) {
                    //删除二级回复
                    runnable = Runnable {
                        adapter.remove(position)
                        //请求后台删除
                        removeMsg(label!!, bean.id!!, bean.rid)
                    }
                }
                val locationOnScreen = IntArray(2)
                view.getLocationOnScreen(locationOnScreen)
                // Places the popup 135dp left of the row's right edge and 25dp below its top, in
                // screen coordinates.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, locationOnScreen[0] + view.measuredWidth - ScreenUtil.dip2px(mContext, 135), locationOnScreen[1] + ScreenUtil.dip2px(mContext, 25))
            }
            //消除长点击
            true
        }

        // Avatar views open that user's space. The nine-grid opens the media viewer with only the
        // first media item, through the "nineImg" shared element.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ap_label_d_head || view.id == R.id.ap_label_d_head2 || view.id == R.id.label_c_c_iv || view.id == R.id.label_rp_c_iv || view.id == R.id.label_ref_rp_iv) {
                //转到用户详情
                val bean = adapter.data.get(position).bean
                startActivity(android.content.Intent(mContext, OtherSpaceActivity::class.java).putExtra("user", bean.userinfor))
                overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
            } else if (view.id == R.id.label_c_c_nine) {
                //图片预览，转到大图
                val bean = adapter.data.get(position).bean
                val msgEntry = bean.msg!!
                val media = msgEntry.media
                startActivity(android.content.Intent(mContext, MulMediaActivity::class.java).putExtra("data", arrayListOf(media?.get(0))), android.app.ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
            }
            //消除图文选择
            findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
        }

        // Lifting a finger anywhere on the list clears the reply target. Returning false leaves
        // scrolling and item clicks working.
        findViewById<RecyclerView>(R.id.label_translate_ry).setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "拥有此标签的人将会看到留言~"
                pid = ""
                puid = ""
                insertIndex = -1
                findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
            }
            //消除图文选择
            false
        }

        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).setOnFuncClickListener(object : LabelEmojiKeyBoard.OnFuncClickListener {

            override fun onSendClick(content: String?) {
                // Sending is allowed with text only, media only, or both; the fast-click check
                // drops rapid repeat taps.
                if (content.isNullOrEmpty() && medias.isEmpty()) {
                    TipsUtil.showToast(mContext, "请输入留言")
                } else {
                    if (ClickUtil.isNotFastClick())
                        pubLabelComment(content)
                }

            }

            override fun onAddClick(v: View) {
                selPic()
            }
        })
        // Logs each change of the keyboard's parent height.
        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).setOnMaxParentHeightChangeListener { keyboardPadding ->
            Log.i("OnMaxParentHeight", "----------------OnMaxParentHeight:$keyboardPadding")
        }
    }

    /**
     * Animates the sheet's top margin over 300ms: from 150dp to 0 when going full, and from 0 to
     * 150dp when leaving. Each frame also updates the keyboard's maximum parent height.
     */
    private fun changeFull(full: Boolean) {
        val defTopMargin = ScreenUtil.dip2px(mContext, 150)
        val defBottomHeight = ScreenUtil.dip2px(mContext, 52)
        val startV: Int
        if (full) {
            startV = defTopMargin
        } else {
            startV = 0
        }
        Log.d(
            "printChildViewProperties",
            "screen height:----${ScreenUtil.getDisplayHeightPixels(mContext)}---------keyboard height:${
                findViewById<LabelEmojiKeyBoard>(
                    R.id.label_translate_keyboard
                ).measuredHeight
            }----gp height:${findViewById<LinearLayout>(R.id.label_translate_rygp).measuredHeight - ScreenUtil.dip2px(mContext, 52)}"
        )
        val va = ValueAnimator.ofInt(startV, if (full) 0 else defTopMargin)
        // One match-parent LayoutParams is reused for every frame, and only its top margin
        // changes.
        val lp = FrameLayout.LayoutParams(-1, -1)
        va.addUpdateListener { anim ->
            lp.setMargins(0, anim.animatedValue as Int, 0, 0)
            findViewById<SildingFinishLayout>(R.id.label_translate_silding).layoutParams = lp
            (findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).layoutParams as LinearLayout.LayoutParams).run {
                findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).updateMaxParentHeight(
                    findViewById<LinearLayout>(R.id.label_translate_rygp).measuredHeight - topMargin
                )
            }
        }
        va.duration = 300
        va.start()
    }

    /**
     * The panel is posted so the animation starts after layout. Its height grows from 0 to 1000dp
     * over 600ms, and ShowLabelInfoDetailListener gets the animator's events.
     */
    private fun showLabelInfoDetail() {
        headView.findViewById<LinearLayout>(R.id.label_d_head_f2).post {
            val va = ValueAnimator.ofInt(0, ScreenUtils.dip2px(mContext, 1000f))
            val layoutParams = headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams
            va.addUpdateListener { anim ->
                layoutParams.height = anim.animatedValue as Int
                headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams = layoutParams
            }
            va.addListener(ShowLabelInfoDetailListener(this))
            va.duration = 600
            va.start()
        }
    }

    /**
     * Smooth-scrolls to the position unless its view is laid out and its global rect has top at or
     * above 0 and bottom within the list height.
     */
    private fun RecyclerView.isItemVisiable(position: Int) {
        val layoutManager = this.layoutManager as LinearLayoutManager
        val itemView = layoutManager.findViewByPosition(position)
        if (itemView != null) {
            val rect = Rect()
            itemView.getGlobalVisibleRect(rect)

            // 判断 item 是否完全在屏幕上可见
            if (rect.top >= 0 && rect.bottom <= this.height) {
                Log.d("RecyclerView", "Item at position $position is visible")
            } else {
                // item 不在屏幕上可见，可以滚动到item
                this.smoothScrollToPosition(position)
                Log.d("RecyclerView", "Item at position $position is not visible, scrolling to it")
            }
        } else {
            // item 不在屏幕上可见，可以滚动到item
            this.smoothScrollToPosition(position)
            Log.d("RecyclerView", "Item at position $position is not in layout, scrolling to it")
        }
    }

    /**
     * Deletes on the server after the rows are already gone locally. On a successful response it
     * shows the server's message; a failed request does not restore the rows.
     */
    private fun removeMsg(label: String, id: String, rid: String?) {
        LabelModel.removeMyMsg(this, label, id, rid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful)
                    TipsUtil.showToast(mContext, response.body().msg.toString())
            }
        })
    }

    /**
     * finish() ignores calls while either of these is true.
     */
    var startAniming = false
    var stopAniming = false

    //判断是否可以反复点击，主要是作用于发评论后反复点击
    var pubStart = false

    //记录锚向的留言的id
    private var pid: String = ""

    //记录被回复者的uid
    private var puid: String = ""

    //记录插入位置
    private var insertIndex = -1

    /**
     * Posts text and the selected media to the current reply target. pubStart blocks a second send
     * until this request finishes, whether it succeeds or fails.
     */
    private fun pubLabelComment(content: String?) {

        if (pubStart) {
            return
        }

        pubStart = true

        LabelModel.pubLabelComment(this, label.toString(), pid, puid, content, medias, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>?) {
                if (response!!.isSuccessful) {
                    val record = response.body().record
                    if (record != null) {
                        medias.clear()
                        // A missing reply-user object is replaced with an empty UserEntry before
                        // the record goes into the list.
                        if (record.reuserinfor == null) {
                            record.reuserinfor = UserEntry()
                        }
                        if (insertIndex == -1) {
                            // A new top-level message goes first in the data. If it is the only
                            // row, the whole list is refreshed so the empty view gives way;
                            // otherwise one insertion right after the header is reported.
                            adapter.data.add(0, BaseMultEntry<LabelMsgEntry>(110, record))
                            if (adapter.data.size == 1) adapter.notifyDataSetChanged() else adapter.notifyItemInserted(adapter.headerLayoutCount)
                        } else {
                            // Example: replying to data index 4 inserts the reply at 5 and reports
                            // adapter position 5 plus the header count.
                            adapter.data.add(insertIndex + 1, BaseMultEntry<LabelMsgEntry>(115, record))
                            adapter.notifyItemInserted(insertIndex + 1 + adapter.headerLayoutCount)
                        }
                        if (insertIndex == -1) {
                            // Position 1 is the first row after the header.
                            findViewById<RecyclerView>(R.id.label_translate_ry).smoothScrollToPosition(1)
                        }
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).extraHint = "拥有此标签的人将会看到留言~"
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).setMediaSize(medias.size)
                        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
                    } else {
                        TipsUtil.showToast(mContext, response.body().msg.toString())
                    }
                }
                // Runs on every success callback, including unsuccessful responses, so sending is
                // unblocked again.
                pubStart = false
            }

            override fun onError(response: Response<BaseEntry<LabelMsgEntry>>?) {
                super.onError(response)
                pubStart = false
            }
        })
    }

    /**
     * Loads more replies for one message from offset rnum. position is an adapter position, header
     * included.
     */
    private fun getLv2Data(rid: String, rnum: Int, position: Int) {
        LabelModel.getTopicReComment(this, label.toString(), rid, "", rnum, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>?) {
                if (response!!.isSuccessful) {
                    val bean = adapter.data.get(position - adapter.headerLayoutCount)
                    val list = response.body().list
                    val nlist = getRealLv2Data(list)

                    // With nothing left, a fold/expand row is set to 0 remaining and marked
                    // expanded, then redrawn; nothing is appended.
                    if (nlist.isNullOrEmpty()) {
                        if (bean.itemType == 116) {
                            val bbean = adapter.data[position - adapter.headerLayoutCount].bean
                            bbean.resum = 0
                            bbean.expandLv2 = true
                            adapter.notifyItemChanged(position)
                        }
                        return
                    }

                    CoroutineScope(Dispatchers.IO).launch {
                        appendLv2Data(bean, position, nlist)
                    }
                }
            }
        })
    }

    /**
     * Fetches the next page from offset idx. An empty or null page ends loading more; anything
     * else is flattened and appended on an IO coroutine.
     */
    private fun loadMoreData(idx: Int) {
        LabelModel.getTopicComment(this, label.toString(), "", idx, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>?) {
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    if (!list.isNullOrEmpty()) {
                        val nlist = getRealData(list)
                        CoroutineScope(Dispatchers.IO).launch {
                            addMoreData(nlist)
                        }
                    } else {
                        adapter.loadMoreEnd(true)
                    }
                }
            }
        })
    }

    //判断是否有普通留言数据，没有则直接展开新闻概要
    private var hasReplyData = false

    /**
     * Loads the first page. It checks hasReplyData after flattening, so a page with only notes or
     * nothing at all auto-expands the news panel.
     */
    private fun getData(idx: Int) {
        LabelModel.getTopicComment(this, label.toString(), "", idx, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>?) {
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    val nlist = getRealData(list)
                    if (!hasReplyData) {
                        //如果没有留言回复 直接展开新闻概要
                        headView.findViewById<ImageView>(R.id.label_d_unfold).callOnClick()
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        setNewDataWithLanguage(nlist)
                    }
                }
            }
        })
    }

    //处理数据，统一进行类别转换，按业务结构组合留言与回复
    private fun getRealData(list: List<LabelMsgEntry>?): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        // Flattens each message into rows. Example: message A with replies r1 and r2, where
        // r2.resum is 3, gives 110 A, 115 r1, 115 r2, and 116 copy of A with resum 3. A null list
        // gives an empty result.
        val nlist = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        list?.let {
            list.forEach { bean ->
                if (bean.type == "note") {
                    nlist.add(BaseMultEntry(114, bean))
                } else {
                    hasReplyData = true
                    nlist.add(BaseMultEntry(110, bean))
                    val replylist = bean.replylist
                    val first = bean.firstreply
                    // The last reply's resum is the number still unloaded. With no reply list, the
                    // single firstreply stands in. With neither, a fold row is added only if the
                    // message itself has remaining replies.
                    if (!replylist.isNullOrEmpty()) {
                        replylist.forEach { rbean ->
                            nlist.add(BaseMultEntry(115, rbean))
                        }
                        val last = replylist.get(replylist.size - 1)
                        if (last.resum > 0) {
                            //统一处理收起操作, 复制原始bean防止修改所导致的问题
                            val bbean = bean.copy()
                            bbean.resum = last.resum
                            nlist.add(BaseMultEntry(116, bbean))
                        }
                    } else {
                        if (first != null) {
                            nlist.add(BaseMultEntry(115, first))
                            if (first.resum > 0) {
                                //统一处理收起操作, 复制原始bean防止修改所导致的问题
                                val bbean = bean.copy()
                                bbean.resum = first.resum
                                nlist.add(BaseMultEntry(116, bbean))
                            }
                        } else {
                            if (bean.resum > 0) {
                                nlist.add(BaseMultEntry(116, bean.copy()))
                            }
                        }
                    }
                }
            }
        }
        return nlist
    }

    /**
     * Keeps only entries of type "message" and wraps each one as a reply row (115); a null list
     * gives an empty result.
     */
    private fun getRealLv2Data(list: List<LabelMsgEntry>?): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        val nlist = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        list?.let {
            list.filter { it.type == "message" }.forEach { bean ->
                nlist.add(BaseMultEntry(115, bean))
            }
        }
        return nlist
    }

    /**
     * Logs the height and top margin of each RelativeLayout child in an AutoHeightLayout. Any
     * other view, or null, is only reported.
     */
    private fun printChildViewProperties(parentView: View?) {
        if (parentView is AutoHeightLayout) {
            val childCount = parentView.childCount
            for (i in 0 until childCount) {
                val childView = parentView.getChildAt(i)
                val layoutParams = childView.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    val topMargin = layoutParams.topMargin
                    val height = childView.height
                    Log.d("printChildViewProperties", "Child view $i - Height: $height, TopMargin: $topMargin")
                }
            }
        } else {
            Log.d("printChildViewProperties", "Parent view is null or not AutoHeightLayout.")
        }
    }

    //识别留言的语言，非中文的留言标记为 zh = false
    suspend fun checkDataTextLanguage(list: ArrayList<BaseMultEntry<LabelMsgEntry>>): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        val ret = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        // zh为中文，und为未知语言
        val languageIdentifier = LanguageIdentification.getClient()
        list.forEach {
            val text = it.bean!!.msg?.message
            if (text != null) {
                // Texts containing "[qzxs" are not sent to identification and keep their current
                // flag.
                if (!text.contains("[qzxs")) {
                    try {
                        // Suspends until the identification task succeeds or fails, turning the
                        // task callbacks into a result or an exception.
                        val tmpText = suspendCoroutine<String> { cont ->
                            languageIdentifier.identifyLanguage(text)
                                .addOnSuccessListener { code -> cont.resume(code) }
                                .addOnFailureListener { e -> cont.resumeWithException(e) }
                        }
                        // Only a definite non-Chinese code sets isZh false; nothing here sets it
                        // back to true.
                        if (tmpText != "und" && tmpText != "zh") {
                            it.bean.isZh = false
                        }
                    } catch (e: Exception) {
                        // A failed identification is logged, and the item is still added
                        // unchanged.
                        Log.i("GetLv2Data", "Error: ${e.message}")
                    }
                }
            }
            ret.add(it)
        }
        // The client is closed only after every item has been checked.
        languageIdentifier.close()
        return ret
    }

    /**
     * Styles the pie as a ring: a 65% hole, the first slice starting at 270°, no legend, no entry
     * labels, no tap highlighting, and a 1000ms vertical build-up.
     */
    private fun initChart(mChart: PieChart) {
        mChart.setUsePercentValues(false)
        mChart.description.isEnabled = false
        mChart.setExtraOffsets(0f, 10f, 0f, 5f)
        mChart.dragDecelerationFrictionCoef = 0.95f

        mChart.setCenterText(generateCenterSpannableText())

        mChart.isDrawHoleEnabled = true
        mChart.setHoleColor(
            ContextCompat.getColor(
                mContext, R.color.color_f6f6
            )
        )

        // 254 makes the transparent circle almost opaque.
        mChart.setTransparentCircleAlpha(254)

        mChart.holeRadius = 65f

        mChart.setDrawCenterText(true)

        mChart.rotationAngle = 270f
        mChart.isRotationEnabled = true
        mChart.isHighlightPerTapEnabled = false

        mChart.animateY(1000, Easing.EaseInOutQuad)

        val l: Legend = mChart.legend
        l.isEnabled = false

        // entry label styling
        mChart.setDrawEntryLabels(false)
        mChart.setEntryLabelColor(Color.WHITE)
        // Each selection only shows a toast.
        mChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                ToastUtils.s(mContext, "onValueSelected")
            }

            override fun onNothingSelected() {
                ToastUtils.s(mContext, "onNothingSelected")
            }
        })
    }

    /**
     * Turns the object counts into pie slices as percentages. Example: sums 3 and 1 give slices of
     * 75 and 25, and a matching text label shows "75%" or "25%", truncated by toInt.
     */
    private fun setObjData(data: List<TopicInfoEntry.ObjectEntry>) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        // An empty list draws one full grey slice labelled "无".
        if (data.isEmpty()) {
            entries.add(PieEntry(100f, "无"))
            colors.add(mContext.resources.getColor(R.color.color_f1f1))
        } else {
            val allsum = data.sumOf { it.sum }
            data.forEachIndexed { index, bean ->
                entries.add(PieEntry(bean.sum / allsum.toFloat() * 100f, bean.`object`))
                // Only three known object names have text labels. Two of them also accept a
                // shorter spelling, and any other name gets a slice but no label.
                when (bean.`object`) {
                    "想聊天", "聊天" -> headView.findViewById<QzTextView>(R.id.label_user_obj_v1).text = "${(bean.sum / allsum.toFloat() * 100f).toInt()}%"
                    "寻找一段长期关系" -> headView.findViewById<QzTextView>(R.id.label_user_obj_v2).text = "${(bean.sum / allsum.toFloat() * 100f).toInt()}%"
                    "想约会", "约会" -> headView.findViewById<QzTextView>(R.id.label_user_obj_v3).text = "${(bean.sum / allsum.toFloat() * 100f).toInt()}%"
                }
            }
            // Three colors are given; the chart reuses them in order when there are more slices.
            colors.add(mContext.resources.getColor(R.color.color_76be))
            colors.add(mContext.resources.getColor(R.color.color_73ffc7))
            colors.add(mContext.resources.getColor(R.color.color_ff91))
        }


        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 0f)
        dataSet.selectionShift = 5f

        dataSet.colors = colors

        // This local shadows the data parameter from here on.
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.WHITE)
        headView.findViewById<PieChart>(R.id.label_user_obj_chart).setData(data)

        // undo all highlights
        headView.findViewById<PieChart>(R.id.label_user_obj_chart).highlightValues(null)

        headView.findViewById<PieChart>(R.id.label_user_obj_chart).invalidate()
    }

    /**
     * The center text is empty, so setDrawCenterText shows nothing.
     */
    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString("")
    }

    /**
     * Paths of the media picked for the next send. For a video, a first-frame image path is added
     * after it. The list is cleared after a successful post.
     */
    var medias: ArrayList<String> = arrayListOf()

    /**
     * Shows the permission dialog only if no result has arrived 200ms after the request. A quick
     * result sets the flag false first, so the dialog does not flash.
     */
    private fun selPic() {
        var needToShowPermissionDialog = true
        RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, call = {
            findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).postDelayed({
                if (needToShowPermissionDialog) permissionDialog.show()
            }, 200)
        }).subscribe {
            needToShowPermissionDialog = false
            if (it) {
                PictureSelectorUtils.open(this, 1, 1, requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }

    val REQUEST_SEL_PIC = 111

    /**
     * Replaces the selected media with the picker's result, preferring androidQToPath over path.
     * The type is taken from the last item's mime type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            val result = PictureSelector.obtainMultipleResult(data)
            if (result != null && result.isNotEmpty()) {
                medias.clear()
                var type = ""
                result.forEachIndexed { index, bean ->
                    var path = bean.androidQToPath
                    if (path.isNullOrEmpty()) path = bean.path
                    medias.add(path)
                    if (bean.mimeType.contains("video/")) {
                        Log.i("selectFile", " file is video")
                        type = "video"
                    } else if (bean.mimeType.contains("image/")) {
                        Log.i("selectFile", " file is image")
                        type = "img"
                    } else {
                        Log.i("selectFile", " file is other  " + bean.mimeType)
                    }
                }
                if (type == "video") {
                    //提取第一帧图片
                    medias.add(getVideoFirstframe(mContext, medias[0]))
                }
                findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).setMediaSize(medias.size)
            }
        }
    }

    /**
     * Saves a frame from the video at inputP as a jpg, named after the current time in
     * milliseconds, in the app's store directory, and returns that path. The retriever is released
     * before saving.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        var path = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        // 创建一个MediaMetadataRetriever对象
        val retriever = MediaMetadataRetriever()
        // 设置视频源文件
        retriever.setDataSource(inputP)
        // 获取第一帧图像的Bitmap对象
        val firstFrameBitmap: Bitmap? = retriever.frameAtTime
        retriever.release()
        BitmapUtils.saveSmallBitmap2SDCard(firstFrameBitmap, path)
        return path
    }

    /**
     * Scrolls so the item's top sits offset pixels below the list top. Example: top at 900 with
     * offset 600 scrolls by 300.
     */
    fun scrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int) {
        val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()

        if (position >= firstPosition && position <= lastPosition) {
            // 目标项已经在可见范围内
            val targetView = layoutManager.findViewByPosition(position)
            targetView?.let { view ->
                recyclerView.scrollBy(0, view.top - offset)
            }
        } else {
            // 目标项不在可见范围内
            recyclerView.scrollToPosition(position)
            // An item that is not visible is first jumped to, and the offset is corrected on the
            // next frame, after layout has created its view.
            recyclerView.post {
                val newTargetView = layoutManager.findViewByPosition(position)
                newTargetView?.let { view ->
                    recyclerView.scrollBy(0, view.top - offset)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen closes the keyboard's panels.
        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).reset()
    }

    /**
     * 点击表情时输入表情
     */
    override fun expressionClick(str: String) {
        // Puts the chosen expression into the keyboard's edit field.
        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).input(findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).getEdit(), str)
    }

    /**
     *  添加到最近使用表情集合
     */
    override fun expressionaddRecent(str: String) {
        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).expressionaddRecent(str)
    }


    /**
     * 表情删除
     */
    override fun expressionDeleteClick(v: View) {
        // Deletes from the keyboard's edit field.
        findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).delete(findViewById<LabelEmojiKeyBoard>(R.id.label_translate_keyboard).getEdit())
    }

    /**
     * Posted so measuredHeight is known. The shadow fades in while the sheet slides up from its
     * own height, both over 400ms.
     */
    private fun startAnim(bg: View, tView: View) {
        tView.post {
            val set = AnimatorSet()
            val oba1 = ObjectAnimator.ofFloat(bg, "alpha", 0f, 1f)
            val oba2 = ObjectAnimator.ofFloat(tView, "translationY", tView.measuredHeight.toFloat(), 0f)
            set.playTogether(oba1, oba2)
            set.addListener(StartAnimListener(this))
            set.duration = 400
            set.start()
        }
    }

    /**
     * Runs the entrance animation in reverse; StopAnimListener gets the set's events.
     */
    private fun stopAnim(bg: View, tView: View) {
        tView.post {
            val set = AnimatorSet()
            val oba1 = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f)
            val oba2 = ObjectAnimator.ofFloat(tView, "translationY", 0f, tView.measuredHeight.toFloat())
            set.playTogether(oba1, oba2)
            set.addListener(StopAnimListener(this))
            set.duration = 400
            set.start()
        }
    }

    /**
     * Calls while either animation runs are dropped. Otherwise the first call starts the exit
     * animation, and only a call made once canFinish is true closes the activity.
     */
    override fun finish() {
        if (stopAniming || startAniming) return
        if (!canFinish) {
            stopAnim(findViewById(R.id.label_translate_shadow), findViewById(R.id.label_translate_silding))
        } else {
            super.finish()
        }
    }

}
