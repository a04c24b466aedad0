/*
 * Holds mutable global fields and a function forwarding to View.clickDelay.
 */
package com.ixvanor.utils

import android.view.View

object ViewClickDelay {

    var SPACE_TIME: Long = 1500
    var lastClickTime: Long = 0
    var hash: Int = 0
}

fun clickDelay(view: View, clickAction: () -> Unit) = view.clickDelay(clickAction)
