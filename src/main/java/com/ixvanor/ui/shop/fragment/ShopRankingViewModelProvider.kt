/*
 * A no-argument function object that builds a new ShopRankingViewModel on every call.
 */
package com.ixvanor.ui.shop.fragment

import com.ixvanor.ui.shop.viewmodel.ShopRankingViewModel

internal object ShopRankingViewModelProvider : () -> ShopRankingViewModel {
    override fun invoke(): ShopRankingViewModel {
        return ShopRankingViewModel()
    }

}
