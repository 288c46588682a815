/*
 * Shows the users and statistics for the label passed in the "label" intent extra. initView sets
 * up four display-only seekbars, a five-column user grid and a pie chart. initData sends two
 * independent requests through LabelModel. The user list fills the grid, and the topic info drives
 * the seekbars, vertical bars, pie chart and city bars. The adapter is created in initView, and
 * initData and initEvent both rely on it existing. Tapping a user opens that user, and both close
 * paths go through finish, which adds a custom exit animation.
 */
package com.dalritec.social.view.label

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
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
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.StatEntry
import com.dalritec.social.entry.TopicInfoEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.LabelModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.label.adapter.LabelUserAdapter
import com.dalritec.social.view.main.ToOtherUserUtils
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.activity_label_user_tran.*

class LabelUserTranActivity : BaseActivity() {

    // Assigned in initView; reading it earlier throws UninitializedPropertyAccessException, and
    // the network callback and click listener both read it.
    lateinit var adapter: LabelUserAdapter

    override fun initView() {
        adapter = LabelUserAdapter(null)

        // Disabled with the thumb removed, so each seekbar works as a read-only progress bar; max
        // 100 matches the clamp in setProgress.
        label_d_seekbar1.isEnabled = false
        label_d_seekbar1.max = 100
        label_d_seekbar1.thumb = null

        label_d_seekbar2.isEnabled = false
        label_d_seekbar2.max = 100
        label_d_seekbar2.thumb = null

        label_d_seekbar3.isEnabled = false
        label_d_seekbar3.max = 100
        label_d_seekbar3.thumb = null

        label_d_seekbar4.isEnabled = false
        label_d_seekbar4.max = 100
        label_d_seekbar4.thumb = null

        // Five columns, with 25dp spacing converted to pixels for this screen.
        label_user_ry.layoutManager = GridLayoutManager(mContext, 5)
        label_user_ry.setHasFixedSize(true)
        label_user_ry.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                ScreenUtils.dip2px(this, 25f),
                false
            )
        )
        label_user_ry.adapter = adapter

        // Only the chart's look is set here; its data arrives later through setObjData, once the
        // topic info response comes back.
        val mChart = findViewById<PieChart>(R.id.label_user_obj_chart)
        initChart(mChart)
    }

    override fun initData() {
        // May be null; getTopicUser receives it unchanged, while getTopicInfor turns it into a
        // string, so a null label is sent there as the text "null".
        val label = intent.getStringExtra("label")
        LabelModel.getTopicUser(this, label, object :
            JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                // Only a successful response replaces the grid contents; on failure the adapter
                // keeps whatever it held.
                if (response.isSuccessful) {
                    val data = response.body().list
                    adapter.setNewData(data)
                }
            }
        })

        // The two requests are not chained, so their callbacks can arrive in either order; they
        // update separate views, so the order does not matter.
        getTopicInfor(label)
    }

    override fun initEvent() {
        label_user_bg.setOnClickListener {
            finish()
        }

        label_user_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        // position indexes the list last passed to setNewData.
        adapter.setOnItemClickListener { _, _, position ->
            val entry = adapter.data[position]
            ToOtherUserUtils.toOtherUser(entry, this)
        }
    }

    private fun getTopicInfor(label: String?) {
        LabelModel.getTopicInfo(
            this,
            label.toString(),
            object : JsonCallback<TopicInfoEntry>() {
                override fun onSuccess(response: Response<TopicInfoEntry>) {
                    if (response.isSuccessful) {
                        val data = response.body()

                        // The stat block feeds the four top indicators, and the rest of the
                        // response feeds the charts in setStat.
                        setStatTop(data.stat)
                        setStat(data)
                    }
                }
            })
    }

    //前4个小标签
    private fun setStatTop(stat: StatEntry) {
        // Each of the four stats is optional; a null one leaves its seekbar, percent text and note
        // unchanged from the layout.
        val huoyue = stat.huoyue
        if (huoyue != null) {
            setProgress(huoyue.value, label_d_seekbar1, label_d_head_p1 )
            label_d_head_c1.text = huoyue.note
        }

        val zha = stat.zha
        if (zha != null) {
            setProgress(zha.value, label_d_seekbar2, label_d_head_p2 )
            label_d_head_c2.text = zha.note
        }
        val guanxi = stat.guanxi
        if (guanxi != null) {
            setProgress(guanxi.value, label_d_seekbar3, label_d_head_p3 )
            label_d_head_c3.text = guanxi.note
        }
        val chengshi = stat.chengshi
        if (chengshi != null) {
            setProgress(chengshi.value, label_d_seekbar4, label_d_head_p4)
            label_d_head_c4.text = chengshi.note
        }
    }

    // Animates from 0 to the value, capped at 100, over 500 ms, writing the same integer to the
    // text and the seekbar on each frame; for example, a value of 130 animates up to 100 and ends
    // showing "100%".
    fun setProgress(value: Int, seekBar: SeekBar, tv: QzTextView) {
        val va = ValueAnimator.ofInt(0, if (value > 100) 100 else value)
        va.addUpdateListener { animation ->
            val percent = animation.animatedValue as Int
            tv.text = "${percent}%"
            seekBar.progress = percent
        }
        va.duration = 500
        va.start()
    }

    private fun setStat(entry: TopicInfoEntry) {
        val zz = entry.zz
        var count = 0f
        zz?.forEach {
            count += it.sum
        }
        //趣缘名片
        zz?.forEachIndexed { index, zzEntry ->
            when (index) {
                // Progress is sum divided by 100, so sum is read as a percentage: a sum of 45
                // fills 0.45 of the bar. Only indexes 0 to 6 have a bar; later entries fall
                // through the when and are not shown.
                0 -> {
                    vertical_port1.setProgress(zzEntry.sum / 100f)
                    vertical_port_l1.text = zzEntry.zz
                }
                1 -> {
                    vertical_port2.setProgress(zzEntry.sum / 100f)
                    vertical_port_l2.text = zzEntry.zz
                }
                2 -> {
                    vertical_port3.setProgress(zzEntry.sum / 100f)
                    vertical_port_l3.text = zzEntry.zz
                }
                3 -> {
                    vertical_port4.setProgress(zzEntry.sum / 100f)
                    vertical_port_l4.text = zzEntry.zz
                }
                4 -> {
                    vertical_port5.setProgress(zzEntry.sum / 100f)
                    vertical_port_l5.text = zzEntry.zz
                }
                5 -> {
                    vertical_port6.setProgress(zzEntry.sum / 100f)
                    vertical_port_l6.text = zzEntry.zz
                }
                6 -> {
                    vertical_port7.setProgress(zzEntry.sum / 100f)
                    vertical_port_l7.text = zzEntry.zz
                }
            }
        }

        //期望对象
        val obj = entry.`object`
        setObjData(obj)

        //城市分布
        var cityCount = 0
        // Each city bar shows its share of the total over every listed city. With sums 30 and 10,
        // the bars read 0.75 and 0.25. The total also counts cities past the fourth, so the four
        // bars can add up to less than 1.
        val city = entry.city
        city?.forEach {
            cityCount += it.sum
        }
        city?.forEachIndexed { index, it ->
            if (index == 0) {
                // The first row has no visibility change, while rows two to four are made visible
                // only when their index exists in the list.
                horizontal_line1.setProgress(it.sum.toFloat() / cityCount)
                horizontal_line_city1.text = it.city
            } else if (index == 1) {
                horizontal_line2_gp.visibility = View.VISIBLE
                horizontal_line2.setProgress(it.sum.toFloat() / cityCount)
                horizontal_line_city2.text = it.city
            } else if (index == 2) {
                horizontal_line3_gp.visibility = View.VISIBLE
                horizontal_line3.setProgress(it.sum.toFloat() / cityCount)
                horizontal_line_city3.text = it.city
            } else if (index == 3) {
                horizontal_line4_gp.visibility = View.VISIBLE
                horizontal_line4.setProgress(it.sum.toFloat() / cityCount)
                horizontal_line_city4.text = it.city
            }
        }

    }

    private fun initChart(mChart: PieChart) {
        // Raw percent mode is off because setObjData already scales each slice to a percentage of
        // the total.
        mChart.setUsePercentValues(false)
        mChart.description.isEnabled = false
        mChart.setExtraOffsets(0f, 10f, 0f, 5f)
        mChart.dragDecelerationFrictionCoef = 0.95f

        mChart.centerText = generateCenterSpannableText()

        mChart.isDrawHoleEnabled = true
        mChart.setHoleColor(ContextCompat.getColor(mContext, R.color.color_f6f6))

        mChart.setTransparentCircleAlpha(254)

        // With a 65% hole, the slices form a thin ring; rotation 270 starts the first slice at the
        // top.
        mChart.holeRadius = 65f
        mChart.setDrawCenterText(true)

        mChart.rotationAngle = 270f
        mChart.isRotationEnabled = true
        // Taps do not highlight slices, while dragging can still rotate the ring.
        mChart.isHighlightPerTapEnabled = false

        mChart.animateY(1000, Easing.EaseInOutQuad)

        val l: Legend = mChart.legend
        // The legend and slice labels are hidden; the percentages are shown in the separate
        // label_user_obj_v text views that setObjData fills.
        l.isEnabled = false
        mChart.setDrawEntryLabels(false)

        // entry label styling

        mChart.setEntryLabelColor(Color.WHITE)

        mChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                ToastUtils.s(mContext, "onValueSelected")
            }

            override fun onNothingSelected() {
                ToastUtils.s(mContext, "onNothingSelected")
            }
        })
    }


    // Turns the expected-object counts into pie slices. An empty list gives one grey slice of 100
    // labelled "无" and leaves the three text views as they were.
    private fun setObjData(data: List<TopicInfoEntry.ObjectEntry>) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        if (data.isEmpty()) {
            entries.add(PieEntry(100f, "无"))
            colors.add(mContext.resources.getColor(R.color.color_f1f1))
        } else {
            // Every slice is its sum over the total, times 100; sums 2, 3 and 5 give slices of 20,
            // 30 and 50.
            var count = 0
            data.forEach {
                count += it.sum
            }
            data.forEachIndexed { index, objectEntry ->
                entries.add(
                    PieEntry(
                        objectEntry.sum.toFloat() / count.toFloat() * 100f,
                        objectEntry.`object`
                    )
                )

                // Matching is by exact text. The text views show the share truncated by toInt, so
                // 33.33 shows "33%". Entries with any other text appear only as slices.
                when (objectEntry.`object`) {
                    "聊天", "想聊天" -> {
                        label_user_obj_v1.text =
                            "${(objectEntry.sum.toFloat() / count.toFloat() * 100f).toInt()}%"
                    }
                    "寻找一段长期关系" -> {
                        label_user_obj_v2.text =
                            "${(objectEntry.sum.toFloat() / count.toFloat() * 100f).toInt()}%"
                    }
                    "约会", "想约会" -> {
                        label_user_obj_v3.text =
                            "${(objectEntry.sum.toFloat() / count.toFloat() * 100f).toInt()}%"
                    }
                }
            }
            // Three fixed colors are given to the slices in entry order, whatever the number of
            // entries.
            colors.add(mContext.resources.getColor(R.color.color_76be))
            colors.add(mContext.resources.getColor(R.color.color_73ffc7))
            colors.add(mContext.resources.getColor(R.color.color_ff91))

        }

        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        // Values are not drawn on the slices, so the chart shows only colored arcs.
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 0f)
        dataSet.selectionShift = 5f

        dataSet.colors = colors
        val data1 = PieData(dataSet)
        data1.setValueFormatter(PercentFormatter())
        data1.setValueTextSize(10f)
        data1.setValueTextColor(Color.WHITE)
        label_user_obj_chart.data = data1
        // Clears any earlier highlight before redrawing with the new data.
        label_user_obj_chart.highlightValues(null)
        label_user_obj_chart.invalidate()
    }

    // Returns empty text, so nothing shows in the hole even though center text is enabled.
    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString("")
    }

    override fun getLayoutId(): Int {
        // The layout whose views the synthetic properties used throughout this class refer to.
        return R.layout.activity_label_user_tran
    }

    // The background tap and the top bar's return both end here, so both play the same custom exit
    // animation, which is applied right after the activity finishes.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }
}
