/*
 * As a Runnable it selects the tab at index 4 of the TabLayout in the listener's activity, and
 * does nothing when there are fewer than five tabs.
 */
package com.ixvanor.ui.home.activity

import com.google.android.material.tabs.TabLayout
import com.ixvanor.R

internal class CustomDateTabSelector(private val listener: CustomDateClickListener) : Runnable {

    // 选中自定义日期标签
    override fun run() {
        val tabAt = listener.activity.findViewById<TabLayout>(R.id.tablayout)
            .getTabAt(4)
        if (tabAt != null) {
            tabAt.select()
        }
    }
}
