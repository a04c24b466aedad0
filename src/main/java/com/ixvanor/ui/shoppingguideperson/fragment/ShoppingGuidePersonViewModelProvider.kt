/*
 * Singleton factory function whose invoke returns a new ShoppingGuidePersonViewModel each time,
 * for use wherever a no-argument creator function is expected.
 */
package com.ixvanor.ui.shoppingguideperson.fragment

import com.ixvanor.ui.shoppingguideperson.viewmodel.ShoppingGuidePersonViewModel

internal object ShoppingGuidePersonViewModelProvider : Function0<ShoppingGuidePersonViewModel> {
    override fun invoke(): ShoppingGuidePersonViewModel {
        return ShoppingGuidePersonViewModel()
    }
}
