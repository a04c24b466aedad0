package com.ixvanor.ui.home.activity

import android.view.View

import com.google.android.material.tabs.TabLayout
import com.ixvanor.R

/**
 * Tab click handler: runs the follow-up work on the tab layout after a short delay.
 */
internal class CustomDateClickListener(internal val activity: FranchiseeActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        // Posted to the tab layout, so the selection runs on the main thread 100 ms after this
        // click returns.
        activity.findViewById<TabLayout>(R.id.tablayout).postDelayed(CustomDateTabSelector(this),100)
    }
}
