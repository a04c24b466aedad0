package com.ixvanor.ui.shop.fragment

import com.ixvanor.ui.shop.viewmodel.ShopRankingViewModel

internal object ShopRankingFragmentShopViewModelClosure2 : () -> ShopRankingViewModel {
    override fun invoke(): ShopRankingViewModel {
        return ShopRankingViewModel()
    }

}
