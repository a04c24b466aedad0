/*
 * Acts as a no-argument factory function that builds a new ShopSelectViewModel on every invoke
 * call.
 */
package com.ixvanor.ui.goods.fragment

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object ShopSelectViewModelProvider :Function0<ShopSelectViewModel>{
    override fun invoke(): ShopSelectViewModel {
        return ShopSelectViewModel()
    }
}
