/*
 * Reads the saved phone and token and hands them to LoginModel.autoLogin. On success it fills the
 * application's login state and saves the refreshed profile; otherwise it falls back to the login
 * screen. Every path ends in finish(), so the launcher leaves the back stack.
 */
package com.dalritec.social.view.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.LoginEntry
import com.dalritec.social.model.LoginModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.view.login.LoginActivity

/**
 * The launcher. A saved "userEntry" session logs in by itself (alogin.php) and opens MainActivity,
 * or LoginActivity with from=wel when the profile is unfinished; without a session, or when the
 * server refuses it, LoginActivity opens.
 */
class WelcomeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun initView() {}

    override fun initData() {
        val sp = getSharedPreferences("userEntry", Context.MODE_PRIVATE)
        val phone = sp.getString("phone", "") ?: ""
        val token = sp.getString("token", "") ?: ""
        // A key that is missing reads as "", so a missing or empty phone or token skips the
        // network call.
        if (phone.isEmpty() || token.isEmpty()) {
            toLogin(false)
            return
        }
        LoginModel.autoLogin(this, phone, token, object : JsonCallback<LoginEntry>() {
            override fun onSuccess(response: Response<LoginEntry>?) {
                val entry = response?.body()
                // A reply counts as accepted only when stat is "ok" and userinfor is present.
                // Anything else is treated as if no session were saved.
                if (entry == null || !TextUtils.equals(entry.stat, "ok") || entry.userinfor == null) {
                    toLogin(false)
                    return
                }
                val user = entry.userinfor
                mApplication.loginEntry = entry
                mApplication.userEntry = user
                mApplication.login = true
                val map = HashMap<String, Any?>()
                // When the reply carries no token, the map has no "token" key.
                if (!entry.token.isNullOrEmpty()) map["token"] = entry.token
                map["uid"] = user.uid
                map["nick"] = user.nick
                map["sex"] = user.sex
                map["face"] = user.face
                map["object"] = user.`object`
                StorageUtil.SPSave(mContext, "userEntry", map)
                // A blank nick, or an empty sex or object, counts as an unfinished profile. For
                // example, nick " " sends the user to LoginActivity with from=wel even though the
                // server accepted the session.
                if (user.nick.isNullOrBlank() || user.sex.isNullOrEmpty() || user.`object`.isNullOrEmpty()) {
                    toLogin(true)
                } else {
                    startActivity(Intent(mContext, MainActivity::class.java))
                    finish()
                }
            }

            override fun onError(response: Response<LoginEntry>?) {
                super.onError(response)
                toLogin(false)
            }
        })
    }

    /**
     * The flag only adds the from extra; both cases finish this screen.
     */
    private fun toLogin(unfinishedProfile: Boolean) {
        val intent = Intent(mContext, LoginActivity::class.java)
        if (unfinishedProfile) intent.putExtra("from", "wel")
        startActivity(intent)
        finish()
    }

    override fun initEvent() {}
}
