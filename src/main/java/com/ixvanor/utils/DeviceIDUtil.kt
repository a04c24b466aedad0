/*
 * Returns the ANDROID_ID setting, or an empty string when the system returns none.
 */
package com.ixvanor.utils

import android.content.Context
import android.provider.Settings

object DeviceIDUtil {

    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
