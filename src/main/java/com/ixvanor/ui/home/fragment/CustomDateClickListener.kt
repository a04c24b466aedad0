/*
 * Clicking waits 100 ms, then selects the fifth tab of the fragment's TabLayout.
 */
package com.ixvanor.ui.home.fragment

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R

/**
 * Tab 选择点击监听，延迟 100ms 切换到第 5 个 Tab（索引 4）。
 */
internal class CustomDateClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The TabLayout is looked up again inside the delayed block with safe calls. If the view
        // is gone or fewer than five tabs exist, nothing is selected.
        fragment.view!!.findViewById<TabLayout>(R.id.tablayout).postDelayed({
            fragment.view?.findViewById<TabLayout>(R.id.tablayout)
                ?.getTabAt(4)?.select()
        }, 100)
    }
}
