package com.ixvanor.ui.shoppingguideperson.fragment

import com.ixvanor.ui.shoppingguideperson.viewmodel.ShoppingGuidePersonViewModel

internal object ShoppingGuidePersonFragmentViewModelClosure2 : Function0<ShoppingGuidePersonViewModel> {
    override fun invoke(): ShoppingGuidePersonViewModel {
        return ShoppingGuidePersonViewModel()
    }
}
