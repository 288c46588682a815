/*
 * Decides the maker by comparing Build.MANUFACTURER and Build.BRAND with fixed names, ignoring
 * case. isEMUI accepts either of two names.
 */
package com.obmevia.qiezisocial.utils;

import android.os.Build;

/**
 * The phone maker, to pick a push channel.
 */
public class PhoneTypeUtils {

    /**
     * A match on either field is enough.
     */
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isEMUI() {
        return is("huawei") || is("honor");
    }

    public static boolean isOPPO() {
        return is("oppo");
    }

    public static boolean isVIVO() {
        return is("vivo");
    }
}
