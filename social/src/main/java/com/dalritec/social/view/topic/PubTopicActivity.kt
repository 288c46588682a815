/*
 * Composes and publishes a post made of text, a required label and up to nine locally picked
 * images. The label comes either from the launching intent, which locks it, or from
 * SelLabelActivity through onActivityResult. Image paths from PictureSelector are appended to a
 * horizontal adapter whose first entry is the add-image tile. On publish, pubTopic gathers the
 * text and image paths and sends them through TopicModel.pubNews. A successful response is handed
 * back to the caller as the activity result.
 */
package com.dalritec.social.view.topic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.topic.adapter.SelTopicImgAdapter
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.activity_pub_topic.*

/***
 * 发布动态
 */
class PubTopicActivity : BaseActivity() {

    val REQUEST_SEL_PIC = 111   //选择多张图片的请求码
    val REQUEST_SEL_LABEL = 112   //选择标签的请求码
    // Must be non-empty for the publish click to proceed. It is set either from the intent extra
    // or from the label picker's result.
    var selLabel: String? = null   //选择的标签

    // Position 0 holds the type-110 add tile. Every later entry is type 114 and carries one picked
    // image path as its bean.
    lateinit var adapter: SelTopicImgAdapter

    override fun initData() {
    }

    override fun initView() {

        val label: String? = intent.getStringExtra("label")
        // A label passed in by the caller fixes the post's label. The picker button is made
        // unclickable, so initEvent skips its listener.
        if (label != null && label.isNotEmpty()) {
            selLabel = label
            pub_topic_sel_label.isClickable = false
            pub_topic_sel_label.text = "标签"
            pub_topic_label.text = "#标签 $label"
        } else {
            pub_topic_sel_label.isClickable = true
        }

        pub_topic_ry.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        LayoutInflater.from(mContext).inflate(R.layout.layout_sel_topic_img, pub_topic_ry, false)

        adapter = SelTopicImgAdapter(null)
        // The empty-string entry is the add tile. It must stay first, because the item click
        // handler treats position 0 as "add images".
        adapter.addData(BaseMultEntry(110, ""))

        pub_topic_ry.adapter = adapter

    }

    override fun initEvent() {

        pub_topic_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                onBackPressed()
            }
        })

        // Reads the flag set in initView, so that flag decides whether the label picker can be
        // opened at all.
        if (pub_topic_sel_label.isClickable) {
            pub_topic_sel_label.setOnClickListener {

                //跳转到选择标签的界面
                startActivityForResult(Intent(mContext, SelLabelActivity::class.java), REQUEST_SEL_LABEL)
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                // The data size includes the add tile, so at most nine images fit. For example,
                // with 3 images the size is 4, so 10 − 4 = 6 more are allowed, giving 9 in total.
                selImgs(10 - this.adapter.data.size)
            }
        }

        pub_topic_pub.setOnClickListener {
            if (selLabel != null && selLabel!!.isNotEmpty()) {
                //发布
                pubTopic()
            } else {
                TipsUtil.showToast(mContext, "请选择一个标签")
            }
        }
    }

    var pubTxt = ""
    var pubMedia: List<String>? = null

    /**
     * 发布一条动态信息
     */
    private fun pubTopic() {
        // Both fields are rebuilt on every publish attempt from the current edit text and adapter
        // contents.
        pubTxt = pub_topic_edit.text.toString()

        // 类型 114 的条目是已选中的图片
        val sImgs = mutableListOf<BaseMultEntry<String>>()
        adapter.data.forEach {
            if (it.itemType == 114) {
                sImgs.add(it)
            }
        }
        val media = mutableListOf<String>()
        sImgs.forEach {
            if (it.bean != null) {
                media.add(it.bean!!)
            }
        }
        pubMedia = media

        // A post is rejected only when both the text and the image list are empty. Text alone or
        // images alone are accepted.
        if (pubTxt.isEmpty()) {
            if (pubMedia == null) {
                TipsUtil.showToast(mContext, "你想说什么...")
                return
            } else if (pubMedia!!.isEmpty()) {
                TipsUtil.showToast(mContext, "你想说什么...")
                return
            }
        }

        // Disabling the button blocks repeat submissions while the request is running. onFinish
        // re-enables it whatever the outcome.
        pub_topic_pub.isClickable = false

        TopicModel.pubNews(this, selLabel!!, pubTxt, pubMedia, object : JsonCallback<BaseEntry<NewsEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>?) {
                // The server message is shown for any successful HTTP response. Only stat "ok"
                // closes the screen, returning the created record under the "data" extra with
                // RESULT_OK.
                if (response!!.isSuccessful == true) {
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                    if (response.body().stat == "ok") {
                        val intent = Intent()
                        intent.putExtra("data", response.body().record)
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                pub_topic_pub.isClickable = true
            }
        })
    }

    /**
     * 获取图片
     */
    private fun selImgs(maxNum: Int) {
        // A maxNum of zero or less means nine images are already chosen, so the picker is not
        // opened.
        if (maxNum > 0) {
            // Starts true so the permission dialog appears after 200 ms unless a result was
            // already recorded; subscribe dismisses it on either outcome.
            var isSuccess: Boolean = true

            RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, call = { numb ->
                topic_detail_keyboard.postDelayed({
                    if (isSuccess)
                        permissionDialog.show()
                }, 200)
            }).subscribe {
                isSuccess = false
                if (it) {
                    // Opens the picker with a limit of maxNum. Its result comes back in
                    // onActivityResult under REQUEST_SEL_PIC.
                    PictureSelectorUtils.open(this, 1, maxNum, requestCode = REQUEST_SEL_PIC)
                } else {
                    TipsUtil.showToast(mContext, "未获取到相关权限")
                }

                permissionDialog.dismiss()
            }

        } else {
            TipsUtil.showToast(mContext, "可最多选取9张图片")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_SEL_PIC) {
                val selects: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (selects != null && selects.size > 0) {
                    selects.forEach {
                        // Prefers androidQToPath when it is non-empty and otherwise falls back to
                        // path. Each selection is appended after the existing entries as type 114.
                        val qpath = if (null != it.androidQToPath && it.androidQToPath.isNotEmpty()) {
                            it.androidQToPath
                        } else {
                            it.path
                        }
                        adapter.addData(BaseMultEntry(114, qpath))
                    }

                }

            } else if (requestCode == REQUEST_SEL_LABEL) {
                // Replaces any earlier choice with the "label" extra from the picker and updates
                // the displayed tag.
                selLabel = data?.getStringExtra("label")
                pub_topic_label.text = "#标签 $selLabel"

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pub_topic
    }

    override fun setHideKeyboard() {
        super.setHideKeyboard()
        // Passes the label view to the hide-keyboard helper alongside the base class behaviour.
        ScreenUtil.hideSoftKeyboard(activity, pub_topic_sel_label)
    }

}
