/*
 * Funnels JSON conversion through one shared Gson instance: every fromJson and toJson overload
 * delegates to it through create(). The formatJson helpers parse text into a JSON tree and
 * serialize it again with a fresh Gson, returning a fallback string instead of throwing.
 */
package com.obmevia.qiezisocial.model.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * gson转换对象的工具类
 */

public class Convert {

    /**
     * The holder class is initialised on first use, so the shared Gson is built lazily and once,
     * with JVM class initialisation guarding concurrent first calls.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> type) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return create().fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }


    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * 格式化json字符串
     *
     * @param jsonStr 需要格式化的json串
     * @return 格式化后的json串
     */
    public static String formatJson(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(jsonStr);
            // A default Gson writes compact output, so { "a" : 1 } comes back as {"a":1};
            // unparseable input falls through to the catch and is returned unchanged.
            return new Gson().toJson(el);
        } catch (Exception e) {
            return jsonStr;
        }
    }

    /**
     * 格式化json字符串
     *
     * @param jsonBean 需要格式化的json对象
     * @return 格式化后的json串
     */
    public static String formatJson(Object jsonBean) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(toJson(jsonBean));
            return new Gson().toJson(el);
        } catch (Exception e) {
            // Unlike the string overload, a failure here returns the exception message rather than
            // the original input.
            return e.getMessage();
        }
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
