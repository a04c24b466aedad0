package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel

internal object ShopGoodsActGoodsViewModelClosure2 : () -> GoodsRankingViewModel {
    override fun invoke(): GoodsRankingViewModel {
        return GoodsRankingViewModel()
    }
}
