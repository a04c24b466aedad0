package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object ShopGoodsActShopSelectViewModelClosure2 : () -> ShopSelectViewModel {
    override fun invoke(): ShopSelectViewModel {
        return ShopSelectViewModel()
    }
}
