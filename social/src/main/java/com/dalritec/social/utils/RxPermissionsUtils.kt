/*
 * Checks each requested runtime permission against its current grant state, calls the callback
 * with 0 once if any of them is denied, and then hands the whole set to RxPermissions, returning
 * its Observable of the grant result. The three overloads follow the same steps for a
 * FragmentActivity, a Fragment, or an activity with exactly two named permissions. The callback
 * runs synchronously, before the RxPermissions request is built.
 */
package com.dalritec.social.utils

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

object RxPermissionsUtils {
    fun request(
        activity: FragmentActivity,
        permissionsToCheck: Array<String>,
        call: (Int) -> Unit
    ): Observable<Boolean> {
        var hasOverride = false
        val newPermissions = mutableListOf<String>()
        // With two permissions where one is granted and one is denied, the flag is set once and
        // the callback still gets a single call with 0.
        for (permission in permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_DENIED
            ) {
                hasOverride = true
                newPermissions.add(permission)
            }
        }
        if (hasOverride) {
            call.invoke(0)
        }
        // Every permission is passed on, granted or not; RxPermissions' own result decides what
        // the caller sees.
        return RxPermissions(activity).request(*permissionsToCheck)
    }

    fun request(
        fragment: Fragment,
        permissionsToCheck: Array<String>,
        call: (Int) -> Unit
    ): Observable<Boolean> {
        var hasOverride = false
        val newPermissions = mutableListOf<String>()
        for (permission in permissionsToCheck) {
            // requireActivity throws if the fragment is not attached, so this overload must only
            // be called while it is attached.
            if (ContextCompat.checkSelfPermission(fragment.requireActivity(), permission)
                == PackageManager.PERMISSION_DENIED
            ) {
                hasOverride = true
                newPermissions.add(permission)
            }
        }
        if (hasOverride) {
            call.invoke(0)
        }
        // The RxPermissions instance is built from the fragment itself, while the grant check
        // above uses its host activity.
        return RxPermissions(fragment).request(*permissionsToCheck)
    }

    fun request(
        activity: FragmentActivity,
        writeExternalStorage: String,
        audio: String,
        call: (Int) -> Unit
    ): Observable<Boolean> {
        val permissionsToCheck = arrayOf(writeExternalStorage, audio)
        var hasOverride = false
        val newPermissions = mutableListOf<String>()
        for (permission in permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_DENIED
            ) {
                hasOverride = true
                newPermissions.add(permission)
            }
        }
        if (hasOverride) {
            call.invoke(0)
        }
        // The two strings are passed in the same order they were checked.
        return RxPermissions(activity).request(writeExternalStorage, audio)
    }
}
