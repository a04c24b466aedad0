/*
 * Forwards debug messages unchanged to android.util.Log.
 */
package com.ixvanor.utils

import android.util.Log

object LogUtil {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
