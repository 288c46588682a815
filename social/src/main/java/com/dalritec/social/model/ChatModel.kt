/*
 * Sends chat-related POST requests through OkGo, each method building one request with short form
 * keys. Most methods hand the response to the caller's callback. getId instead handles its own
 * response and stores a message id in QzApplication. Requests tagged with a context or activity
 * can be cancelled together through that tag.
 */
package com.dalritec.social.model

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.dalritec.social.QzApplication
import com.dalritec.social.entry.AiEntry
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserStatEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class ChatModel {
    fun getAiMsg(
            mContext: Context,
            uid: Long,
            callback: JsonCallback<BaseEntry<AiEntry>>
    ) {
        // Sends uid as "u" with a fixed type of "talk", and the parsed BaseEntry<AiEntry> arrives
        // in the callback.
        OkGo.post<BaseEntry<AiEntry>>(API.GET_AI)
                .tag(mContext).params("u", uid)
                .params("type", "talk").execute(callback)
    }

    //获取消息唯一id
    fun getId(activity: Context) {
        // No tag is set here. A response that reaches onSuccess but is not successful leaves the
        // id unchanged. Every other path stores either the server id or a timestamp.
        OkGo.post<String>(API.GET_ID)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (response.isSuccessful) {
                            Log.i("getid", "success")
                            try {
                                val jsonObject = JSONObject(response.body())
                                // Only a stat of "ok" takes the server's id. Any other stat falls
                                // back to the current millisecond timestamp as a string.
                                if (TextUtils.equals(jsonObject.getString("stat"), "ok")) {
                                    QzApplication.get().setMsgUUID(jsonObject.getString("id"))
                                } else {
                                    QzApplication.get().setMsgUUID(System.currentTimeMillis().toString())
                                }
                            } catch (e: JSONException) {
                                // A malformed body also falls back to a time-based id.
                                QzApplication.get().setMsgUUID(System.currentTimeMillis().toString())
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        // Errors also fall back to a timestamp id, so a message id is still set
                        // when the request fails.
                        QzApplication.get().setMsgUUID(System.currentTimeMillis().toString())
                        Log.i("getid", "error" + response!!.message())
                    }
                })
    }

    //聊天上传照片
    fun uploadMedia(
            tag: Activity,
            extra: String,
            filePath: ArrayList<String>, callback: StringCallback
    ) {
        val request = OkGo.post<String>(API.UPLOAD_MEDIA).tag(tag)
        // extra is sent under "e" only when non-empty. Each path becomes its own "file[]" part, so
        // two paths upload two files under one key. The raw body string reaches the callback.
        if (!TextUtils.isEmpty(extra)) {
            request.params("e", extra)
        }
        if (!filePath.isEmpty()) {
            for (s in filePath) {
                request.params("file[]", File(s))
            }
        }
        request.execute(callback)
    }

    //聊天里面添加黑名单以及举报
    fun addBlackAndReport(
            tag: AppCompatActivity,
            uid: String,
            txt: String,
            callback: JsonCallback<BaseEntry<*>>
    ) {
        // One request carries both the uid as "u" and the report text as "t".
        OkGo.post<BaseEntry<*>>(API.ADD_BLACK_REPROT)
                .tag(tag)
                .params("u", uid)
                .params("t", txt)
                .execute(callback)
    }

    //聊天里面添加黑名单
    fun addblack(
            tag: AppCompatActivity,
            uid: String,
            callback: JsonCallback<BaseEntry<*>>
    ) {
        OkGo.post<BaseEntry<*>>(API.ADD_BLACK)
                .tag(tag)
                .params("u", uid)
                .execute(callback)
    }

    //获取用户统计
    fun getUserStat(tag: Any, uid: String, callback: JsonCallback<BaseEntry<UserStatEntry>>) {
        // Accepts any object as tag, not only an activity or context.
        OkGo.post<BaseEntry<UserStatEntry>>(API.GET_USER_STAT)
                .tag(tag)
                .params("u", uid)
                .execute(callback)
    }
}
