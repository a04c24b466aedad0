/*
 * Shows the activity_search_price layout and does no further setup when initialised.
 */
package com.ixvanor.ui.home.activity

import com.ixvanor.R
import com.ixvanor.base.BaseActivity

class SearchPriceActivity: BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_search_price
    }

    override fun init() {

    }
}
