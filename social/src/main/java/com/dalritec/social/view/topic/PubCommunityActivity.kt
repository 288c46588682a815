/*
 * Runs the screen for composing a community post from text and picked images. The image list and
 * the text field both feed updatePublishButtonState, which greys or darkens the publish button. A
 * send validates the input, locks the button and calls TopicModel. A success result hands the
 * created record back through setResult and closes the screen. The AI button switches between two
 * states kept in hasAiRevised, aiOriginalTxt and aiRevisedTxt, while internalAiTextUpdating keeps
 * text set from code from being taken as a manual edit.
 */
package com.dalritec.social.view.topic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.lzy.okgo.model.Response
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.CommunityDetailsActivity2
import com.dalritec.social.view.main.dialog.AIEditingDialog
import com.dalritec.social.view.topic.adapter.SelTopicImgAdapter
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import org.greenrobot.eventbus.EventBus

class PubCommunityActivity : BaseActivity() {

    lateinit var adapter: SelTopicImgAdapter
    /**
     * Also decides what a bntAi click does: true rolls the text back, false opens the AI dialog;
     * only updateAiButtonState writes it.
     */
    private var hasAiRevised: Boolean = false   // 是否已 AI 润色过，用来切换按钮文案
    /**
     * Must be true only around setText calls made by this class, so afterTextChanged returns early
     * instead of resetting the revised state.
     */
    var internalAiTextUpdating = false          // 代码触发的文本更新，避免误判为手动编辑
    override fun getLayoutId(): Int {
        return R.layout.activity_pub_community
    }

    /**
     * Both request codes are matched in onActivityResult to tell a picker result from a label
     * result.
     */
    val REQUEST_SEL_PIC = 111
    val REQUEST_SEL_LABEL = 112
    var pubTxt = ""

    var pubMedia: List<String>? = null

