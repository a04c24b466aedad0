package com.ixvanor.ui.goods.fragment

import android.view.View
import com.ixvanor.entity.MessageEvent
import org.greenrobot.eventbus.EventBus

// Posts a MessageEvent with code 0 on the default EventBus when clicked
internal object MessageEventClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // A new event on each click, delivered to every subscriber of MessageEvent.
        EventBus.getDefault().post(MessageEvent(0, ""))
    }
}
