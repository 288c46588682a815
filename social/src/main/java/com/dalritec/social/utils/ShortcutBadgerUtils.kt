/*
 * Sets the unread count on the app's launcher icon. Honor devices that report a Magic OS version
 * of at least 31 get it through the Honor launcher's content provider. All other devices go
 * through ShortcutBadger with the count capped at 99.
 */
package com.dalritec.social.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import me.leolin.shortcutbadger.ShortcutBadger

object ShortcutBadgerUtils {

    fun applyCount(mContext: Context, badgeCount: Int) {
        // getMagicOsVersion maps an Honor device on API 30 to 31, so it takes this branch. On API
        // 29 it maps to 26 and falls through to ShortcutBadger.
        if (isHonorDevice() && getMagicOsVersion() >= 31) {
            Log.i("ShortcutBadgerUtils", "--------honor：" + getMagicOsVersion() + "----" + badgeCount)
            setHonorCount(mContext,badgeCount)
        } else {
            Log.i("ShortcutBadgerUtils", "--------not honor")
            // A count of 150 is shown as 99 here. The Honor branch passes the count uncapped.
            ShortcutBadger.applyCount(mContext,if (badgeCount>99) 99 else badgeCount)
        }
    }

    /**
     * 荣耀
     */
    private fun setHonorCount(context: Context, badgeCount: Int) {
        val bundle = Bundle()
        // The package and activity class are fixed strings, so the badge is set for that one
        // launcher entry, whatever context is passed in.
        bundle.putString("package", "com.dalritec.social")
        bundle.putString("class", "com.dalritec.social.view.main.WelcomeActivity")
        bundle.putInt("badgenumber", badgeCount)
        // The count goes to the launcher's provider through its change_badge method in the bundle,
        // not through a normal query.
        context.contentResolver.call(
            Uri.parse("content://com.hihonor.android.launcher.settings/badge/"),
            "change_badge",
            null,
            bundle
        )
    }

    private fun isHonorDevice(): Boolean =
        "HONOR".equals(Build.MANUFACTURER, ignoreCase = true)

    /**
     * 获取Magic OS的版本号
     *
     * @return 返回版本号，-1为非荣耀设备
     */
    private fun getMagicOsVersion(): Int {
        if (!isHonorDevice()) {
            return -1
        }
        // Any Honor device on API 31 or above reports its SDK level as the version, which is
        // always at least 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return Build.VERSION.SDK_INT
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            return Build.VERSION_CODES.S
        }
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            26
        } else -1
    }

}
