/*
 * Zero-argument factory object that returns a newly constructed ShopSelectViewModel on each
 * invocation.
 */
package com.ixvanor.ui.home.fragment

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

/** 创建 [ShopSelectViewModel] 实例。 */
internal object ShopSelectViewModelProvider : () -> ShopSelectViewModel {
    override fun invoke(): ShopSelectViewModel = ShopSelectViewModel()
}
