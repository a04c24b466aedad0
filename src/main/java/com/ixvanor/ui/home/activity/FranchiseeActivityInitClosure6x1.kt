package com.ixvanor.ui.home.activity

import com.google.android.material.tabs.TabLayout
import com.ixvanor.R

internal class FranchiseeActivityInitClosure6x1 : Runnable {
    constructor(activity: FranchiseeActivityInitClosure6) {
        this.activity = activity
    }

    private lateinit var activity: FranchiseeActivityInitClosure6

    // 选中自定义日期标签
    override fun run() {
        val tabAt = activity.activity.findViewById<TabLayout>(R.id.tablayout)
            .getTabAt(4)
        if (tabAt != null) {
            tabAt.select()
        }
    }
}
