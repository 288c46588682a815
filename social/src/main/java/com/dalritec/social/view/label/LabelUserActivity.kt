/*
 * Shows the users and statistics for one topic label passed in the "label" extra. initView sets up
 * four read-only percentage bars, a five-column user grid and the pie chart. initData then sends
 * two independent LabelModel requests. The user list fills the grid adapter, and the
 * TopicInfoEntry drives the animated top bars, the vertical and horizontal bars and the pie chart.
 * initView must run before initData and initEvent, because both use the adapter it creates.
 * initEvent wires the top bar to close or open LabelTopicActivity with the same label, and grid
 * taps to open OtherSpaceActivity.
 */
package com.dalritec.social.view.label

import android.animation.ValueAnimator
import android.content.Intent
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
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.view.topic.LabelTopicActivity
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.activity_label_user.*

class LabelUserActivity : BaseActivity() {
    // Created in initView and used later by the initData callback and the click listener. Touching
    // it before initView throws UninitializedPropertyAccessException.
    lateinit var adapter: LabelUserAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_label_user
    }

    override fun initView() {
        adapter = LabelUserAdapter(null)
        // The four bars are display-only: disabled so they can't be dragged, thumb removed, and
        // max 100 so a progress value reads directly as a percentage.
        label_d_seekbar1.isEnabled=false
        label_d_seekbar1.max = 100
        label_d_seekbar1.thumb = null
        label_d_seekbar2.isEnabled=false
        label_d_seekbar2.max = 100
        label_d_seekbar2.thumb = null
        label_d_seekbar3.isEnabled=false
        label_d_seekbar3.max = 100
        label_d_seekbar3.thumb = null
        label_d_seekbar4.isEnabled=false
        label_d_seekbar4.max = 100
        label_d_seekbar4.thumb = null
        // The span count here must match the 5 passed to the spacing decoration, or the gaps won't
        // line up with the columns.
        label_user_ry.layoutManager = GridLayoutManager(
            mContext, 5
        )
        label_user_ry.setHasFixedSize(true)
        label_user_ry.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                ScreenUtils.dip2px(this, 25f),
                false
            )
        )
        label_user_ry.adapter = adapter
        // The chart is styled once here; its data arrives later through setObjData when the topic
        // info response comes back.
        val chart = findViewById<PieChart>(R.id.label_user_obj_chart)
        initChart(chart)
    }

    override fun initData() {
        // The label may be null. getTopicUser receives it as is, while getTopicInfor calls
        // toString on it, so a null there becomes the text "null".
        val label = intent.getStringExtra("label")
        LabelModel.getTopicUser(this, label, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                // The response is assumed non-null. Only a successful response replaces the grid
                // data; otherwise the grid stays empty.
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    adapter.setNewData(list)
                }
            }
        })
        // This request and the one above run independently, so their callbacks may arrive in
        // either order.
        getTopicInfor(label)
    }

    override fun initEvent() {
        label_user_bar.tbListener = object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }

            // Reads the extra again, so the topic screen gets the same label this screen was
            // opened with.
            override fun onTxtClick() {
                super.onTxtClick()
                startActivity(
                    Intent(mContext, LabelTopicActivity::class.java).putExtra(
                        "label",
                        intent.getStringExtra("label")
                    )
                )
            }
        }
        // position indexes adapter.data, which is the list passed to setNewData in initData.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(mContext, OtherSpaceActivity::class.java).putExtra(
                    "user",
                    adapter.data[position]
                )
            )
            // Sets the enter animation for the opened profile screen.
            overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
    }

    private fun getTopicInfor(label: String?) {
        LabelModel.getTopicInfo(this,label.toString(),object : JsonCallback<TopicInfoEntry>() {
            override fun onSuccess(response: Response<TopicInfoEntry>?) {
                if (response!!.isSuccessful) {
                    // Both calls read the same response body: the top four bars first, then the
                    // remaining charts.
                    setStatTop(response.body().stat)
                    setStat(response.body())
                }
            }
        })
    }

    private fun setStatTop(stat: StatEntry) {
        // Each of the four stats is optional. A null stat skips its bar, label and note, leaving
        // them as the layout defines them.
        stat.huoyue?.run {
            setProgress(value, label_d_seekbar1, label_d_head_p1)
            label_d_head_c1.text = note
        }
        stat.zha?.run {
            setProgress(value, label_d_seekbar2, label_d_head_p2)
            label_d_head_c2.text = note
        }
        stat.guanxi?.run {
            setProgress(value, label_d_seekbar3, label_d_head_p3)
            label_d_head_c3.text = note
        }
        stat.chengshi?.run {
            setProgress(value, label_d_seekbar4, label_d_head_p4)
            label_d_head_c4.text = note
        }
    }

    fun setProgress(value: Int, seekBar: SeekBar, tv: QzTextView) {
        // Only the upper end is clamped. For example, 130 animates 0 to 100 over 500 ms. Each
        // frame writes the same value to the text and the bar, so the "%" label and the bar stay
        // in step.
        val animator = ValueAnimator.ofInt(0, if (value > 100) 100 else value)
        animator.addUpdateListener { animation ->
            val curValue = animation.animatedValue as Int
            tv.text = "$curValue%"
            seekBar.progress = curValue
        }
        animator.duration = 500
        animator.start()
    }

    private fun setStat(entry: TopicInfoEntry) {
        var size = 0f
        var sumCity = 0
        entry.zz?.forEach {
            size += it.sum
        }
        // Only indexes 0 to 6 map to views, so entries after the seventh are ignored, and with
        // fewer entries the remaining vertical bars are left untouched. sum is read as a
        // percentage: 45 gives a fill of 0.45.
        entry.zz?.forEachIndexed { index, entity ->
            when (index) {
                0 -> {
                    vertical_port1.setProgress(entity.sum / 100f)
                    vertical_port_l1.text = entity.zz
                }
                1 -> {
                    vertical_port2.setProgress(entity.sum / 100f)
                    vertical_port_l2.text = entity.zz
                }
                2 -> {
                    vertical_port3.setProgress(entity.sum / 100f)
                    vertical_port_l3.text = entity.zz
                }
                3 -> {
                    vertical_port4.setProgress(entity.sum / 100f)
                    vertical_port_l4.text = entity.zz
                }
                4 -> {
                    vertical_port5.setProgress(entity.sum / 100f)
                    vertical_port_l5.text = entity.zz
                }
                5 -> {
                    vertical_port6.setProgress(entity.sum / 100f)
                    vertical_port_l6.text = entity.zz
                }
                6 -> {
                    vertical_port7.setProgress(entity.sum / 100f)
                    vertical_port_l7.text = entity.zz
                }
            }
        }
        // The object list is passed straight through, so it must be non-null for setObjData.
        setObjData(entry.`object`)
        // City sums are totalled so each horizontal bar shows a share of the whole. For example,
        // sums 30 and 10 give fills of 0.75 and 0.25.
        entry.city?.forEach { entity ->
            sumCity += entity.sum
        }
        // Row 1 is filled whenever there is an entry. Rows 2 to 4 are set to VISIBLE only when an
        // entry exists at their index, and entries beyond the fourth are ignored.
        entry.city?.forEachIndexed { index, entity ->
            when (index) {
                0 -> {
                    horizontal_line1.setProgress(entity.sum.toFloat() / sumCity)
                    horizontal_line_city1.text = entity.city
                }
                1 -> {
                    horizontal_line2_gp.visibility = View.VISIBLE
                    horizontal_line2.setProgress(entity.sum.toFloat() / sumCity)
                    horizontal_line_city2.text = entity.city
                }
                2 -> {
                    horizontal_line3_gp.visibility = View.VISIBLE
                    horizontal_line3.setProgress(entity.sum.toFloat() / sumCity)
                    horizontal_line_city3.text = entity.city
                }
                3 -> {
                    horizontal_line4_gp.visibility = View.VISIBLE
                    horizontal_line4.setProgress(entity.sum.toFloat() / sumCity)
                    horizontal_line_city4.text = entity.city
                }
            }
        }
    }

    private fun initChart(chart: PieChart) {
        // Percent mode stays off because setObjData already passes slice values scaled to 0–100.
        chart.setUsePercentValues(false)
        chart.getDescription().setEnabled(false)
        chart.setExtraOffsets(0f, 10f, 0f, 5f)
        chart.setDragDecelerationFrictionCoef(0.95f)
        chart.setCenterText(generateCenterSpannableText())
        chart.setDrawHoleEnabled(true)
        chart.setHoleColor(ContextCompat.getColor(mContext, R.color.color_f6f6))
        // Alpha 254 makes the ring around the hole almost fully opaque.
        chart.setTransparentCircleAlpha(254)
        chart.setHoleRadius(65f)
        chart.setDrawCenterText(true)
        // An angle of 270 degrees starts the first slice at the top of the circle.
        chart.setRotationAngle(270f)
        chart.setRotationEnabled(true)
        // Taps do not highlight slices.
        chart.setHighlightPerTapEnabled(false)
        // This animation is started during setup, before any data has been set.
        chart.animateY(1000, Easing.EaseInOutQuad)
        val l: Legend = chart.getLegend()
        l.isEnabled = false
        chart.setDrawEntryLabels(false)
        chart.setEntryLabelColor(Color.WHITE)
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                ToastUtils.s(mContext, "onValueSelected")
            }

            override fun onNothingSelected() {
                ToastUtils.s(mContext, "onNothingSelected")
            }

        })
    }

    // Builds one slice per entry, valued as sum / total * 100. For example, sums 3 and 1 give 75
    // and 25. An empty list instead gets one full slice with a placeholder label in a neutral
    // colour.
    private fun setObjData(`object`: MutableList<TopicInfoEntry.ObjectEntry>) {
        val list = ArrayList<PieEntry>()
        val color = ArrayList<Int>()
        if (`object`.isEmpty()) {
            list.add(PieEntry(100f, "\u65e0"))
            color.add(mContext.resources.getColor(R.color.color_f1f1))
        } else {
            var size = 0
            `object`.forEach {
                size += it.sum
            }
            `object`.forEachIndexed { index, objectEntry ->
                run {
                    // Each slice takes the entry's object text as its label. The same text is
                    // matched below to fill one of three fixed percentage views.
                    list.add(PieEntry(objectEntry.sum / size.toFloat() * 100f, objectEntry.`object`))
                    when (objectEntry.`object`) {
                        "\u804a\u5929", "\u60f3\u804a\u5929" -> {
                            // toInt truncates rather than rounds: sums 2 and 1 give 66.66, shown
                            // as "66%".
                            label_user_obj_v1.text =
                                "${(objectEntry.sum / size.toFloat() * 100f).toInt()}%"
                        }
                        "\u7ea6\u4f1a", "\u60f3\u7ea6\u4f1a" -> {
                            label_user_obj_v3.text =
                                "${(objectEntry.sum / size.toFloat() * 100f).toInt()}%"
                        }
                        "\u5bfb\u627e\u4e00\u6bb5\u957f\u671f\u5173\u7cfb" -> {
                            label_user_obj_v2.text =
                                "${(objectEntry.sum / size.toFloat() * 100f).toInt()}%"
                        }
                    }
                }
            }
            // Only three colours are supplied; MPAndroidChart cycles through the colour list when
            // there are more slices than colours.
            color.add(mContext.resources.getColor(R.color.color_76be))
            color.add(mContext.resources.getColor(R.color.color_73ffc7))
            color.add(mContext.resources.getColor(R.color.color_ff91))
        }
        // The label is empty and values are not drawn, so the formatter, text size and colour only
        // take effect if value drawing is turned on.
        val dataSet = PieDataSet(list, "")
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0F, 0F)
        dataSet.selectionShift = 5f
        dataSet.colors = color
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.WHITE)
        label_user_obj_chart.setData(data)
        // Clears any existing highlight, then invalidate forces the chart to redraw with the new
        // data.
        label_user_obj_chart.highlightValues(null)
        label_user_obj_chart.invalidate()
    }

    // Center text drawing is enabled in initChart, but the text supplied here is empty.
    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString("")
    }

    // Both the top bar's return button and any other path that calls finish get the same exit
    // transition.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter2, R.anim.finish_anim_exit2)
    }
}
