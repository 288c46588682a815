/*
 * Shows play and completion statistics from a list of PlayInfoEntry passed in the hosting
 * activity's intent under "data": the first entry's played and finished totals, a line chart and a
 * RecyclerView list. The metric tabs set model and the range options set dayWithData. Every change
 * then goes through setChartDataWithPlayed, which slices data, samples it, scales the y axis,
 * redraws the chart through notifyChartChange and hands the slice to the adapter. initCharView
 * styles the chart once and draws a zero line, so later redraws only replace the axis range, the
 * labels and the data set. The adapter is lateinit and must be assigned in initView before
 * setChartDataWithPlayed runs.
 */
package com.dalritec.social.view.mine.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.PlayInfoEntry
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.view.mine.adapter.DataCenter1Adapter
import com.dalritec.social.widget.qz.QzTextView
import kotlin.math.ceil

class DataCenterFragment1 : BaseFragment() {
    /**
     * Null until initData reads the intent extra; index 0 supplies the headline totals, and
     * setChartDataWithPlayed reads only the first dayWithData entries.
     */
    var data: ArrayList<PlayInfoEntry>? = null
    lateinit var adapter: DataCenter1Adapter
    /**
     * Chart values, the y maximum and adapter.model follow this: "played" picks
     * PlayInfoEntry.played, and any other value picks finished.
     */
    var model = "played"
    /**
     * True while the range picker group ft_dcent1_selgp is open; the daysel click flips it, and
     * each range option sets it back to false.
     */
    var selShow = false
    /**
     * Range length in entries, which also picks the label builder and the sample count. Only 7, 30
     * and 90 have their own branches; any other value gets the 7-day labels and 7 samples.
     */
    var dayWithData = 7
    override fun getLayoutId(): Int {
        return R.layout.ft_data_center1
    }

