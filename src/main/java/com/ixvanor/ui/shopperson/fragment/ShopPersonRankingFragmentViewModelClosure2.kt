package com.ixvanor.ui.shopperson.fragment

import com.ixvanor.ui.shopperson.viewmodel.ShopPersonRankingViewModel

internal object ShopPersonRankingFragmentViewModelClosure2 : () -> ShopPersonRankingViewModel {
    override fun invoke(): ShopPersonRankingViewModel {
        return ShopPersonRankingViewModel()
    }
}
