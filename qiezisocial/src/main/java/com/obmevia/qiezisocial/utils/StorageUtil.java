package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Writes a map into the named preferences, each value under its own type (int, long, float,
 * boolean, else its text); a null value removes the key.
 */
public class StorageUtil {

    public static void SPSave(Context context, String name, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                editor.remove(e.getKey());
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else {
                editor.putString(e.getKey(), v.toString());
            }
        }
        editor.commit();
    }
}
