/*
 * Creates a fresh ShopSelectViewModel on every invocation, for use wherever a no-argument factory
 * function is expected.
 */
package com.ixvanor.ui.shoppingguideperson.fragment

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object ShopSelectViewModelProvider : Function0<ShopSelectViewModel> {
    override fun invoke(): ShopSelectViewModel {
        return ShopSelectViewModel()
    }
}
