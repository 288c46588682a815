/*
 * Caches each Typeface by asset path for the life of the process, so every caller that asks for
 * one path shares one instance.
 */
package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from assets, loaded once each.
 */
public class TypefaceHelper {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * synchronized guards the HashMap and keeps two threads from loading the same font twice.
     */
    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
