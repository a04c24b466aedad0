/*
 * Kotlin extension helpers for views and activities. They build rounded-rectangle backgrounds from
 * GradientDrawable, give a reified shortcut to start an activity by class, and add a click
 * listener that drops rapid repeats using state shared in ViewClickDelay.
 */
package com.ixvanor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

fun View.setRoundRectBg(color: Int = Color.WHITE, cornerRadius: Int = 15) {
    var background: GradientDrawable = GradientDrawable()
    background.setColor(color)
    // The radius is in pixels, not dp, so the default 15 gives 15 px corners on every screen
    // density.
    background.cornerRadius = cornerRadius.toFloat()
    setBackground(background)
}

fun View.setRoundRect(cornerRadius: Int = 15) {
    var background: GradientDrawable = GradientDrawable()
    background.cornerRadius = cornerRadius.toFloat()
    setBackground(background)
}

/**
 * The context only builds the Intent, and the receiver activity starts it, e.g.
 * startActivity<SomeActivity>(this).
 */
inline fun <reified T : Activity> Activity.startActivity(context:Context) = startActivity(Intent(context, T::class.java))

// Ignores repeated clicks on the same view that come within SPACE_TIME of the last accepted one
fun View.clickDelay(clickAction: () -> Unit) {
    this.setOnClickListener {
        // ViewClickDelay holds one hash and one time for all views. A click on a different view
        // always runs and restarts the timer.
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode();
            ViewClickDelay.lastClickTime = System.currentTimeMillis();
            clickAction();
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis();
            clickAction();
        }
    }
}
