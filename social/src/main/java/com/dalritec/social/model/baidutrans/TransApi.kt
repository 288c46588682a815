package com.dalritec.social.model.baidutrans

import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.Request
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Asks the translation service to translate query from one language to another, blocking the
 * calling thread, and returns its JSON answer: {"from","to","trans_result":[{"src","dst"}]}.
 * The request goes through the app's HTTP client.
 */
class TransApi(private val appid: String = "", private val securityKey: String = "") {

    fun getTransResult(query: String, from: String, to: String): String {
        val salt = System.currentTimeMillis().toString()
        val form = FormBody.Builder()
            .add("q", query).add("from", from).add("to", to)
            .add("appid", appid).add("salt", salt)
            .add("sign", md5(appid + query + salt + securityKey))
            .build()
        val request = Request.Builder().url(TRANS_API_HOST).post(form).build()
        OkGo.getInstance().okHttpClient.newCall(request).execute().use { return it.body?.string() ?: "" }
    }

    private fun md5(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    companion object {
        const val TRANS_API_HOST = "https://fanyi-api.baidu.com/api/trans/vip/translate"
    }
}
