/*
 * Reads this app's own versionCode from the package manager, asking for no extra package details.
 */
package com.ixvanor.utils

import android.content.Context

object PackageUtils {

    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
