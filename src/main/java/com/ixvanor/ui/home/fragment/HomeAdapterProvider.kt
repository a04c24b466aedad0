/*
 * Factory function object that returns a new HomeAdapter on every call.
 */
package com.ixvanor.ui.home.fragment

import com.ixvanor.ui.home.adapter.HomeAdapter

/** 创建 [HomeAdapter] 实例。 */
internal object HomeAdapterProvider : () -> HomeAdapter {
    override fun invoke(): HomeAdapter = HomeAdapter()
}
