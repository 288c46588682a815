/*
 * Lets the user type a message and submit it, either as feedback or as a help request that may
 * carry one attached image. The "from" extra read in initView sets the mode: "feedback" and
 * "young" hide the attachment area and change the texts, and "feedback" also makes pubHelper send
 * through SettingModel.pubBack instead of pubHelp. Tapping the attachment asks for storage and
 * camera permission and opens a one-image picker, and onActivityResult stores the chosen path in
 * media and previews it. Submission starts from the top bar's text action.
 */
package com.dalritec.social.view.setting

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.SettingModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.GlideEngine
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class HelpActivity : BaseActivity() {
    /**
     * Mode chosen by the caller; null or any other value leaves the layout's default texts and
     * sends through pubHelp.
     */
    var from: String? = null
    /**
     * Request code shared between forResult in taokePhoto and the check in onActivityResult.
     */
    val REQUEST_TAKE_PHOTO = 101
    /**
     * Path of the picked image; stays an empty string when nothing is attached and is passed to
     * pubHelp as it is.
     */
    var media: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    override fun initData() {
    }

    override fun initView() {
        from = intent.getStringExtra("from")
        from?.let {
            if (it == "feedback") {
                findViewById<FrameLayout>(R.id.help_annex_gp).visibility = View.GONE
                findViewById<Topbar>(R.id.help_bar).setTitle("意见反馈")
                findViewById<ImageView>(R.id.help_icon).setImageResource(R.mipmap.ic_feedback_top)
                findViewById<QzTextView>(R.id.help_hint).text = "请在此输出您的宝贵意见"
                findViewById<QzEdittext>(R.id.help_edit).hint = "必填：请详细描述您的意见或建议"
            } else if (from == "young") {
                findViewById<FrameLayout>(R.id.help_annex_gp).visibility = View.GONE
                findViewById<Topbar>(R.id.help_bar).setTitle("找回密码")
                findViewById<QzEdittext>(R.id.help_edit).hint = "1.仅限18周岁以上成年人申请找回，未成年人请联系监护人操作\n2.请提供您的昵称以及账号信息"
                findViewById<QzEdittext>(R.id.help_edit).requestFocus()
            }
        }
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.help_bar).setTbListener(object :SimpBarListener(), TopBarListener {
            override fun onReturn() {
                finish()
            }

            override fun onTxtClick() {
                val txt = findViewById<QzEdittext>(R.id.help_edit).text.toString()
                // Empty input is rejected before any request is made; whitespace-only text still
                // passes, since only emptiness is checked.
                if (txt.isEmpty()) {
                    TipsUtil.showToast(mContext, "请输入")
                    return
                }
                pubHelper(txt)
            }
        })
        findViewById<RoundRectImageView>(R.id.help_annex).setOnClickListener {
            taokePhoto()
        }
    }

    private fun pubHelper(txt: String) {
        val call = object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                // The server's message is shown whenever the HTTP call succeeds, but the screen
                // stays open unless stat is "ok", so the user can edit and submit again.
                if (response.isSuccessful) {
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                    if (response.body().stat == "ok") {
                        finish()
                    }
                }
            }
        }
        if (from == "feedback") {
            SettingModel.pubBack(activity, txt, call)
        } else {
            SettingModel.pubHelp(activity, txt, media, call)
        }
    }

    private fun taokePhoto() {
        var permission = true
        RxPermissionsUtils.request(this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA) {
            // 延迟显示权限说明弹窗，结果返回后不再显示
            findViewById<RoundRectImageView>(R.id.help_annex)?.postDelayed({
                if (permission) {
                    permissionDialog.show()
                }
            }, 200)
        }.subscribe {
            // Clearing the flag lets the pending delayed dialog skip itself once any result has
            // arrived.
            permission = false
            // When the result is true, the picker opens for a single image with a camera entry and
            // compression, and answers under REQUEST_TAKE_PHOTO.
            if (it) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isCamera(true)
                    .compress(true)
                    .maxSelectNum(1)
                    .maxVideoSelectNum(1)
                    .forResult(REQUEST_TAKE_PHOTO)
            } else {
                TipsUtil.showToast(activity,"您没有授权该权限，请在设置中打开授权")
            }
            // Dismissed after either outcome, so the explanation dialog does not stay up once the
            // result is handled.
            permissionDialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick changes nothing, so any earlier media and preview are kept.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            REQUEST_TAKE_PHOTO -> {
                // 图片选择结果回调
                val selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data)

                selectList?.forEach {
                    // Prefers the Android Q path from the picker result and falls back to the
                    // plain path when that one is null or empty.
                    var path = it.androidQToPath
                    if (path == null || path.isEmpty()) {
                        path = it.path
                    }
                    // 判断文件类型
                    val mimeType = it.mimeType
                    when {
                        mimeType.contains("image/") -> {
                            // Each image result overwrites media, so with several results the last
                            // one is what gets submitted.
                            media = path
                            Glide.with(mContext).load(path).into(findViewById<RoundRectImageView>(R.id.help_annex))
                        }
                        else -> {
                            // 其他文件类型暂不支持
                            Log.i("selectFile", " file is other  " + it.mimeType)
                        }
                    }
                }
            }
        }
    }

}
