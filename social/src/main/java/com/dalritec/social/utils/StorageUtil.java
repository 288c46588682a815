package com.dalritec.social.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Settings in SharedPreferences. getParam and setParam use the file "share_data" and keep the
 * type of the default or value given (String, Integer, Boolean, Float or Long); video play
 * positions are stored there under their URL.
 */
public class StorageUtil {
    private static final String FILE_NAME = "share_data";

    /** Writes every entry of map into the preferences file name. */
    public static void SPSave(Context context, String name, Map<String, ?> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> e : map.entrySet()) put(editor, e.getKey(), e.getValue());
        editor.apply();
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        put(editor, key, value);
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Forgets every saved video play position (the keys that are URLs). */
    public static void clearUrlProgress(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith("http")) editor.remove(key);
        }
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
    }
}
