/*
 * Singleton factory that returns a new ShopPersonRankingViewModel on each invoke call.
 */
package com.ixvanor.ui.shopperson.fragment

import com.ixvanor.ui.shopperson.viewmodel.ShopPersonRankingViewModel

internal object ShopPersonRankingViewModelProvider : () -> ShopPersonRankingViewModel {
    override fun invoke(): ShopPersonRankingViewModel {
        return ShopPersonRankingViewModel()
    }
}
