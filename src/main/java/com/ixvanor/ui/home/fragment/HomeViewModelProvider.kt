/*
 * Zero-argument factory that builds a fresh HomeViewModel each time it is invoked.
 */
package com.ixvanor.ui.home.fragment

import com.ixvanor.ui.home.viewmodel.HomeViewModel

/** 创建 [HomeViewModel] 实例。 */
internal object HomeViewModelProvider : () -> HomeViewModel {
    override fun invoke(): HomeViewModel = HomeViewModel()
}
