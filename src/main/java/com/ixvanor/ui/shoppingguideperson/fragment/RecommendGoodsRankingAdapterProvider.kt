/*
 * Singleton factory function whose invoke builds a new RecommendGoodsRankingAdapter each time, so
 * callers never share one adapter instance.
 */
package com.ixvanor.ui.shoppingguideperson.fragment

import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter

internal object RecommendGoodsRankingAdapterProvider : Function0<RecommendGoodsRankingAdapter> {
    override fun invoke(): RecommendGoodsRankingAdapter {
        return RecommendGoodsRankingAdapter()
    }
}
