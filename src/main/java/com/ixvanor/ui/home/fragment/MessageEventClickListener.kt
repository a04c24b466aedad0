/*
 * Each click posts a MessageEvent to the default EventBus, reaching subscribers registered for
 * that type.
 */
package com.ixvanor.ui.home.fragment

import android.view.View
import com.ixvanor.entity.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 发布事件点击监听。
 *
 * 点击时发布 [MessageEvent]（value=0，空文本）。
 */
internal object MessageEventClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // A new event object is created per click.
        EventBus.getDefault().post(MessageEvent(0, ""))
    }
}
