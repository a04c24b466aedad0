/*
 * Singleton factory that returns a new RecommendGoodsRankingAdapter on each invoke call.
 */
package com.ixvanor.ui.shopperson.fragment

import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter

internal object RecommendGoodsRankingAdapterProvider : () -> RecommendGoodsRankingAdapter {
    override fun invoke():  RecommendGoodsRankingAdapter {
        return RecommendGoodsRankingAdapter()
    }

}
