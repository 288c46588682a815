/*
 * Lets the user write on a canvas, saves the drawing as an image file, uploads it and then types
 * out two hint lines before closing. The finish button drives the path: it captures the
 * BezierSketchView as a bitmap, writes it to a timestamped temp file and passes that path to
 * FileModel.upLoadMedia. If the upload succeeds with at least one attachment, the first
 * attachment's file goes back to the caller as the "path" extra with RESULT_OK. showTxtOneByOne
 * chains the two hints through its completion callback.
 */
package com.dalritec.social.view.main

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UpLoadMediaEntry
import com.dalritec.social.model.FileModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.widget.canvas.BezierSketchView
import com.dalritec.social.widget.qz.QzTextView

import java.io.File
import java.io.FileOutputStream

class SketchActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sketch
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<FrameLayout>(R.id.sketch_bg).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.sketch_finish).setOnClickListener {
            // Disabled at once so a second tap cannot start a second save and upload; it is turned
            // on again only when writing the file throws.
            findViewById<ImageView>(R.id.sketch_finish).isClickable = false
            val filePath = FileUtils.getTempFilePath(this) + System.currentTimeMillis() + ".jpg"
            val viewBitmap = BitmapUtils.getBitmap(mContext, findViewById<BezierSketchView>(R.id.sketch_canvas))
            if (viewBitmap != null)
                try {
                    val file = File(filePath)
                    val out = FileOutputStream(file)
                    out.use {
                        viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        out.flush()
                    }
                } catch (e: Exception) {
                    findViewById<ImageView>(R.id.sketch_finish).isClickable = true
                    return@setOnClickListener
                }
            findViewById<QzTextView>(R.id.sketch_hint1).visibility = View.VISIBLE
            FileModel.upLoadMedia(this, filePath, object : JsonCallback<BaseEntry<UpLoadMediaEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UpLoadMediaEntry>>?) {
                    if (response!!.isSuccessful) {
                        val att = response.body().att
                        if (att != null && !att.isEmpty()) {
                            val file = att[0].file
                            intent.putExtra("path", file)
                            setResult(Activity.RESULT_OK, intent)
                        }
                    }
                    // The hints run whether or not an attachment came back, so the screen closes
                    // even with no result set; the second line starts once the first is fully
                    // typed, and finish follows 800 ms later.
                    var view = findViewById<QzTextView>(R.id.sketch_hint1)
                    showTxtOneByOne("BenBen正在分析你所写的字......", view, {
                        showTxtOneByOne("BenBen将为你推荐一位非常适合你的人......", findViewById<QzTextView>(R.id.sketch_hint2), {
                            findViewById<QzTextView>(R.id.sketch_hint2).visibility = View.VISIBLE
                            findViewById<QzTextView>(R.id.sketch_hint1).run({
                                postDelayed({
                                    finish()
                                }, 800)
                            })
                        })
                    })
                }
            })

        }

        findViewById<QzTextView>(R.id.sketch_reset).setOnClickListener { findViewById<BezierSketchView>(R.id.sketch_canvas).clear() }
    }

    /**
     * Types note into textView one character at a time by posting one delayed task per character
     * at i * 100 ms, so charTime / 100 equals i; for "abc" tasks run at 0, 100 and 200 ms and
     * function runs inside the last one. All tasks append to the shared sbStr, and an empty note
     * posts nothing, so function is never called.
     */
    fun showTxtOneByOne(note: String, textView: TextView, function: () -> Unit) {
        var sbStr = StringBuffer()
        var tempTime = 0
        for (i in 0 until note.length) {
            // each character is shown 100 ms after the previous one
            val charTime = tempTime
            textView.postDelayed({
                sbStr.append(note[charTime / 100])
                textView.text = sbStr.toString()
                if (i == note.length - 1)
                    function()
            }, charTime.toLong())
            tempTime += 100
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }
}
