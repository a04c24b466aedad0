package com.ixvanor.utils

object ViewClickDelay {

    var SPACE_TIME: Long = 1500
    var lastClickTime: Long = 0
    var hash: Int = 0
}
