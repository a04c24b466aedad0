package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.viewmodel.ShoppingGuideViewModel

internal object ShoppingGuideFragmentGoodsViewModelClosure2 : () -> ShoppingGuideViewModel  {
    override fun invoke(): ShoppingGuideViewModel {
        return ShoppingGuideViewModel()
    }
}