    override fun initView() {
        // Starts empty; setChartDataWithPlayed fills it through setNewData.
        adapter = DataCenter1Adapter(null)
        requireView().findViewById<RecyclerView>(R.id.ft_dcent1_ry).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ft_dcent1_ry).adapter = adapter
        val lineChart =
            requireView().findViewById<LineChart>(R.id.ft_dcent1_linechart)
        // Sets the styling that notifyChartChange never repeats: grid lines, colours, disabled
        // touch, and the hidden right axis and description. It shows seven zero points under a
        // 0–200 axis until data arrives.
        initCharView(
            lineChart,
            maxY = 200,
            info = null
        )
    }

    override fun initEvent() {
        // Both metric tabs swap the highlight drawable, store the metric in model and
        // adapter.model, then rebuild chart and list; while data is null the rebuild returns
        // early, so nothing is redrawn.
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_played).setOnClickListener {
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_played)
                .background = ContextCompat.getDrawable(mContext!!, R.drawable.range_10r_fdfe)
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_finished)
                .background = ContextCompat.getDrawable(mContext!!, R.drawable.range_10r_f1)
            model = "played"
            adapter.model = model
            setChartDataWithPlayed()
        }
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_finished).setOnClickListener {
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_finished)
                .background = ContextCompat.getDrawable(mContext!!, R.drawable.range_10r_fdfe)
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_played)
                .background = ContextCompat.getDrawable(mContext!!, R.drawable.range_10r_f1)
            model = "finished"
            adapter.model = model
            setChartDataWithPlayed()
        }
        // The branch reads selShow before the flip at the end: closing restores the ic_r_close
        // arrow and hides the picker, while opening shows ic_r_open and the picker.
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel).setOnClickListener {
            if (selShow) {
                requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_r_close, 0)
                requireView().findViewById<LinearLayout>(R.id.ft_dcent1_selgp).visibility =
                    View.GONE
            } else {
                requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_r_open, 0)
                requireView().findViewById<LinearLayout>(R.id.ft_dcent1_selgp).visibility =
                    View.VISIBLE
            }
            selShow = !selShow
        }
        // The three range options differ only in which item gets color_ffc4, the daysel text and
        // the day count. Each one also closes the picker and resets selShow, so the next daysel
        // click opens it again.
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_7d).setOnClickListener {
            selShow = false
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_7d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_30d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_90d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_r_close, 0)
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel).text = "近七天"
            requireView().findViewById<LinearLayout>(R.id.ft_dcent1_selgp).visibility = View.GONE
            dayWithData = 7
            setChartDataWithPlayed()
        }
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_30d).setOnClickListener {
            selShow = false
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel).text = "近一个月"
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_7d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_30d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_90d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_r_close, 0)
            requireView().findViewById<LinearLayout>(R.id.ft_dcent1_selgp).visibility = View.GONE
            dayWithData = 30
            setChartDataWithPlayed()
        }
        requireView().findViewById<QzTextView>(R.id.ft_dcent1_90d).setOnClickListener {
            selShow = false
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel).text = "近三个月"
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_7d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_30d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_333))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_90d)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
            requireView().findViewById<QzTextView>(R.id.ft_dcent1_daysel)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_r_close, 0)
            requireView().findViewById<LinearLayout>(R.id.ft_dcent1_selgp).visibility = View.GONE
            dayWithData = 90
            setChartDataWithPlayed()
        }
    }

    override fun initData() {
        // A missing extra leaves data null, and an empty list skips the block; in both cases the
        // totals stay unset and the chart keeps its zero line.
        data = activity?.intent?.getSerializableExtra("data") as ArrayList<PlayInfoEntry>?
        data?.let {
            if (it.isNotEmpty()) {
                val info = it[0]
                requireView().findViewById<QzTextView>(R.id.ft_dcent1_plays)
                    .text = info.played.toString()
                requireView().findViewById<QzTextView>(R.id.ft_dcent1_completions)
                    .text = info.finished.toString()
                // Uses the default model and dayWithData, so the first draw is the 7-day played
                // view.
                setChartDataWithPlayed()
            }
        }
    }

    /**
     * 构建图表
     */
    private fun initCharView(lineChart: LineChart, maxY: Int, info: MutableList<Entry>?) {
        lineChart.legend.isEnabled = false
        // The label count sets the x extent: 7 labels for 7 days, 6 for 30 days and 7 for 90 days.
        val xValues = getLast7Days()
        if (dayWithData == 30) {
            xValues.clear()
            xValues.addAll(getLastMonthDays())
        } else if (dayWithData == 90) {
            xValues.clear()
            xValues.addAll(getLast90Days())
        }
        val lineData = if (info == null) {
            // Example: dayWithData 7 gives 7 labels, so getNormalData(7) uses step 1 and places
            // its points at x = 0..6, one per label.
            getNormalData(xValues.size)
        } else {
            info
        }
        // 设置X轴属性
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // IndexAxisValueFormatter labels each x position by its rounded index into xValues;
        // granularity 1 keeps axis labels on whole indices.
        xAxis.valueFormatter = IndexAxisValueFormatter(xValues)
        xAxis.setDrawGridLines(false)
        xAxis.textSize = 10f
        xAxis.textColor = ContextCompat.getColor(mContext!!, R.color.tv_999)
        xAxis.axisLineColor = ContextCompat.getColor(mContext!!, R.color.color_dede)
        xAxis.granularity = 1f

        // 设置左侧Y轴 (Y-Axis) 属性
        val yAxis = lineChart.axisLeft
        yAxis.labelCount = 4
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = maxY.toFloat()
        yAxis.setDrawGridLines(false)
        yAxis.textSize = 10f
        yAxis.textColor = ContextCompat.getColor(mContext!!, R.color.tv_999)

        yAxis.axisLineColor = ContextCompat.getColor(mContext!!, R.color.color_dede)
        yAxis.setDrawAxisLine(true)
        yAxis.setDrawLabels(true)

        // 设置右侧Y轴 (Y-Axis) 属性
        val yAxisRight = lineChart.axisRight
        yAxisRight.isEnabled = false

        // 禁用图表描述
        val description = Description()
        description.isEnabled = false
        lineChart.description = description
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setTouchEnabled(false)

        // 设置折线数据
        val lineDataSet = LineDataSet(lineData, "")
        lineDataSet.color = ContextCompat.getColor(mContext!!, R.color.color_ffc4)
        lineDataSet.setCircleColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
        lineDataSet.setDrawCircles(true)
        lineDataSet.setDrawCircleHole(false)

        // 添加折线数据到图表
        val lineDataSetFinal = LineData(lineDataSet)
        lineChart.data = lineDataSetFinal
    }

    /**
     * Changes only the y range, the x labels and the data set; all other styling stays as
     * initCharView left it. notifyDataSetChanged and invalidate follow the new data so the chart
     * recomputes and redraws.
     */
    private fun notifyChartChange(lineChart: LineChart, maxY: Int, info: List<PlayInfoEntry>) {
        // 设置左侧Y轴 (Y-Axis) 属性
        val yAxis = lineChart.axisLeft
        yAxis.labelCount = 4
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = maxY.toFloat()
        val xValues = getLast7Days()
        if (dayWithData == 30) {
            xValues.clear()
            xValues.addAll(getLastMonthDays())
        } else if (dayWithData == 90) {
            xValues.clear()
            xValues.addAll(getLast90Days())
        }
        // Points are spread over the label span, not one per label. Example: 30 days gives 6
        // labels and 10 samples, so step is 0.6 and x = 0, 0.6, ..., 5.4. 90 days gives 7 labels
        // and 14 samples, so step is 0.5 and x = 0..6.5.
        val lineData = getEntryData(info, xValues.size)
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.valueFormatter = IndexAxisValueFormatter(xValues)
        // 设置折线数据
        val lineDataSet = LineDataSet(lineData, "")
        lineDataSet.color = ContextCompat.getColor(mContext!!, R.color.color_ffc4)
        lineDataSet.setCircleColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
        lineDataSet.setDrawCircles(true)
        lineDataSet.setDrawCircleHole(false)

        // 添加折线数据到图表
        val lineDataSetFinal = LineData(lineDataSet)
        lineChart.data = lineDataSetFinal
        lineChart.notifyDataSetChanged()
        lineChart.invalidate()
    }

    /**
     * 播放量 或者完播量
     */
    private fun setChartDataWithPlayed() {
        // Does nothing while data is null; subList throws when data has fewer than dayWithData
        // entries. The adapter gets every entry in range, the chart only a sample.
        val rangeData = data?.subList(0, dayWithData)?.let { ArrayList<PlayInfoEntry>(it) }
        // The sample comes from a second subList of the same range; numberOfElementsToExtract
        // decides which indices it keeps.
        val rangeleftData = numberOfElementsToExtract(data?.subList(0, dayWithData) ?: return)
        // Example: a highest played value of 345 gives roundToNearestHundred(345) = 400. If every
        // value is 200 or less, the floor in the find methods makes it 200.
        val maxY = roundToNearestHundred(if (model == "played") findMaxPlayed(rangeleftData) else findMaxFinished(rangeleftData))
        // Reversed after the maximum, which order does not affect, and before plotting, so the
        // first sampled entry lands at the rightmost x, under the last label.
        rangeleftData.reverse()
        val lineChart =
            requireView().findViewById<LineChart>(R.id.ft_dcent1_linechart)
        notifyChartChange(lineChart, maxY, rangeleftData)
        adapter.setNewData(rangeData)
    }

    /**
     * Keeps evenly spaced entries: 7, 10 or 14 by range, stepping by list.size / count with
     * integer division. From setChartDataWithPlayed the list has exactly dayWithData entries. So 7
     * gives step 1 and keeps all entries, 30 gives step 3 (indices 0, 3, ..., 27), and 90 gives
     * step 6 (indices 0, 6, ..., 78).
     */
    fun numberOfElementsToExtract(list: List<PlayInfoEntry>): ArrayList<PlayInfoEntry> {
        val numberOfElements = if (dayWithData == 7) {
            7
        } else if (dayWithData == 30) {
            10
        } else if (dayWithData == 90) {
            14
        } else {
            7
        }
        val step = list.size / numberOfElements
        val result = ArrayList<PlayInfoEntry>()

        for (i in 0 until numberOfElements) {
            result.add(list[i * step])
        }

        return result
    }

    /**
     * 查找 最高完播
     */
    private fun findMaxFinished(playInfoList: List<PlayInfoEntry>): Int {
        // Starts at 200, so the result is never below 200 and the y axis keeps at least the 0–200
        // range of the initial chart.
        var maxFinished = 200
        for (playInfo in playInfoList) {
            if (playInfo.finished > maxFinished) {
                maxFinished = playInfo.finished
            }
        }
        return maxFinished
    }

    /**
     * 查找 最高播放
     */
    private fun findMaxPlayed(playInfoList: List<PlayInfoEntry>): Int {
        // Same 200 floor as findMaxFinished, applied to played.
        var maxPlayed = 200
        for (playInfo in playInfoList) {
            if (playInfo.played > maxPlayed) {
                maxPlayed = playInfo.played
            }
        }
        return maxPlayed
    }

    /**
     * 向上取整到一百的倍数
     */
    private fun roundToNearestHundred(value: Int): Int {
        // Dividing by 100.0 keeps the fraction, which integer division would drop: 345 gives 3.45,
        // ceil gives 4, and the result is 400; an exact 200 stays 200.
        return (ceil(value / 100.0) * 100).toInt()
    }

    /**
     * 按当前模式生成折线点
     */
    private fun getEntryData(list: List<PlayInfoEntry>, interval: Int): List<Entry> {
        val entries = mutableListOf<Entry>()
        // Float division; with 7 entries and 7 labels the step is 1.
        val step = interval.toFloat() / list.size.toFloat()
        for ((index, obj) in list.withIndex()) {
            val x = index * step
            // Any model other than "played" plots finished.
            if (model == "played") {
                entries.add(Entry(x, obj.played.toFloat()))
            } else {
                entries.add(Entry(x, obj.finished.toFloat()))
            }
        }
        return entries
    }

    /**
     * 模拟数据
     */
    private fun getNormalData(interval: Int): List<Entry> {
        val entries = mutableListOf<Entry>()
        val list = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f)
        // Same spacing rule as getEntryData, fixed at seven points: an interval of 6 gives a step
        // of about 0.857.
        val step = interval / (7 * 1f)
        for (i in 0 until 7) {
            val x = i * step
            val y = list[i]
            entries.add(Entry(x, y))
        }
        return entries
    }

    /**
     * 获取近七天的时间
     */
    private fun getLast7Days(): MutableList<String> {
        // After the reverse, labels run oldest to newest. Six labels come from times one to six
        // days before yesterday, then yesterday's label from getYesterdayDateTimes2, seven in all.
        val dates = mutableListOf<String>()
        dates.add(DateUtils.getYesterdayDateTimes2())
        for (i in 1 until 7) {
            // timeM2 receives the millisecond timestamp as a string.
            val data = DateUtils.timeM2((System.currentTimeMillis() - 1000L * 60 * 60 * 24 - 1000L * 60 * 60 * 24 * i).toString())
            dates.add(data)
        }
        dates.reverse()
        return dates
    }

    /**
     * 获取近一个月的时间
     */
    private fun getLastMonthDays(): MutableList<String> {
        val dates = mutableListOf<String>()
        dates.add(DateUtils.getYesterdayDateTimes2())
        for (i in 1 until 6) {
            // Steps five days back from yesterday: i = 1..5 gives 5, 10, 15, 20 and 25 days
            // before, so this range has six labels.
            val data = DateUtils.timeM2((System.currentTimeMillis() - 1000L * 60 * 60 * 24 - (1000L * 60 * 60 * 24) * 5 * i).toString())
            dates.add(data)
        }
        dates.reverse()
        return dates

    }

    /**
     * 获取近三个月的时间
     */
    private fun getLast90Days(): MutableList<String> {
        val dates = mutableListOf<String>()
        dates.add(DateUtils.getYesterdayDateTimes2())
        for (i in 1 until 7) {
            // Steps fifteen days back from yesterday: i = 1..6 gives 15 to 90 days before, seven
            // labels in all.
            val data = DateUtils.timeM2((System.currentTimeMillis() - 1000L * 60 * 60 * 24 - (1000L * 60 * 60 * 24 * 15) * i).toString())
            dates.add(data)
        }
        dates.reverse()
        return dates
    }
}
