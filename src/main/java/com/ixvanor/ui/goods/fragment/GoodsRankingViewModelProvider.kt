/*
 * Creates a fresh GoodsRankingViewModel on every invocation, for use wherever a no-argument
 * factory function is expected.
 */
package com.ixvanor.ui.goods.fragment

import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel

internal object GoodsRankingViewModelProvider : Function0<GoodsRankingViewModel> {
    override fun invoke(): GoodsRankingViewModel {
        return GoodsRankingViewModel()
    }
}
