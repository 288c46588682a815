/*
 * Shows a label's detail page: a header with stat bars, city bars, a pie chart of objectives and
 * news abstracts, and under it a paged list of messages with nested replies, plus an emoji
 * keyboard for posting. initView builds the views and reads the intent extras, finishing at once
 * if no label was passed. initData then starts two requests: one for related users and one for the
 * first page of messages. Each server list is flattened by getRealData into typed rows for
 * LabelDetailAdapter. Adapter callbacks record a reply target in pid, puid and insertIndex, and
 * pubLabelComment reads that target and then resets it to empty and -1.
 */
package com.dalritec.social.view.label

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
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
import com.luck.picture.lib.entity.LocalMedia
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
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.line.HorizontalLineView
import com.dalritec.social.widget.line.VerticalLineView
import com.dalritec.social.widget.loadmore.WhiteLoadMoreView
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.android.synthetic.main.activity_label_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sj.keyboard.utils.EmoticonsKeyboardUtils

/**
 * The three ExpressionGridFragment listener interfaces let the emoji grid send its clicks to
 * label_d_keyboard; their overrides are at the end of the class.
 */
class LabelDetailActivity : BaseActivity(), ExpressionGridFragment.ExpressionClickListener,ExpressionGridFragment.ExpressionDeleteClickListener,ExpressionGridFragment.ExpressionaddRecentListener {

    /**
     * Rows are BaseMultEntry items typed 110, 114, 115 or 116 by getRealData and getRealLv2Data;
     * code in this class looks rows up by those type numbers.
     */
    lateinit var adapter: LabelDetailAdapter
    lateinit var userAdapter: LabelUserAdapter
    lateinit var headView: View
    /**
     * The content view of popupWindow; its one text item deletes whatever the current runnable
     * removes.
     */
    lateinit var popView: View
    lateinit var popupWindow: BasePopupWindow
    /**
     * Local paths of the picked media. For a video, the path of a jpg taken from it is appended as
     * well. The list is replaced on each pick and cleared after a successful post.
     */
    var medias = arrayListOf<String>()
    /**
     * Matched in onActivityResult to pick out results from the picture selector that selPic opens.
     */
    val REQUEST_SEL_PIC = 111

    /**
     * Comes from the "label" extra. initView finishes when it is null or empty, so later code can
     * use label!! and label.toString().
     */
    var label: String? = null
    /**
     * The "id" extra, sent with getTopicComment. getData sets it to "" after its first successful
     * response, so later page requests send an empty value.
     */
    private var replyId: String? = null
    /**
     * Starts as a copy of replyId, is sent with the first reply-expansion request, and is cleared
     * after that request succeeds.
     */
    private var replyId2: String? = null
    /**
     * Parent id for the next post. An empty value means a new top-level message. The first-level
     * reply callback sets it to the row's id, and the second-level reply callback sets it to the
     * row's rid.
     */
    private var pid: String = ""
    /**
     * Uid of the user being answered. Only the second-level reply callback sets it; every reset
     * returns it to "".
     */
    private var puid: String = ""
    /**
     * Index into adapter.data, without the header offset, of the row being answered. The value -1
     * makes pubLabelComment insert a new row at the top instead of after that row.
     */
    private var insertIndex: Int = -1
    /**
     * Guard that keeps a second publish request from starting while one is in flight. It is
     * cleared in onSuccess whatever the result, and in onError.
     */
    var pubStart = false
    /**
     * When this is "myReply", setLabelStat skips the news abstracts.
     */
    private var from: String? = null
    /**
     * getRealData sets this once any item that is not a "note" appears. If it is still false after
     * the first page, getData expands the header details on its own.
     */
    private var hasReplyData = false

    override fun getLayoutId(): Int = R.layout.activity_label_detail

    /**
     * The layouts are inflated with a null parent, which is why InflateParams is suppressed.
     */
    @SuppressLint("InflateParams")
    override fun initView() {
        // The empty view the adapter shows when there are no rows. Because setHeaderAndEmpty(true)
        // is set below, the header stays visible above it.
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.layout_label_empty, null, false)

