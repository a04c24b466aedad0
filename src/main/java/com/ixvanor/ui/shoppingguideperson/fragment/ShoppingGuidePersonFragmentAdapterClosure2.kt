package com.ixvanor.ui.shoppingguideperson.fragment

import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter

internal object ShoppingGuidePersonFragmentAdapterClosure2 : Function0<RecommendGoodsRankingAdapter> {
    override fun invoke(): RecommendGoodsRankingAdapter {
        return RecommendGoodsRankingAdapter()
    }
}
