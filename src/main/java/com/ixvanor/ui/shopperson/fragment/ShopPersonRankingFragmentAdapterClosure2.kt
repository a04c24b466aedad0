package com.ixvanor.ui.shopperson.fragment

import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter

internal object ShopPersonRankingFragmentAdapterClosure2 : () -> RecommendGoodsRankingAdapter {
    override fun invoke():  RecommendGoodsRankingAdapter {
        return RecommendGoodsRankingAdapter()
    }

}
