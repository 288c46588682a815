/*
 * Shows an audience-profile screen with two MPAndroidChart donut rings, one split by sex and one
 * by age band, plus count and percent labels and four summary tags. initView styles both rings
 * through initChart and draws each with one grey placeholder slice. initData requests a
 * UserPortEntry from CreatorModel.getUserPort and passes its sex, age and max parts to setSexData,
 * setAgeData and setLabel. Both data setters follow one path: tally counts by each entry's text,
 * turn them into percentages, write numbers into the layout's views, then replace and redraw the
 * chart's PieData. Views are looked up by id on each call and used as non-null, so the layout from
 * getLayoutId must contain every id these methods touch.
 */
package com.dalritec.social.view.mine

import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.LeadingMarginSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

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
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.UserPortEntry
import com.dalritec.social.model.CreatorModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.widget.AgeSizeView
import com.dalritec.social.widget.UserPortView
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

import java.util.Random

/**
 * 用户画像
 */
class UserPortraitsActivity : BaseActivity() {
    /**
     * Applies the shared ring styling to both charts, then draws the empty state so the rings
     * appear at once.
     */
    override fun initView() {
        val userport_sexchart = findViewById<PieChart>(R.id.userport_sexchart)
        initChart(userport_sexchart)
        val userport_agechart = findViewById<PieChart>(R.id.userport_agechart)
        initChart(userport_agechart)

        setSexData(null)
        setAgeData(null)
    }