        headView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_label_d_head, null, false)
        // All four bars are display-only: disabled, range 0..100 and no thumb. setProgress
        // animates their values.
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


        // This popup is shown by the long-click handler on the user's own rows. Its text click
        // posts the runnable assigned at that moment and then dismisses the popup.
        popupWindow = BasePopupWindow(mContext)
        popView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_set_topic_top, null, false)
        popupWindow.contentView = popView
        popupWindow.showAnimMode = 1
        popView.findViewById<QzTextView>(R.id.layout_set_top_txt)!!
            .text = "删除该留言"
        popView.findViewById<QzTextView>(R.id.layout_set_top_txt)!!
            .setOnClickListener {
                // runnable is read when this click runs, so it removes the row that was
                // long-clicked most recently.
                label_d_ry.post(runnable)
                popupWindow.dismiss()
            }

        //初始化
        adapter = LabelDetailAdapter(null)
        adapter.emptyView = view
        // Load-more fires when 15 rows are left below the visible ones.
        adapter.setPreLoadNumber(15)
        adapter.setLoadMoreView(WhiteLoadMoreView())
        adapter.setHeaderAndEmpty(true)
        // The header is adapter position 0, so positions from adapter callbacks are turned into
        // data indexes by subtracting headerLayoutCount.
        adapter.addHeaderView(headView)

        label_d_ry.layoutManager = LinearLayoutManager(mContext)
        label_d_ry.adapter = adapter

        // The related-users grid has 5 columns with 25dp spacing and no edge spacing.
        userAdapter = LabelUserAdapter(null)
        headView.findViewById<RecyclerView>(R.id.label_user_ry).layoutManager =
            GridLayoutManager(mContext, 5)
        headView.findViewById<RecyclerView>(R.id.label_user_ry).setHasFixedSize(true)
        headView.findViewById<RecyclerView>(R.id.label_user_ry).addItemDecoration(
            GridSpacingItemDecoration(
                5,
                ScreenUtils.dip2px(this@LabelDetailActivity, 25f),
                false
            )
        )
        headView.findViewById<RecyclerView>(R.id.label_user_ry).adapter = userAdapter


        label = intent.getStringExtra("label")
        replyId = intent.getStringExtra("id")
        from = intent.getStringExtra("from")
        // replyId2 is kept apart from replyId because getData and getLv2Data each clear their own
        // copy after their first success.
        replyId2 = replyId
        // The return stops the chart setup once finish has been called.
        if (label.isNullOrEmpty()) {
            finish()
            return
        }
        label_d_bar.setTitleLeft(label)

        val chart = headView.findViewById<PieChart>(R.id.label_user_obj_chart)
        initChart(chart)
    }

    /**
     * The two requests are independent, and their callbacks may arrive in either order.
     */
    override fun initData() {
        getTopicInfor()
        getData(0)
    }

    //获取相关用户
    private fun getTopicInfor() {
        // On success the user grid's data is replaced with the returned list. Responses that are
        // not successful change nothing.
        LabelModel.getTopicUser(this@LabelDetailActivity, label, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!.list
                    userAdapter.setNewData(list)
                }
            }
        })
    }

    /**
     * Fills the header from a TopicInfoEntry. Only the first seven zz items get a vertical bar;
     * the progress is sum / 100f, so a sum of 45 gives 0.45. Extra items are ignored.
     */
    private fun setLabelStat(entry: TopicInfoEntry) {
        var sum = 0
        entry.zz?.forEach { sum += it.sum }
        val zzs = entry.zz
        if (zzs != null) {
            for ((index, zz) in zzs.withIndex()) {
                when (index) {
                    0 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port1)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l1).text = zz.zz
                    }
                    1 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port2)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l2).text = zz.zz
                    }
                    2 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port3)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l3).text = zz.zz
                    }
                    3 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port4)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l4).text = zz.zz
                    }
                    4 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port5)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l5).text = zz.zz
                    }
                    5 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port6)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l6).text = zz.zz
                    }
                    6 -> {
                        headView.findViewById<VerticalLineView>(R.id.vertical_port7)
                            .setProgress(zz.sum / 100f)
                        headView.findViewById<QzTextView>(R.id.vertical_port_l7).text = zz.zz
                    }
                }
            }
        }

        // The objectives pie chart is filled before the city bars.
        setObjData(entry.`object`)
        var num = 0

        // Each city bar shows that city's share of the total. For example, sums of 30 and 10 give
        // num 40 and progress values of 0.75 and 0.25.
        val cityData = entry.city
        if (cityData != null) {
            for (city in cityData) {
                num += city.sum
            }
        }
        // Only the first four cities are shown. Rows 2 to 4 are made visible only when such a city
        // exists, so the first row is the only one not hidden here.
        for ((index, city) in (entry.city ?: emptyList()).withIndex()) {
            when (index) {
                0 -> {
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line1)
                        .setProgress(city.sum.toFloat() / num)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city1).text = city.city
                }
                1 -> {
                    headView.findViewById<LinearLayout>(R.id.horizontal_line2_gp).visibility =
                        View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line2)
                        .setProgress(city.sum.toFloat() / num)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city2).text = city.city
                }
                2 -> {
                    headView.findViewById<LinearLayout>(R.id.horizontal_line3_gp).visibility =
                        View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line3)
                        .setProgress(city.sum.toFloat() / num)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city3).text = city.city
                }
                3 -> {
                    headView.findViewById<LinearLayout>(R.id.horizontal_line4_gp).visibility =
                        View.VISIBLE
                    headView.findViewById<HorizontalLineView>(R.id.horizontal_line4)
                        .setProgress(city.sum.toFloat() / num)
                    headView.findViewById<QzTextView>(R.id.horizontal_line_city4).text = city.city
                }
            }
        }
        //从我的留言进入时不显示新闻摘要
        if (from != "myReply") {
            // Up to five abstracts are bound, and any beyond index 4 map to null and are skipped.
            // The section title is shown as soon as one abstract is bound.
            entry.news?.forEachIndexed { index, entity ->
                val view = when (index) {
                    0 -> {
                        headView.findViewById<AbstractView>(R.id.label_d_abs1)
                    }
                    1 -> {
                        headView.findViewById<AbstractView>(R.id.label_d_abs2)
                    }
                    2 -> {
                        headView.findViewById<AbstractView>(R.id.label_d_abs3)
                    }
                    3 -> {
                        headView.findViewById<AbstractView>(R.id.label_d_abs4)
                    }
                    4 -> {
                        headView.findViewById<AbstractView>(R.id.label_d_abs5)
                    }
                    else -> {
                        null
                    }
                }
                if (view != null) {
                    headView.findViewById<QzTextView>(R.id.label_d_abs_title).visibility =
                        View.VISIBLE
                    view.visibility = View.VISIBLE
                    view.setAbstract(entity)
                    // Opens AbstractDetailActivity for this entity, with a shared-element
                    // transition named "absView" from the clicked view.
                    view.clickListener = View.OnClickListener {
                        val intent = Intent(mContext, AbstractDetailActivity::class.java)
                            .putExtra("entry", entity)
                        startActivity(
                            intent,
                            ActivityOptions.makeSceneTransitionAnimation(activity, view, "absView")
                                .toBundle()
                        )
                    }
                }
            }
        }
    }

    /**
     * Each of the four stats is optional. When a stat is present, its bar and percentage text are
     * animated and its note is set; when it is absent, its views keep their current values.
     */
    private fun setStat(stat: StatEntry) {
        stat.huoyue?.let {
            val data = it.value
            setProgress(data, headView.findViewById(R.id.label_d_seekbar1),
                headView.findViewById(R.id.label_d_head_p1))
            headView.findViewById<QzTextView>(R.id.label_d_head_c1)!!.text = it.note
        }
        stat.zha?.let {
            val data = it.value
            setProgress(data, headView.findViewById(R.id.label_d_seekbar2),
                headView.findViewById(R.id.label_d_head_p2))
            headView.findViewById<QzTextView>(R.id.label_d_head_c2)!!.text = it.note
        }
        stat.guanxi?.let {
            val data = it.value
            setProgress(data, headView.findViewById(R.id.label_d_seekbar3),
                headView.findViewById(R.id.label_d_head_p3))
            headView.findViewById<QzTextView>(R.id.label_d_head_c3)!!.text = it.note
        }
        stat.chengshi?.let {
            val data = it.value
            setProgress(data, headView.findViewById(R.id.label_d_seekbar4),
                headView.findViewById(R.id.label_d_head_p4))
            headView.findViewById<QzTextView>(R.id.label_d_head_c4)!!.text = it.note
        }
    }

    //设置进度
    fun setProgress(value: Int, seekBar: SeekBar, tv: QzTextView) {
        val animator = ValueAnimator.ofInt(0, if (value > 100) 100 else value)
        animator.addUpdateListener {
            val progrss = it.animatedValue as Int
            tv.text = "${progrss}%"
            seekBar.progress = progrss
        }
        animator.duration = 500
        animator.start()
    }

    /**
     * Flattens server items into list rows. A "note" item becomes a single 114 row. Any other item
     * becomes a 110 row followed by its 115 reply rows and, when more replies remain, a 116 row.
     * Example: item A with replylist [r1, r2], where r2.resum is 3, gives 110(A), 115(r1),
     * 115(r2), 116(copy of A with resum 3).
     */
    private fun getRealData(list: List<LabelMsgEntry>?): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        val real = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        Log.i("LabelDAct", "---------getRealData start")
        if (list != null) {
            for ((index, item) in list.withIndex()) {
                if (item.type == "note") {
                    real.add(BaseMultEntry(114, item))
                }else{
                    hasReplyData = true
                    real.add(BaseMultEntry(110, item))
                    if (!item.replylist.isNullOrEmpty()) {
                        for ((index2, reply) in item.replylist!!.withIndex()) {
                            // Only the first reply of the first item in this batch gets the hint.
                            // The check uses this list's index, so each load-more page can mark
                            // one more reply.
                            if (index == 0 && index2 == 0) {
                                reply.showHint = true
                            }
                            real.add(BaseMultEntry(115, reply))
                        }
                        // The remaining-reply count comes from the last reply in replylist.
                        val resum = item.replylist!![item.replylist!!.size - 1].resum
                        if (resum > 0) {
                            // A copy is used so that setting resum on the 116 row leaves the 110
                            // row's bean unchanged.
                            val resumItem = item.copy()
                            resumItem.resum = resum
                            real.add(BaseMultEntry(116, resumItem))
                        }
                    }else{
                        // Without a replylist, firstreply, if present, becomes the single 115 row.
                        // A 116 row is still added when the item itself reports remaining replies.
                        val firstReply = item.firstreply
                        if (firstReply != null) {
                            real.add(BaseMultEntry(115, firstReply))
                            if (firstReply.resum > 0) {
                                val resumItem = item.copy()
                                resumItem.resum = firstReply.resum
                                real.add(BaseMultEntry(116, resumItem))
                            }
                        } else if (item.resum > 0) {
                            real.add(BaseMultEntry(116, item.copy()))
                        }
                    }
                }
            }
        }
        Log.i("LabelDAct", "---------size:${real.size}")
        return real
    }

    /**
     * Turns expanded replies into 115 rows. Items whose type is not "message" are dropped.
     */
    private fun getRealLv2Data(list: List<LabelMsgEntry>?): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        val real = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        if (list != null) {
            for (item in list) {
                if (item.type == "message") {
                    real.add(BaseMultEntry(115, item))
                }
            }
        }
        return real
    }

    /**
     * Runs ML Kit language identification on each row's message text, awaiting each Task in turn
     * through suspendCoroutine. The beans are changed in place. The returned list holds the same
     * entries in the same order, so callers may ignore it and just refresh.
     */
    suspend fun checkDataTextLanguage(list: ArrayList<BaseMultEntry<LabelMsgEntry>>): ArrayList<BaseMultEntry<LabelMsgEntry>> {
        val real = arrayListOf<BaseMultEntry<LabelMsgEntry>>()
        val languageIdentifier = LanguageIdentification.getClient()
        list.forEachIndexed { index, entry ->
            if (entry.bean.msg?.message != null) {
                // Texts that contain the "[qzxs" marker are not checked, so their isZh flag is
                // left as it was.
                if (!entry.bean.msg!!.message!!.contains("[qzxs")) {
                    Log.i("GetLv2Data222", "---------${entry.bean.msg!!.message}")
                    try {
                        val lan = suspendCoroutine<String> { cont ->
                            languageIdentifier.identifyLanguage(entry.bean.msg!!.message!!)
                                .addOnSuccessListener { cont.resume(it) }
                                .addOnFailureListener { cont.resumeWithException(it) } }
                        // note und是检测不出来的
                        if(lan != "und" && lan != "zh"){
                            // isZh is only ever set to false here, never back to true. An
                            // undetermined result or a failure leaves the flag unchanged.
                            entry.bean.isZh = false
                        }
                    } catch (e: Exception) {
                        Log.i("GetLv2Data", "Error: ${e.message}")
                    }
                }
            }
            real.add(entry)
        }
        // The identifier is closed only after every row has been checked.
        languageIdentifier.close()
        return real
    }

    override fun initEvent() {
        // The page offset is the number of 110 rows loaded so far. For example, 20 top-level rows
        // request reSum 20. When there are none, load-more is ended without a request.
        adapter.setOnLoadMoreListener({
            val data = adapter.data
            val sum = data.count { it.itemType == 110 }
            if (sum == 0) {
                adapter.loadMoreEnd(true)
            } else {
                loadMoreData(sum)
            }
        }, label_d_ry)

        // Tapping a row clears the reply target, so the next send posts a top-level message.
        adapter.setOnItemClickListener { _, view, position ->
            label_d_keyboard.setExtraHint("拥有此标签的人将会看到留言~")
            pid = ""
            puid = ""
            insertIndex = -1
            label_d_keyboard.reset()
        }

        //tag:最外层adapter
        adapter.callBack = callBack@{ type, pos, bean ->
            when (type) {
                // When the soft keyboard is already open, a reply tap only clears the target and
                // resets the keyboard. Otherwise it scrolls the row to 300dp from the top, shows
                // the reply hint and the IME, and targets this message's id.
                LabelDetailAdapter.CALL_TYPE_REPLY_LV1 -> {
                    if (label_d_keyboard.softPop) {
                        label_d_keyboard.setExtraHint("拥有此标签的人将会看到留言~")
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        label_d_keyboard.reset()
                        return@callBack
                    }
                    val bbean = adapter.data[pos - adapter.headerLayoutCount].bean
                    scrollToPositionWithOffset(label_d_ry, pos, ScreenUtils.dip2px(mContext, 300f))
                    label_d_keyboard.setExtraHint("回复 @${bbean.userinfor?.nick}")
                    label_d_keyboard.requestFocus()
                    ScreenUtil.showInputMethod(activity, label_d_keyboard.getEdit())
                    pid = bbean.id!!

                    // The data index is stored, not the adapter position, because pubLabelComment
                    // adds headerLayoutCount back when it notifies.
                    insertIndex = pos - adapter.headerLayoutCount
                }
                LabelDetailAdapter.CALL_TYPE_REPLY_LV2 -> {
                    if (label_d_keyboard.softPop) {
                        label_d_keyboard.setExtraHint("拥有此标签的人将会看到留言~")
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        label_d_keyboard.reset()
                        return@callBack
                    }
                    val bbean = adapter.data[pos - adapter.headerLayoutCount].bean
                    scrollToPositionWithOffset(label_d_ry, pos, ScreenUtils.dip2px(mContext, 300f))
                    label_d_keyboard.setExtraHint("回复 @${bbean.userinfor?.nick}")
                    label_d_keyboard.requestFocus()
                    ScreenUtil.showInputMethod(activity, label_d_keyboard.getEdit())
                    // A reply to a reply is posted under the same parent (bean.rid), and bean.uid
                    // records the user being answered.
                    pid = bbean.rid!!
                    puid = bbean.uid!!

                    insertIndex = pos - adapter.headerLayoutCount
                }
                LabelDetailAdapter.CALL_TYPE_EXPAND -> {
                    //获取二级评论
                    val data = adapter.data
                    // Counts the reply rows already shown under this message and passes that count
                    // as the offset. With one reply shown, the request asks from 1.
                    val num = data.count {
                        it.itemType == 115 && it.bean.rid == bean.id
                    }
                    getLv2Data(bean.id.toString(), num, pos)
                }
                LabelDetailAdapter.CALL_TYPE_FOLD -> {
                    // indexOfFirst finds the first row whose bean id matches, and the +1 moves to
                    // the row after it. Its reply rows and 116 rows are copies with the same id.
                    var startIndex = adapter.data.indexOfFirst { it.bean.id == bean.id }
                    startIndex += 1
                    bean.expandLv2 = false
                    bean.resum = adapter.data[startIndex].bean.resum
                    //移除所有一级评论下的二级评论
                    adapter.data.subList(startIndex + 1, pos - adapter.headerLayoutCount).clear()
                    adapter.notifyDataSetChanged()
                    // After the collapse, scrolls back to the kept row if it is not fully on
                    // screen.
                    isItemVisiable(startIndex + adapter.headerLayoutCount, label_d_ry)
                }
                LabelDetailAdapter.CALL_TYPE_TRANSLATE -> {
                    // The bean is changed in place on the IO dispatcher, so the full refresh on
                    // Main is what shows the result.
                    CoroutineScope(Dispatchers.IO).launch {
                        checkDataTextLanguage(arrayListOf(BaseMultEntry(110, bean)))
                        withContext(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        adapter.setOnItemLongClickListener { _, view, position ->
            label_d_keyboard.reset()

            // position indexes adapter.data directly here, with no header offset.
            val itemType = adapter.data[position].itemType
            val bean = adapter.data[position].bean
            val uid = bean.uid!!
            // The popup is offered only for the signed-in user's own 110 or 115 rows. The handler
            // returns true in every case, so the long press is consumed.
            if (uid.isNotEmpty() && uid.toInt() == mApplication.getUserEntry()!!.uid && (itemType == 110 || itemType == 115)) {
                if(itemType == 110){
                    runnable = Runnable {
                        adapter.remove(position)
                        // After each remove, the next row shifts into the same index, so this loop
                        // deletes the reply and 116 rows that follow the message until another
                        // kind of row or the end is reached.
                        while (position < adapter.data.size && (adapter.data[position].itemType == 115 || adapter.data[position].itemType == 116)) {
                            adapter.remove(position)
                        }
                        // An empty rid asks the server to remove a top-level message. Reply
                        // removal passes the reply's rid instead.
                        removeMsg(label!!, bean.id!!, "")
                    }
                }else if(itemType == 115){
                    runnable = Runnable {
                        adapter.remove(position)
                        removeMsg(label!!, bean.id!!, bean.rid)
                    }
                }
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // Places the popup 135dp to the left of the row's right edge and 25dp below its
                // top, in screen coordinates.
                popupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY,
                    location[0] + view.measuredWidth - ScreenUtil.dip2px(mContext, 135),
                    location[1] + ScreenUtil.dip2px(mContext, 25)
                )
            }

            true
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                //用户名或头像
                R.id.item_label_c_nick, R.id.item_label_c_head, R.id.item_label_c_nick_c, R.id.item_label_c_head_c -> {
                    val uentry =
                        adapter.data[position].bean.userinfor
                    startActivity(
                        Intent(mContext, OtherSpaceActivity::class.java)
                            .putExtra("user", uentry)
                    )
                    overridePendingTransition(
                        R.anim.start_anim_enter,
                        R.anim.start_anim_exit
                    )
                }
                R.id.item_label_c_img, R.id.item_label_c_img_c -> {
                    val labelEntry =
                        adapter.data[position].bean!!
                    // Only the first media item of the message is opened, with a shared-element
                    // transition named "nineImg".
                    val media = labelEntry.msg!!.media!![0]
                    val intent = Intent(mContext, MulMediaActivity::class.java)
                        .putExtra("data", arrayListOf(media))
                    startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                            activity,
                            view,
                            "nineImg"
                        )
                            .toBundle()
                    )
                }
            }
            // The keyboard is reset after any child click, including ids not listed above.
            label_d_keyboard.reset()
        }

        // Both the header area and the unfold icon expand the details only while label_d_head_f2
        // is GONE. The expansion makes it visible, so later taps do nothing.
        headView.findViewById<LinearLayout>(R.id.label_d_head_f1)!!.setOnClickListener {
            if (headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility == View.GONE) {
                showLabelInfoDetail()
            }
        }
        headView.findViewById<ImageView>(R.id.label_d_unfold).setOnClickListener {
            if (headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility == View.GONE) {
                showLabelInfoDetail()
            }
        }
        userAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(mContext, OtherSpaceActivity::class.java)
                    .putExtra("user", userAdapter.data[position])
            )
            overridePendingTransition(
                R.anim.start_anim_enter,
                R.anim.start_anim_exit
            )

        }
        // Back finishes the screen. The title text opens LabelUserActivity for this label with the
        // second pair of enter animations.
        label_d_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }

            override fun onTxtClick() {
                super.onTxtClick()
                startActivity(
                    Intent(mContext, LabelUserActivity::class.java)
                        .putExtra("label", label)
                )
                overridePendingTransition(
                    R.anim.start_anim_enter2,
                    R.anim.start_anim_exit2
                )

            }
        })
        // Every finger lift on the list clears the reply target and resets the keyboard. The
        // listener returns false, so scrolling and item clicks still run.
        label_d_ry.setOnTouchListener { v, event ->
            if (event != null) {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        label_d_keyboard.setExtraHint("拥有此标签的人将会看到留言~")
                        pid = ""
                        puid = ""
                        insertIndex = -1
                        label_d_keyboard.reset()
                    }
                }
            }
            false
        }
        label_d_keyboard.setOnFuncClickListener(object :
            LabelEmojiKeyBoard.OnFuncClickListener {
            override fun onAddClick(v: View?) {
                selPic()
            }

            // Sending needs text or picked media. ClickUtil throttles repeated taps, and pubStart
            // blocks overlapping requests as well.
            override fun onSendClick(str: String?) {
                if ((str.isNullOrEmpty()) && medias.isEmpty()) {
                    TipsUtil.showToast(mContext,"请输入留言")
                    return
                }
                if (ClickUtil.isNotFastClick()) {
                    pubLabelComment(str)
                }
            }
        })
    }

    /**
     * Finds the row's view through the layout manager. If it has no view, or its visible rect is
     * not inside 0..recyclerView.height, the list smooth-scrolls to it.
     */
    private fun isItemVisiable(position: Int, recyclerView: RecyclerView) {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val itemView = linearLayoutManager.findViewByPosition(position)
        if (itemView != null) {
            val isItemVisible: Boolean
            val scrollBounds = Rect()
            itemView.getGlobalVisibleRect(scrollBounds)
            isItemVisible =
                scrollBounds.top >= 0 && scrollBounds.bottom <= recyclerView.height
            if (isItemVisible) {
                Log.d("RecyclerView", "Item at position $position is visible")
            } else {
                recyclerView.smoothScrollToPosition(position)
                Log.d("RecyclerView", "Item at position $position is not visible, scrolling to it")
            }
        } else {
            recyclerView.smoothScrollToPosition(position)
            Log.d("RecyclerView", "Item at position $position is not in layout, scrolling to it");
        }
    }

    /**
     * Callers remove the rows locally before this request. On success, the server's msg is shown
     * as a toast.
     */
    private fun removeMsg(label: String, id: String, rid: String?) {
        LabelModel.removeMyMsg(this, label, id, rid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    TipsUtil.showToast(mContext, response.body()!!.msg.toString())
                }
            }
        })
    }

    /**
     * A no-op until the first long-click on an own row assigns the removal action that the popup
     * posts.
     */
    var runnable = Runnable {
    }

    /**
     * Posted to the view so its layoutParams are read after layout. The height is animated from 0
     * to 1000dp over 600ms.
     */
    private fun showLabelInfoDetail() {
        headView.findViewById<LinearLayout>(R.id.label_d_head_f2).post {

            val m = ScreenUtils.dip2px(mContext, 1000f)
            val animator = ValueAnimator.ofInt(0, m)
            Log.i("showLabelInfoDetail", "-----------m:$m")
            val lp = headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams
            animator.addUpdateListener {
                lp.height = it.animatedValue as Int
                headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams = lp
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                // Showing the panel and hiding the unfold icon at the start keeps it from growing
                // while hidden and stops another expansion from being started.
                override fun onAnimationStart(animation: Animator?) {
                    headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility =
                        View.VISIBLE
                    headView.findViewById<ImageView>(R.id.label_d_unfold).visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Once the height change is done, the header is removed and set again at index
                    // 0, which makes the adapter notify the header row again.
                    adapter.removeHeaderView(headView)
                    adapter.setHeaderView(headView, 0)
                }
            })
            animator.duration = 600
            animator.start()
        }

    }

    /**
     * Publishes text and medias to pid and puid. With a record and insertIndex -1, a 110 row goes
     * to data index 0. Otherwise a 115 row goes right after the target. For example, with one
     * header and insertIndex 4, the row goes to data index 5 and the adapter is notified at
     * position 6.
     */
    private fun pubLabelComment(str: String?) {
        if (pubStart)
            return
        pubStart = true
        LabelModel.pubLabelComment(
            this@LabelDetailActivity,
            label.toString(), pid, puid, str, medias,
            object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                    if (response.isSuccessful) {
                        val rec = response.body()!!.record
                        if (rec != null) {
                            medias.clear()
                            if(rec.reuserinfor == null)
                                rec.reuserinfor = UserEntry()
                            if (insertIndex == -1) {
                                adapter.data.add(0, BaseMultEntry(110, rec))
                                // When the new row is the only one, the adapter is fully refreshed
                                // so it leaves the empty view; otherwise just that item is
                                // inserted.
                                if (adapter.data.size == 1) adapter.notifyDataSetChanged() else adapter.notifyItemInserted(adapter.headerLayoutCount)
                            } else {
                                adapter.data.add(insertIndex + 1, BaseMultEntry(115, rec))
                                adapter.notifyItemInserted(insertIndex + 1 + adapter.headerLayoutCount)
                            }
                            if(insertIndex == -1)
                                // Position 1 is the first row below the single header, where the
                                // new top-level message was placed.
                                label_d_ry.smoothScrollToPosition(1)
                            label_d_keyboard.setExtraHint("拥有此标签的人将会看到留言~")
                            pid = ""
                            puid = ""
                            insertIndex = -1
                            label_d_keyboard.setMediaSize(medias.size)
                            label_d_keyboard.reset()
                        } else {
                            // A successful response without a record shows the server's msg, and
                            // the reply target and media are left in place for a retry.
                            TipsUtil.showToast(mContext, response.body()!!.msg.toString())
                        }
                    }
                    pubStart = false
                }

                override fun onError(response: Response<BaseEntry<LabelMsgEntry>>?) {
                    super.onError(response)
                    pubStart = false
                }
            })
    }

    /**
     * Fetches more replies for message pid, starting after the b replies already shown. pos is the
     * adapter position of the tapped row.
     */
    private fun getLv2Data(pid: String, b: Int, pos: Int) {
        Log.i("getLv2Data", "----------begin:$b----$label---$pid")
        LabelModel.getTopicReComment(
            this@LabelDetailActivity,
            label.toString(), pid, replyId2, b,
            object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                    if (response.isSuccessful) {
                        // replyId2 is sent only with the first successful expansion request.
                        replyId2 = ""

                        val base = adapter.data[pos - adapter.headerLayoutCount]
                        val list = response.body()!!.list
                        val listReal = getRealLv2Data(list)
                        // With no new replies, a 116 row has its count set to zero and is marked
                        // expanded, so its text can change without any rows being added.
                        if (listReal.isEmpty()) {
                            if (base.itemType == 116) {
                                adapter.data[pos - adapter.headerLayoutCount].bean.resum =
                                    0
                                adapter.data[pos - adapter.headerLayoutCount].bean.expandLv2 = true
                                adapter.notifyItemChanged(pos)
                            }
                            return
                        }
                        // The coroutine starts on IO but switches to Main at once, so the list
                        // changes and scrolling all run on the main thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.Main) {
                                if (base.itemType == 116) {
                                    //重置上一级的折叠状态
                                    adapter.data[pos - adapter.headerLayoutCount].bean.resum = 0
                                    adapter.data[pos - adapter.headerLayoutCount].bean.expandLv2 =
                                        true
                                    // The replies go right after the tapped row, at data index pos
                                    // + 1 - headerLayoutCount, and are notified at adapter
                                    // position pos + 1.
                                    adapter.data.addAll(pos + 1 - adapter.headerLayoutCount, listReal)
                                    adapter.notifyItemChanged(pos)
                                    adapter.notifyItemRangeInserted(pos + 1, listReal.size)

                                } else {
                                    adapter.data.addAll(pos + 1 - adapter.headerLayoutCount, listReal)
                                    adapter.notifyItemRangeInserted(pos + 1, listReal.size)

                                }

                                //如果没有到最底部且出现在了屏幕内则滚动回复item到输入框上方
                                if (pos != adapter.itemCount - 1 &&
                                    (label_d_ry.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() <= pos && pos <= (label_d_ry.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                                ) {
                                    val view = label_d_ry.layoutManager!!.findViewByPosition(pos)
                                    if (view != null) {
                                        label_d_ry.post {
                                            label_d_ry.scrollBy(
                                                0,
                                                view.top - ScreenUtils.dip2px(mContext, 300f)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Loads the first page at offset reSum and replaces all rows. replyId is cleared after
     * success, so later page requests do not send it.
     */
    private fun getData(reSum: Int) {
        LabelModel.getTopicComment(
            this@LabelDetailActivity,
            label.toString(), replyId, reSum, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                    if (response.isSuccessful) {
                        Log.i("LabelDAct", "---------getData success")
                        replyId = ""
                        val list = response.body()!!.list
                        val listReal = getRealData(list)

                        // When no item other than a note has been seen, the unfold icon's click is
                        // triggered so the header details open by themselves.
                        if(!hasReplyData)
                            headView.findViewById<ImageView>(R.id.label_d_unfold).callOnClick()

                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.Main) {
                                adapter.replaceData(listReal)
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseEntry<LabelMsgEntry>>?) {
                    super.onError(response)
                    Log.i("LabelDAct", "---------getData onError:${response?.exception}   ${response?.code()}")
                }
            })
    }

    /**
     * Appends a page of rows at offset reSum. An empty page ends load-more, and an error marks the
     * load as failed so the footer can retry.
     */
    private fun loadMoreData(reSum: Int) {
        LabelModel.getTopicComment(
            this@LabelDetailActivity,
            label.toString(), replyId, reSum, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                    if (response.isSuccessful) {
                        val list = response.body()!!.list
                        if (list.isNullOrEmpty()) {
                            adapter.loadMoreEnd(true)
                            return
                        }
                        val listReal = getRealData(list)
                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.Main) {
                                adapter.addData(listReal)
                                adapter.loadMoreComplete()
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseEntry<LabelMsgEntry>>?) {
                    super.onError(response)
                    adapter.loadMoreFail()
                }
            })
    }

    /**
     * Sets up a donut chart: a hole at 65% radius, drawing starting at 270 degrees, rotation
     * allowed, highlighting on tap turned off, legend and entry labels hidden, and a 1s animation
     * along Y.
     */
    private fun initChart(chart: PieChart) {
        chart.setUsePercentValues(false)
        chart.description.isEnabled = false
        chart.setExtraOffsets(0f, 10f, 0f, 5f)

        chart.dragDecelerationFrictionCoef = 0.95f

        // generateCenterSpannableText returns an empty SpannableString, so the centre text is
        // blank.
        chart.centerText = generateCenterSpannableText()

        chart.isDrawHoleEnabled = true
        chart.setHoleColor(ContextCompat.getColor(mContext, R.color.color_f6f6))

        chart.setTransparentCircleAlpha(254)
        chart.holeRadius = 65f
        chart.setDrawCenterText(true)
        chart.rotationAngle = 270f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = false

        chart.animateY(1000, Easing.EaseInOutQuad)

        val l = chart.legend
        l.isEnabled = false

        // entry label styling
        chart.setDrawEntryLabels(false)
        chart.setEntryLabelColor(Color.WHITE)

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                ToastUtils.s(mContext, "onValueSelected")
            }

            override fun onNothingSelected() {
                ToastUtils.s(mContext, "onNothingSelected")
            }
        })
    }

    /**
     * An empty list draws one full slice in color_f1f1. Otherwise each slice is its share of the
     * total in percent; sums of 3 and 1 give 75f and 25f. The three text views receive the share,
     * truncated to an integer, for the objective names they match.
     */
    private fun setObjData(`object`: List<TopicInfoEntry.ObjectEntry>) {

        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        if (`object`.isEmpty()) {
            entries.add(PieEntry(100f, "无"))
            colors.add(mContext.resources.getColor(R.color.color_f1f1))
        } else {
            var total = 0
            `object`.forEach {
                total += it.sum
            }
            `object`.forEachIndexed { index, obj ->
                entries.add(PieEntry(obj.sum.toFloat()/total*100f, obj.`object`))
                when (obj.`object`) {
                    "聊天", "想聊天" -> {
                        headView.findViewById<QzTextView>(R.id.label_user_obj_v1).text =
                            "${(obj.sum.toFloat()/total*100f).toInt()}%"
                    }
                    "寻找一段长期关系" -> {
                        headView.findViewById<QzTextView>(R.id.label_user_obj_v2).text =
                            "${(obj.sum.toFloat()/total*100f).toInt()}%"
                    }
                    "约会", "想约会" -> {
                        headView.findViewById<QzTextView>(R.id.label_user_obj_v3).text =
                            "${(obj.sum.toFloat()/total*100f).toInt()}%"
                    }
                }
            }
            // Only three colors are added, however many slices there are.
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

        val data = PieData(dataSet)
        // Values are not drawn because setDrawValues(false) is set above, so the formatter and
        // text styling only matter if that is turned on.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.WHITE)
        headView.findViewById<PieChart>(R.id.label_user_obj_chart).data = data

        // undo all highlights
        headView.findViewById<PieChart>(R.id.label_user_obj_chart).highlightValues(null)

        headView.findViewById<PieChart>(R.id.label_user_obj_chart).invalidate()
    }

    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString("")
    }

    private fun selPic() {
        // Starts true, so the delayed permission dialog shows unless a permission result has
        // already set it false within 200ms. Any result dismisses the dialog.
        var isGrante = true
        // Requests storage and camera permission. The block passed here schedules the permission
        // dialog 200ms later.
        RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA) {
            label_d_bar.postDelayed(({
                if (isGrante) {
                    permissionDialog.show()
                }
            }), 200)
        }.subscribe {
            isGrante = false
            // On a grant the picture selector opens with REQUEST_SEL_PIC; otherwise a toast is
            // shown. The dialog is dismissed in both cases.
            if (it) {
                PictureSelectorUtils.open(this,
                    1,
                    1,
                    requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with REQUEST_SEL_PIC is handled. An empty or null selection leaves the
        // earlier medias unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            val list: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            if (list != null && list.isNotEmpty()) {
                medias.clear()
                var type = ""
                for (localMedia in list) {
                    // Uses androidQToPath when it is set and falls back to path when it is null or
                    // empty.
                    var file = localMedia.androidQToPath
                    if (file.isNullOrEmpty()) {
                        file = localMedia.path
                    }
                    medias.add(file)
                    // type ends up reflecting the last item's mime type, and only the value
                    // "video" leads to further work.
                    if (localMedia.mimeType.contains("video/")) {
                        type = "video"
                        Log.i("selectFile", " file is video")
                    } else if (localMedia.mimeType.contains("image/")) {
                        type = "img"
                        Log.i("selectFile", " file is image")
                    } else {
                        Log.i("selectFile", " file is other  ${localMedia.mimeType}")
                    }
                }
                // Adds the path of a jpg taken from the first media item, so one picked video
                // gives two paths and a media count of 2 on the keyboard.
                if (type == "video") {
                    val video = getVideoFirstframe(mContext, medias[0])
                    medias.add(video)
                }

                label_d_keyboard.setMediaSize(medias.size)
            }
        }
    }


    /**
     * Saves the retrieved frame as a jpg named after the current time in milliseconds under
     * FileUtils.getStoreFilePath, and returns that path. The retriever is released before the
     * bitmap is written.
     */
    fun getVideoFirstframe(context: Context, inputP: String) :String{
        val outputPath =
            FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inputP)
        val bitmap = retriever.frameAtTime //获取第一帧图片
        retriever.release()
        BitmapUtils.saveSmallBitmap2SDCard(bitmap, outputPath)
        return outputPath
    }

    /**
     * Scrolls so the row's top sits offset pixels below the list top. For example, with a top of
     * 900 and an offset of 600, it scrolls by 300. A row that is off screen is first jumped to,
     * and then measured in a posted block after layout.
     */
    fun scrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (position in firstVisibleItem..lastVisibleItem) {
            val targetChild = layoutManager.findViewByPosition(position)
            if (targetChild != null) {
                recyclerView.scrollBy(0, targetChild.top - offset)
            }
        } else {
            recyclerView.scrollToPosition(position)
            recyclerView.post {
                val targetChild = layoutManager.findViewByPosition(position)
                if (targetChild != null) {
                    recyclerView.scrollBy(0, targetChild.top - offset)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets the keyboard when the screen pauses.
        label_d_keyboard.reset()
    }

    /**
     * The exit animation runs on every finish, including the early one in initView when the label
     * is missing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.finish_anim_enter2,
            R.anim.finish_anim_exit2
        )
    }

    /**
     * Inserts the tapped expression into the keyboard's edit field.
     */
    override fun expressionClick(str: String) {
        label_d_keyboard.input(label_d_keyboard.getEdit(), str)
    }

    /**
     * Removes text from the edit field for the delete key of the emoji grid.
     */
    override fun expressionDeleteClick(v: View) {
        label_d_keyboard.delete(label_d_keyboard.getEdit())
    }

    /**
     * Passes the used expression on to the keyboard's recent list.
     */
    override fun expressionaddRecent(str: String) {
        label_d_keyboard.expressionaddRecent(str)
    }
    /**
     * In full-screen mode the keyboard sees key events first. Only events it does not handle reach
     * the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (EmoticonsKeyboardUtils.isFullScreen(this@LabelDetailActivity)) {
            val dispatchKeyEventInFullScreen: Boolean =
                label_d_keyboard.dispatchKeyEventInFullScreen(event)
            return if (dispatchKeyEventInFullScreen) dispatchKeyEventInFullScreen else super.dispatchKeyEvent(
                event
            )
        }
        return super.dispatchKeyEvent(event)
    }
}
