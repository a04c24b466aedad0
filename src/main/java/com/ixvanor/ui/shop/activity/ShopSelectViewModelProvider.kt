/*
 * Function object that builds a new ShopSelectViewModel on each invoke.
 */
package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object ShopSelectViewModelProvider : () -> ShopSelectViewModel {
    override fun invoke(): ShopSelectViewModel {
        return ShopSelectViewModel()
    }
}
