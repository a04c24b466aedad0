package com.ixvanor.ui.goods.fragment

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object GoodsRankingFragmentShopSelectViewModelClosure2 :Function0<ShopSelectViewModel>{
    override fun invoke(): ShopSelectViewModel {
        return ShopSelectViewModel()
    }
}
