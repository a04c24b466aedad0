package com.ixvanor.ui.goods.fragment

import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel

internal object GoodsRankingFragmentGoodsViewModelClosure2 : Function0<GoodsRankingViewModel> {
    override fun invoke(): GoodsRankingViewModel {
        return GoodsRankingViewModel()
    }
}
