/*
 * Builds the login-flow POSTs: requesting a code for a phone number, logging in with that code,
 * logging in with a token, and registering a profile. The phone number travels under "m" wherever
 * it is sent, and the object keeps no state between calls.
 */
package com.dalritec.social.model

import android.content.Context
import com.lzy.okgo.OkGo
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LoginEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

/**
 * 登录模块
 */
object LoginModel {

    /**
     * 获取验证码
     */
    fun getCode(mContext: Context, phone: String, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_CODE)
                .tag(mContext)
                .params("m", phone)
                .execute(jsonCallback)
    }

    /**
     * 验证码登录
     */
    fun login(context: Context, phone: String, code: String, dialogCallback: DialogCallback<LoginEntry>) {
        // The two position keys are always sent, but as empty strings. This call alone uses a
        // DialogCallback rather than a JsonCallback.
        OkGo.post<LoginEntry>(API.LOGIN_SMS)
                .tag(context)
                .params("m", phone)
                .params("v", code)
                .params("longitude", "")//经度
                .params("latitude", "")//纬度
                .execute(dialogCallback)
    }

    fun autoLogin(activity: BaseActivity, phone: String, token: String, jsonCallback: JsonCallback<LoginEntry>) {
        // Unlike the other calls here, no tag is set, so this request cannot be cancelled by tag.
        OkGo.post<LoginEntry>(API.LOGIN_AUTO)
                .params("m", phone)
                .params("t", token)
                .params("longitude", "")//经度
                .params("latitude", "")//纬度
                .execute(jsonCallback)
    }

    fun regist(registerFt: Any, sex: String, nick: String, head: String, jsonCallback: JsonCallback<BaseEntry<UserEntry>>) {
        val request = OkGo.post<BaseEntry<UserEntry>>(API.REGIST)
                .tag(registerFt)
                .params("sex", sex)
                .params("nick", nick)
        // With an empty path the form carries only sex and nick, and no multipart file part is
        // added.
        if (head.isNotEmpty()) {// 不空上传头像
            request.params("file[]", File(head))
        }
        request.execute(jsonCallback)
    }
}
