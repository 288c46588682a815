package com.obmevia.qiezisocial.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text, without tones, for A–Z sorting (ICU's Han-Latin transliteration).
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    public static synchronized String getPingYin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
