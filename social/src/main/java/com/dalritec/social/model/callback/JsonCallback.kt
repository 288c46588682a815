/*
 * Turns each OkGo response into an object of the subclass's type argument with Gson, and logs
 * failed requests.
 */
package com.dalritec.social.model.callback

import android.util.Log
import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import java.lang.reflect.ParameterizedType

/**
 * Parses the response body with Gson into the type argument the subclass gives, e.g.
 * `object : JsonCallback<BaseEntry<UserEntry>>()` yields a BaseEntry<UserEntry>.
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T? {
        // A response without a body yields null without parsing.
        val body = response.body ?: return null
        return Gson().fromJson<T>(body.charStream(), bodyType())
    }

    private fun bodyType(): java.lang.reflect.Type {
        var type = javaClass.genericSuperclass
        var cls: Class<*> = javaClass
        // Walks up from the concrete class until its superclass is JsonCallback<X> or
        // DialogCallback<X> with X given; e.g. a class extending DialogCallback<Foo> stops at the
        // first step and yields Foo.
        while (type !is ParameterizedType || (type.rawType != JsonCallback::class.java && type.rawType != DialogCallback::class.java)) {
            cls = cls.superclass
            type = cls.genericSuperclass
        }
        return type.actualTypeArguments[0]
    }

    override fun onError(response: Response<T>?) {
        super.onError(response)
        Log.e("JsonCallback", "request failed: ${response?.code()} ${response?.exception}")
    }
}
