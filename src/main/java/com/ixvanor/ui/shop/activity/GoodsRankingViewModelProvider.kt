/*
 * Function object that builds a new GoodsRankingViewModel on each invoke.
 */
package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel

internal object GoodsRankingViewModelProvider : () -> GoodsRankingViewModel {
    override fun invoke(): GoodsRankingViewModel {
        return GoodsRankingViewModel()
    }
}
