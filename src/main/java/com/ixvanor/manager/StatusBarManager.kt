/*
 * Applies one colour to both the status bar and the navigation bar through ImmersionBar, with dark
 * status bar text and keyboard handling turned on.
 */
package com.ixvanor.manager

import android.app.Activity

import com.gyf.immersionbar.ImmersionBar

object StatusBarManager {

    fun setStatusBarColor(activity: Activity, colorResId: Int) {
        // reset runs first so settings from an earlier call on this activity do not carry over.
        ImmersionBar.with(activity)
                .reset()
            .statusBarDarkFont(true)
                .statusBarColor(colorResId)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(colorResId)
                .init()
    }

    /**
     * Same chain, but the caller chooses whether content fits the system windows.
     */
    fun setStatusBarColor(activity: Activity, colorResId: Int, fitsSystemWindows: Boolean) {
        ImmersionBar.with(activity)
                .reset()
            .statusBarDarkFont(true)
                .statusBarColor(colorResId)
                .fitsSystemWindows(fitsSystemWindows)
                .keyboardEnable(true)
                .navigationBarColor(colorResId)
                .init()
    }

}
