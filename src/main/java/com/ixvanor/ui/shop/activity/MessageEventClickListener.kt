/*
 * On every click, whichever view was tapped, posts a newly built MessageEvent to the default
 * EventBus.
 */
package com.ixvanor.ui.shop.activity

import android.view.View

import com.ixvanor.entity.MessageEvent

import org.greenrobot.eventbus.EventBus

internal object MessageEventClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(MessageEvent(0, ""))
    }
}
