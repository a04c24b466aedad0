/*
 * Supplies a new ShoppingGuideViewModel on every invoke; its lifecycle is left to the caller.
 */
package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.viewmodel.ShoppingGuideViewModel

internal object ShoppingGuideViewModelProvider : () -> ShoppingGuideViewModel  {
    override fun invoke(): ShoppingGuideViewModel {
        return ShoppingGuideViewModel()
    }
}
