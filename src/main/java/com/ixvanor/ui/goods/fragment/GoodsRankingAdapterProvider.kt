/*
 * Supplies a brand-new GoodsRankingAdapter each time it is invoked as a no-argument function.
 */
package com.ixvanor.ui.goods.fragment

import com.ixvanor.ui.goods.adapter.GoodsRankingAdapter

internal object GoodsRankingAdapterProvider : Function0<GoodsRankingAdapter> {
    override fun invoke(): GoodsRankingAdapter {
        return GoodsRankingAdapter()
    }
}