    override fun initData() {
        // The screen changes only for a successful response with a non-null body; any other
        // outcome leaves the placeholder rings and tags as they are.
        CreatorModel.getUserPort(this,object : JsonCallback<UserPortEntry>(){
            override fun onSuccess(response: Response<UserPortEntry>?) {
                if (response!!.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        setSexData(body.sex)
                        setAgeData(body.age)
                        setLabel(body.max)
                    }
                }
            }
        })
    }

    /**
     * Fills the four tags in fixed order: up1 from sex, up2 from hour, up3 from age, up4 from
     * interest. A null max leaves them as laid out.
     */
    private fun setLabel(max: UserPortEntry.MaxEntry?) {
        if (max == null) return
        findViewById<UserPortView>(R.id.userport_up1).setContent(max.sex)
        findViewById<UserPortView>(R.id.userport_up2).setContent(max.hour)
        findViewById<UserPortView>(R.id.userport_up3).setContent(max.age)
        findViewById<UserPortView>(R.id.userport_up4).setContent(max.interest)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_portraits
    }

    override fun initEvent() {
        // The top bar's return action closes this screen after the base listener's own handling.
        findViewById<Topbar>(R.id.userport_bar).setTbListener(object :SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
    }

    /**
     * Configures one ring: a hole at 65 percent of the radius, touch rotation on, tap highlighting
     * off, no legend or slice labels, and a 1400 ms vertical entry animation. Values are passed in
     * already as percentages, so percent mode stays off.
     */
    private fun initChart(chart: PieChart){
        chart.setUsePercentValues(false)
        chart.description.isEnabled = false
        chart.setExtraOffsets(0f, 10f, 0f, 5f)

        chart.dragDecelerationFrictionCoef = 0.95f

        // 设置中心文字
        chart.centerText = generateCenterSpannableText()

        chart.isDrawHoleEnabled = true
        chart.setHoleColor(ContextCompat.getColor(mContext, R.color.color_4243))

        // An alpha of 254 makes the ring around the hole almost fully opaque.
        chart.setTransparentCircleAlpha(254)
        chart.holeRadius = 65f

        chart.setDrawCenterText(true)

        // 设定初始偏移量，单位是角度，顺时针计算
        chart.rotationAngle = 270f
        // 是否允许通过触摸旋转
        chart.isRotationEnabled = true
        // Taps do not select slices, though the ring can still be spun by touch.
        chart.isHighlightPerTapEnabled = false
        chart.animateY(1400, Easing.EaseInOutQuad)

        val legend = chart.legend
        // With the legend and entry labels both off, slice names are never drawn; the separate
        // count and percent views carry the figures.
        legend.isEnabled = false
        chart.setDrawEntryLabels(false)
        chart.setEntryLabelColor(Color.WHITE)

        //设置元素选中监听
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            // Both callbacks only show a toast with fixed text.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                ToastUtils.s(mContext,"onValueSelected")
            }

            override fun onNothingSelected() {
                ToastUtils.s(mContext,"onNothingSelected")
            }
        })
    }

    /**
     * A null list, or one whose counts are all zero, draws one grey "无" slice of 100, so the ring
     * shows before the request returns.
     * initView uses this as the placeholder.
     */
    private fun setSexData(data: List<UserPortEntry.BaseInfoBean>?) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()

        // An empty list also takes this branch, because all() is true on an empty list. The else
        // branch is therefore only reached with sumsize above zero, so the division below always
        // has a non-zero divisor.
        if (data == null || data.all { it.sum == 0 }){
            entries.add(PieEntry(100f,"无"))
            colors.add(mContext.resources.getColor(R.color.color_f1f1))
        }else{
            var boxsize = 0
            var girlsize = 0
            var sumsize = 0
            for (i in data){
                sumsize += i.sum
                // If a label repeats, the last matching entry wins. Entries with any other text
                // still add to sumsize.
                if(i.text == "男"){
                    boxsize = i.sum
                }else if(i.text == "女"){
                    girlsize = i.sum
                }
            }
            // Example: 1 男 and 2 女 gives 33.33, shown as "33%", and the 女 text becomes 100 - 33 =
            // "67%", so the two texts always add up to 100.
            val boxpercent = boxsize.toFloat()/sumsize*100
            findViewById<QzTextView>(R.id.userport_boxsize).text = boxsize.toString()
            findViewById<QzTextView>(R.id.userport_girlsize).text = girlsize.toString()
            findViewById<QzTextView>(R.id.userport_boxpercent).text = "${boxpercent.toInt()}%"
            findViewById<QzTextView>(R.id.userport_girlpercent).text = "${100-boxpercent.toInt()}%"

            entries.add(PieEntry(boxpercent,"男"))
            // The 女 slice is the remainder, so the two slices fill the ring even when other labels
            // exist. Their share ends up in this slice.
            entries.add(PieEntry(100-boxpercent,"女"))

            // Colours pair with entries by index, so this order must match the entries above.
            colors.add(mContext.resources.getColor(R.color.color_78c9))
            colors.add(mContext.resources.getColor(R.color.color_ffa1))
        }


        // The data set label is empty and values are not drawn on slices, so the formatter
        // settings below do not show on the ring.
        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 3f // 每个元素之间的距离
        dataSet.iconsOffset = MPPointF(0f, 0f)
        dataSet.selectionShift = 5f // 选中时元素偏移的距离

        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.WHITE)

        findViewById<PieChart>(R.id.userport_sexchart).setData(data)
        // Clears any highlight left from the previous data before forcing a redraw.
        findViewById<PieChart>(R.id.userport_sexchart).highlightValues(null)
        findViewById<PieChart>(R.id.userport_sexchart).invalidate()
    }

    /**
     * Rounds a percentage for display so that a small but non-zero share reads 1% instead of 0%.
     * Examples: 0.4 becomes 1, 0 stays 0, and 12.9 truncates to 12.
     */
    fun toIntNoZero(value: Float): Int {
        if (value > 0 && value < 1){
            return 1
        }else{
            return value.toInt()
        }
    }

    private fun setAgeData(data: List<UserPortEntry.BaseInfoBean>?){
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()

        // Same guard as setSexData: null, an empty list, or all-zero counts fall through to the
        // grey placeholder, so sum is positive wherever it divides.
        if(data != null && !data.all { it.sum == 0 }){

            var sum = 0
            var age17 = 0
            var age18 = 0
            var age25 = 0
            var age30 = 0
            var age40 = 0
            var age50 = 0

            for (i in data){
                sum += i.sum
                // Texts outside these six bands are ignored here but still count toward sum.
                when(i.text){
                    "17岁以下"-> age17 = i.sum
                    "18-24岁"->  age18 = i.sum
                    "25-29岁"->  age25 = i.sum
                    "30-39岁"->  age30 = i.sum
                    "40-49岁"->  age40 = i.sum
                    "50岁以上"->  age50 = i.sum
                }
            }

            val age17p = age17 / (sum.toFloat())*100
            val age18p = age18 / (sum.toFloat())*100
            val age25p = age25 / (sum.toFloat())*100
            val age30p = age30 / (sum.toFloat())*100
            val age40p = age40 / (sum.toFloat())*100
            // The last band is the remainder, so the six slices always total 100. Any share from
            // unmatched labels is drawn in this slice.
            val age50p = 100 - age17p - age18p - age25p - age30p - age40p

            findViewById<AgeSizeView>(R.id.userport_age17).setSize(age17.toString())
            findViewById<AgeSizeView>(R.id.userport_age18).setSize(age18.toString())
            findViewById<AgeSizeView>(R.id.userport_age25).setSize(age25.toString())
            findViewById<AgeSizeView>(R.id.userport_age30).setSize(age30.toString())
            findViewById<AgeSizeView>(R.id.userport_age40).setSize(age40.toString())
            findViewById<AgeSizeView>(R.id.userport_age50).setSize(age50.toString())

            findViewById<AgeSizeView>(R.id.userport_age17).setPercnet("${toIntNoZero(age17p)}%")
            findViewById<AgeSizeView>(R.id.userport_age18).setPercnet("${toIntNoZero(age18p)}%")
            findViewById<AgeSizeView>(R.id.userport_age25).setPercnet("${toIntNoZero(age25p)}%")
            findViewById<AgeSizeView>(R.id.userport_age30).setPercnet("${toIntNoZero(age30p)}%")
            findViewById<AgeSizeView>(R.id.userport_age40).setPercnet("${toIntNoZero(age40p)}%")

            // The 50+ text is also a remainder, built from the rounded values. Example: counts
            // 1,0,0,0,0,299 give 0.33 for the first band, shown as 1%, so 50+ shows 100 - 1 = 99%
            // rather than 100%.
            findViewById<AgeSizeView>(R.id.userport_age50).setPercnet("${100 - toIntNoZero(age17p) - toIntNoZero(age18p) - toIntNoZero(age25p) - toIntNoZero(age30p) - toIntNoZero(age40p)}%")

            entries.add(PieEntry(age17p,"17岁以下"))
            entries.add(PieEntry(age18p,"18-24岁"))
            entries.add(PieEntry(age25p,"25-29岁"))
            entries.add(PieEntry(age30p,"30-39岁"))
            entries.add(PieEntry(age40p,"40-49岁"))
            entries.add(PieEntry(age50p,"50岁以上"))

            // These six colours follow the entry order above, one per band.
            colors.add(mContext.resources.getColor(R.color.color_ffa1))
            colors.add(mContext.resources.getColor(R.color.color_ffd1))
            colors.add(mContext.resources.getColor(R.color.color_f666))
            colors.add(mContext.resources.getColor(R.color.color_78c9))
            colors.add(mContext.resources.getColor(R.color.color_58e8))
            colors.add(mContext.resources.getColor(R.color.color_c2c2))
        }else{
            entries.add(PieEntry(100f,"无"))
            colors.add(mContext.resources.getColor(R.color.color_f1f1))
        }

        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 3f // 每个元素之间的距离
        dataSet.iconsOffset = MPPointF(0f, 0f)
        dataSet.selectionShift = 5f // 选中时元素偏移的距离

        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.WHITE)

        findViewById<PieChart>(R.id.userport_agechart).setData(data)
        findViewById<PieChart>(R.id.userport_agechart).highlightValues(null)
        findViewById<PieChart>(R.id.userport_agechart).invalidate()
    }

    /**
     * Returns empty text, so the hole draws no centre label even though centre text is enabled.
     */
    private fun generateCenterSpannableText(): SpannableString {
        return SpannableString("")
    }

    /**
     * Restyles a TextView line by line, splitting at '\n'. Each line is centred and gets random
     * indents. A run of up to five characters at a random offset gets a random size from 20 to 39
     * dp.
     */
    private fun updateRandomTextStyle(textView: TextView) {
        val text = textView.text.toString()
        val spannableString = SpannableString(text)
        val random = Random()

        var start = 0
        while (start < text.length) {
            val end = text.indexOf('\n', start)
            val actualEnd = if (end == -1) text.length else end

            // 随机字体大小（范围在 20 到 39 之间）
            val fontSize = random.nextInt(20) + 20
            val absoluteSpan = AbsoluteSizeSpan(fontSize, true)
            // spanStart can land on actualEnd itself, which gives an empty size span for that
            // line.
            val spanStart = start + random.nextInt(actualEnd - start + 1)
            spannableString.setSpan(absoluteSpan, spanStart, Math.min(spanStart + 5, actualEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 居中对齐
            val alignmentSpan = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
            spannableString.setSpan(alignmentSpan, start, actualEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 随机首行与其余行缩进
            val leadingMarginSpan = LeadingMarginSpan.Standard(random.nextInt(100) + 50, random.nextInt(50) + 25)
            spannableString.setSpan(leadingMarginSpan, start, actualEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Steps past the newline so the next line starts after it. On the last line this moves
            // start beyond the length and ends the loop.
            start = actualEnd + 1
        }

        textView.text = spannableString
    }
}
