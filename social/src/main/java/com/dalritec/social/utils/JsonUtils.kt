/*
 * Wraps one Gson instance, built lazily on first use, to turn objects into JSON and to parse JSON
 * into a single object or a list. Both parse methods return null instead of throwing when the
 * input is null, blank or fails to parse.
 */
package com.dalritec.social.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object JsonUtils {
    /**
     * Lenient mode accepts loosely formed JSON, and with HTML escaping off, characters such as <
     * and = are written as they are.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .disableHtmlEscaping()
            .create()
    }

    fun toJson(obj: Any?): String =
        gson.toJson(obj)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()){
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        }catch ( e : Exception){
            e.printStackTrace()
            null
        }
    }

    fun <T> fromJsonList(json: String?, type: Class<T>): List<T>? {
        if (json.isNullOrBlank()){
            return null
        }
        return try {
            // The list type is built at runtime from the element class, because generic type
            // arguments are erased and a plain List class would not tell Gson the element type.
            val type = TypeToken.getParameterized(MutableList::class.java, type).type
            gson.fromJson<List<T>>(json, type)
        }catch ( e : Exception){
            e.printStackTrace()
            null
        }
    }
}