    var aiOriginalTxt = ""   // AI 润色前的原文，用于取消时回滚
    var aiRevisedTxt = ""    // AI 润色后的文本，用于判断用户是否手动编辑
    /**
     * Recolors the publish button whenever images are set, appended or removed, so the button
     * tracks the list as well as the text.
     */
    private val publishStateObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updatePublishButtonState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updatePublishButtonState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updatePublishButtonState()
        }
    }

    override fun initView() {

        findViewById<RecyclerView>(R.id.pub_topic_ry).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true)

        LayoutInflater.from(mContext).inflate(R.layout.layout_sel_topic_img, findViewById<RecyclerView>(R.id.pub_topic_ry), false)

        // The type-110 entry added here stays at position 0, and clicking that position opens the
        // picker; selected images are appended after it as type-114 entries.
        adapter = SelTopicImgAdapter(null).apply { addData(BaseMultEntry(110, "")) }
        findViewById<RecyclerView>(R.id.pub_topic_ry).adapter = adapter
        adapter.registerAdapterDataObserver(publishStateObserver)
    }

    override fun initData() {
        updateAiButtonState(false)
        updateAiTipsText("暴富")
        updatePublishButtonState()

    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.pub_top_close).setOnClickListener { onBackPressed() }
        findViewById<QzTextView>(R.id.pub_topic_sel_label).apply {
            // The listener is attached only if the view is clickable when initEvent runs; a later
            // change to clickability adds no listener.
            if (isClickable) {
                setOnClickListener { this@PubCommunityActivity.startActivityForResult(Intent(mContext, SelLabelActivity::class.java), REQUEST_SEL_LABEL) }
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->

            if (position == 0) {

                // The position-0 entry takes one slot, so this leaves at most 9 images: with 3
                // chosen, data.size is 4 and 6 more may be picked; with 9 chosen, it is 0 and
                // selImgs shows a toast.
                val size = 10 - adapter!!.data.size

                selImgs(size)
            }
        }

        findViewById<QzTextView>(R.id.pub_topic_pub).setOnClickListener {
            pubTxt = findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString()

            // Only type-114 entries carry picked paths in bean; the position-0 entry is skipped.
            val imgs = adapter.data.filter { it.getItemType() == 114 }

            pubMedia = imgs.mapNotNull { it.bean as String? }

            // Sending is blocked only when the text is empty and there are no images; either one
            // alone is enough.
            if (pubTxt.isEmpty()) {

                if (pubMedia == null || pubMedia!!.isEmpty()) {

                    TipsUtil.showToast(mContext, "你想说什么...")

                    return@setOnClickListener
                }
            }
            // Stops repeat sends while the request runs; the onFinish in pubTopic makes the button
            // clickable again.
            findViewById<QzTextView>(R.id.pub_topic_pub).isClickable = false

            pubTopic()
        }
        //预览
        findViewById<QzTextView>(R.id.bnt_preview).setOnClickListener {
            // Builds a local-only CommunityEntry from the current input and opens the details
            // screen with preview_mode set, so nothing is uploaded.
            val text = findViewById<QzEdittext>(R.id.pub_topic_edit).text
            val des = text?.toString()?.trim() ?: ""
            // 收集已选择的图片
            val images = adapter.data.filter { it?.getItemType() == 114 }
                .mapNotNull {  it.bean as String? }  // 来自图片选择的本地路径
                .map { MediaEntry().apply { org = it; type = "pic" } }
            if (des.isEmpty() && images.isEmpty()) {
                TipsUtil.showToast(mContext, "请先输入内容或选择图片")
                return@setOnClickListener
            }
            // User fields are left null when no userEntry is present; counters, ids and flags are
            // zeroed because the post does not exist yet.
            val user = QzApplication.get().userEntry
            val testStory = CommunityEntry().apply {

                act = "story"
                this.des = des
                this.media = images
                nick = user?.nick
                face = user?.face
                uid = user?.uid?.toString()
                city = ""
                created = System.currentTimeMillis()
                storyId = 0
                likesum = 0
                comnum = 0
                like = false
                analyze = ""
            }

            startActivity(
                Intent(mContext, CommunityDetailsActivity2::class.java)
                    .putExtra("entry", testStory)
                    .putExtra("preview_mode", true)
            )
        }


        //AI 润色
        findViewById<QzTextView>(R.id.bntAi).also {
            it.setOnClickListener {
                // Rolling back clears both saved texts, so a second click opens the AI dialog
                // again instead of rolling back twice.
                if (hasAiRevised) {
                    // 已润色过，点击按钮 → 回退到原文
                    internalAiTextUpdating = true
                    findViewById<QzEdittext>(R.id.pub_topic_edit).setText(aiOriginalTxt)
                    // Moves the cursor to the end of the restored text.
                    findViewById<QzEdittext>(R.id.pub_topic_edit).setSelection(findViewById<QzEdittext>(R.id.pub_topic_edit).text!!.length)
                    internalAiTextUpdating = false

                    aiOriginalTxt = ""
                    aiRevisedTxt = ""
                    updateAiButtonState(false)
                } else {
                    pubTxt = findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString()

                    // The AI dialog is opened only for non-empty text; unlike the publish check,
                    // images do not count here.
                    if (pubTxt.isEmpty()) {
                        TipsUtil.showToast(mContext, "请先输入您想要分享的故事")
                        return@setOnClickListener
                    }
                    AIEditingDialog(
                        mContext!!, intArrayOf(),
                        pubTxt,
                        object : AIEditingDialog.OnButtonClickListener {
                            override fun onAiReviseClick(mCentexts: String) {
                                // An empty or unchanged suggestion is ignored, so the state never
                                // becomes revised when the text would not change.
                                if (mCentexts.isEmpty()) return
                                if (mCentexts == findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString()) return
                                // 1. 保存原文
                                aiOriginalTxt = findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString()
                                aiRevisedTxt = mCentexts
                                // 2. 写入 AI 文本（标记为代码更新，避免 TextWatcher 误判）
                                internalAiTextUpdating = true
                                findViewById<QzEdittext>(R.id.pub_topic_edit).setText(mCentexts)
                                findViewById<QzEdittext>(R.id.pub_topic_edit).setSelection(findViewById<QzEdittext>(R.id.pub_topic_edit).text!!.length)
                                internalAiTextUpdating = false
                                updateAiButtonState(true)
                            }
                        }
                    ).show()
                }
            }
        }

        findViewById<QzEdittext>(R.id.pub_topic_edit).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // A manual edit that makes the text differ from the AI text drops the rollback
                // option, for example typing one character after revising. Retyping the exact AI
                // text keeps it.
                override fun afterTextChanged(s: Editable?) {
                    if (internalAiTextUpdating) return
                    if (hasAiRevised && s?.toString() != aiRevisedTxt) {
                        aiOriginalTxt = ""
                        aiRevisedTxt = ""
                        updateAiButtonState(false)
                    }
                    updatePublishButtonState()
                }
            })
        }
    }

    /** 切换 AI 按钮文案 */
    fun updateAiButtonState(revised: Boolean) {
        // Writes the state flag and the label together so the button text always matches what a
        // click will do.
        hasAiRevised = revised
        findViewById<QzTextView>(R.id.bntAi).apply {
            text = if (revised) "回退AI润色" else "AI润色"
        }
    }

    private fun updatePublishButtonState() {
        // Whitespace-only text counts as empty for the color, while the send handler checks the
        // untrimmed text.
        val hasText = findViewById<QzEdittext>(R.id.pub_topic_edit).text?.toString()?.trim()?.isNotEmpty() == true
        val hasPic = adapter.data.any { it.getItemType() == 114 }
        findViewById<QzTextView>(R.id.pub_topic_pub).apply {
            setTextColor(if (hasText || hasPic) Color.parseColor("#FF333333") else Color.parseColor("#FF999999"))
        }
    }

    private fun pubTopic() {

        // Sends the text and image paths taken at click time in pubTxt and pubMedia.
        TopicModel.pubCommunityNews(this, pubTxt, pubMedia, object : JsonCallback<BaseEntry<NewsEntry>>() {

            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>?) {

                if (response!!.isSuccessful) {

                    // The server message is shown for every successful HTTP response, even when
                    // stat is not ok and the screen stays open.
                    TipsUtil.showToast(mContext, response.body().msg.toString())

                    if (response.body().stat == "ok") {

                        // The created record goes back to the caller under the extra "data", and
                        // RefreshInfoEvent lets other subscribers reload.
                        val entry = response.body().record

                        val intent = Intent().apply { putExtra("data", entry) }

                        setResult(Activity.RESULT_OK, intent)

                        EventBus.getDefault().post(RefreshInfoEvent())

                        onBackPressed()
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after the request ends, so a failed or rejected send can be retried.
                findViewById<QzTextView>(R.id.pub_topic_pub).isClickable = true
            }
        })
    }

    private fun selImgs(maxSelNum: Int) {
        // Reached when all 9 image slots are used.
        if (maxSelNum <= 0) {
            TipsUtil.showToast(mContext, "可最多选取9张图片")
            return
        }
        // 权限结果返回前延迟弹出权限说明，结果返回后不再弹出
        var show = true
        RxPermissionsUtils.request(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ) {
            // The explanation dialog waits 200 ms and shows only while show is still true; the
            // result callback sets show to false first.
            findViewById<QzEdittext>(R.id.pub_topic_edit).postDelayed({ if (show) permissionDialog.show() }, 200)
        }.subscribe {
            // Cleared before anything else so a dialog delayed by the request callback does not
            // appear after the result.
            show = false
            if (it) {
                // maxSelNum limits this pick to the slots still free, so one pick cannot go past 9
                // images.
                PictureSelectorUtils.open(this, 1, maxSelNum, requestCode = REQUEST_SEL_PIC)
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            // Dismissed for both outcomes, covering the case where the dialog was already shown.
            permissionDialog.dismiss()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEL_PIC) {
                // Each picked file is appended as a type-114 entry, which fires
                // publishStateObserver and updates the publish button color.
                val list = PictureSelector.obtainMultipleResult(data)
                if (list == null || list.size <= 0) return
                list.forEach { media ->
                    adapter.addData(
                        BaseMultEntry(
                            114,
                            media.androidQToPath.let { if (it.isNullOrEmpty()) media.path else it }
                        )
                    )
                }
            } else if (requestCode == REQUEST_SEL_LABEL) {
                val label = data?.getStringExtra("label")
                findViewById<QzTextView>(R.id.pub_topic_label).text = "#标签 ${label}"
                // Rewrites the AI tips line to mention the chosen label.
                updateAiTipsText(label)
            }
        }
    }

    private fun updateAiTipsText(label: String?) {
        // A null or blank label falls back to the same default that initData passes at startup.
        val labelText = if (label.isNullOrBlank()) "暴富" else label
        val fullText = "BenBen在这里：你想发布关于“${labelText}”的话题，尝试生成相关的防渣小故事"
        val span = SpannableString(fullText)
        val colorGreen = resources.getColor(R.color.color_37b8)
        val target = "尝试生成相关的防渣小故事"
        // Colors and bolds only the trailing suggestion phrase. The phrase is part of fullText, so
        // start is found; the check only guards against edits to the two literals that would make
        // them differ.
        val start = fullText.indexOf(target)
        if (start >= 0) {
            span.setSpan(
                ForegroundColorSpan(colorGreen),
                start, start + target.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                start, start + target.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<QzTextView>(R.id.pub_topic_ai_tips).text = span
    }

    override fun setHideKeyboard() {
        super.setHideKeyboard()
        // Passes the label selector view to ScreenUtil.hideSoftKeyboard after the base behavior
        // runs.
        ScreenUtil.hideSoftKeyboard(activity, findViewById<QzTextView>(R.id.pub_topic_sel_label))
    }

}
