package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter

internal object ShoppingGuideFragmentAdapterClosure2 : () -> PersonSaleRankingAdapter {
    override fun invoke(): PersonSaleRankingAdapter {
        return PersonSaleRankingAdapter()
    }
}
